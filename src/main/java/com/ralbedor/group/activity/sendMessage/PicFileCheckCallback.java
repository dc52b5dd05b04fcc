/*
 * Handles the result of the picture file check. If the files pass and sending is still on, it
 * starts the request on a new thread. On failure it toasts that a file is missing, refreshes the
 * grid, and closes the screen only when the background image file itself is gone.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.Toast;

import com.ralbedor.net.ResultCallback;
import com.ralbedor.util.NetRequestTask;

import java.io.File;

class PicFileCheckCallback implements ResultCallback {

    PicFileCheckCallback(final SendAudioPicActivity _activity) {
        this.activity = _activity;
    }

    final SendAudioPicActivity activity;

    @Override
    public void onResult(boolean result) {

        if (result) {
            if (activity.sending) {
                new Thread(new NetRequestTask(activity.sender)).start();
            }
        } else {

            Toast.makeText(activity.app, "包含不存在的文件", Toast.LENGTH_SHORT).show();
            activity.picAdapter.notifyDataSetChanged();

            // The screen stays open when only some pictures are missing but the background image
            // still exists.
            File f = new File(activity.pendingMessage.getBgImage());
            if (!f.exists()) {
                activity.dismissDialog();

                activity.finish();
            }
        }

    }

}
