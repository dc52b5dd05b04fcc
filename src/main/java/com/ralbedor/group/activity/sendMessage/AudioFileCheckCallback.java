/*
 * Handles the result of the audio file check. If the files pass and the activity is still sending,
 * it starts the network request on a new thread. Otherwise it toasts that a file is missing,
 * dismisses the dialog and closes the activity.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.Toast;

import com.ralbedor.net.ResultCallback;
import com.ralbedor.util.NetRequestTask;

class AudioFileCheckCallback implements ResultCallback {

    AudioFileCheckCallback(SendAudioActivity _activity) {
        this.activity = _activity;
    }

    final SendAudioActivity activity;

    @Override
    public void onResult(boolean result) {

        if (result) {
            // sending is cleared when the user cancels, so a check that completes after cancelling
            // starts no request.
            if (activity.sending) {
                new Thread(new NetRequestTask(activity.sender)).start();
            }
        } else {
            Toast.makeText(activity.app, "包含不存在的文件", Toast.LENGTH_SHORT).show();
            activity.dismissDialog();

            activity.finish();
        }

    }
}
