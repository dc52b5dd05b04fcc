/*
 * Callback installed on the WEIXIN_friend channel: it marks the share as carrying the picture,
 * then requests the share content.
 */
package com.ralbedor.group.ui.messageLayout;

import com.ralbedor.ui.Callback;

class ShareWithPictureCallback implements Callback {
    final FooterMessageLayout footer;

    ShareWithPictureCallback(FooterMessageLayout layout) {
        footer = layout;
    }

    public void onAction() {
        footer.withPicture = true;
        footer.getShareContent();
    }
}
