/*
 * Popup dismiss listener that finishes SendAudioPicActivity, so closing the popup also closes the
 * screen.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.PopupWindow;

class PicDismissListener implements PopupWindow.OnDismissListener {

    PicDismissListener(final SendAudioPicActivity _activity) {
        this.activity = _activity;
    }

    final SendAudioPicActivity activity;

    @Override
    public void onDismiss() {

        activity.finish();

    }
}
