/*
 * Cancel handler for the sending dialog. It asks NetUtil to cancel the pending request and shows a
 * toast only when that call returns true.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralbedor.util.NetUtil;

class SendCancelListener implements DialogInterface.OnCancelListener {

    SendCancelListener(SendAudioPicActivity _activity) {
        this.activity = _activity;
    }

    final SendAudioPicActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (NetUtil.getInstance().cancelRequest(activity.sender)) {
            Toast.makeText(activity.app, "取消发送", Toast.LENGTH_SHORT).show();
        }
        // Cleared in every case, so a file-check callback that arrives later will not start the
        // request.
        activity.sending = false;
    }
}
