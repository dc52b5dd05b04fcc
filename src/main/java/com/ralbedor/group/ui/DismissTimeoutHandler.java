/*
 * Cancels the held progress dialog when any message arrives, but only if the dialog is still
 * showing. The message's contents are ignored.
 */
package com.ralbedor.group.ui;

import android.os.Handler;
import android.os.Message;

class DismissTimeoutHandler extends Handler {
    final TimeoutProgressDialog dialog;

    DismissTimeoutHandler(TimeoutProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (dialog.isShowing()) {
            dialog.cancel();
        }

    }
}
