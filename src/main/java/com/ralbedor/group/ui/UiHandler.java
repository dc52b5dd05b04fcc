package com.ralbedor.group.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 redraws the progress bar on the UI thread.
 */
class UiHandler extends Handler {
    final MyProgressBar progressBar;

    UiHandler(MyProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * The Handler runs on the looper of the thread that created it, so other threads send message
     * 1 instead of calling invalidate.
     */
    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == 1) {
            progressBar.invalidate();
        }
    }
}
