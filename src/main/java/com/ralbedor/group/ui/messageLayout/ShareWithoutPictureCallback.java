/*
 * Callback installed on the WEIXIN channel: it marks the share as without the picture, then
 * requests the share content.
 */
package com.ralbedor.group.ui.messageLayout;

import com.ralbedor.ui.Callback;

class ShareWithoutPictureCallback implements Callback {
    final FooterMessageLayout footer;

    ShareWithoutPictureCallback(FooterMessageLayout layout) {
        footer = layout;
    }

    public void onAction() {
        footer.withPicture = false;
        footer.getShareContent();
    }
}
