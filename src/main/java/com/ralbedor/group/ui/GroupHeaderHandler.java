package com.ralbedor.group.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;

/**
 * Handles the reply to a group description update: on success the sent description becomes the
 * group signature, otherwise the field goes back to the old signature.
 */
class GroupHeaderHandler extends Handler {
    final GroupHeaderView headerView;

    GroupHeaderHandler(GroupHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseParser parser = (BaseParser) msg.obj;
        // A null obj means no reply and is handled as a failure.
        if (parser != null && parser.isSuccess()) {
            // The new signature comes from the description that was sent, not from the reply.
            AppConfig.groupSign = (String) parser.params.get("description");
        } else {
            Toast.makeText(headerView.context, headerView.context.getString(R.string.NOTE_server_err),
                    Toast.LENGTH_SHORT).show();
            // The field goes back to the previous signature, or empty text if there is none.
            headerView.signEdit.setText(AppConfig.groupSign == null ? "" : AppConfig.groupSign);
        }
    }
}
