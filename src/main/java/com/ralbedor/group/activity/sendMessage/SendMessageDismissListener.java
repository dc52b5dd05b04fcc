/*
 * Popup dismiss listener that finishes SendMessageActivity, so dismissing the popup closes the
 * screen.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.PopupWindow;

class SendMessageDismissListener implements PopupWindow.OnDismissListener {

    SendMessageDismissListener(final SendMessageActivity _activity) {
        this.activity = _activity;
    }

    final SendMessageActivity activity;

    @Override
    public void onDismiss() {

        activity.finish();

    }
}
