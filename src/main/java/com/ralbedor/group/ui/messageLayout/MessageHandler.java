/*
 * Receives finished request parsers as msg.obj on the thread of the Looper it was created with,
 * and dispatches on each parser's action string. For send-card replies it marks the bound
 * message's card as sent and rebinds the footer, on success or when the server reports it was sent
 * already; for like replies it may show a points popup. Messages whose obj is null are ignored.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;

class MessageHandler extends Handler {
    /**
     * Created on the first like reply that awards points, then reused with its reason reset.
     */
    public PointsPopupWindow praiseDialog;

    final MessageFooterLayout layout;

    MessageHandler(MessageFooterLayout layout) {
        this.layout = layout;
    }

    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            BaseParser parser = (BaseParser) msg.obj;
            // Actions are compared with the same string resources the layout used when it built
            // each request.
            if (parser.action.equals(layout.context.getString(R.string.setting_find_sendCard))) {
                switch (parser.getErrorCode()) {
                    // -1 shows the generic server error; codes other than -1, 0 and 30022 are
                    // ignored.
                    case -1:
                        Toast.makeText(
                                layout.context.getApplicationContext(),
                                layout.context.getString(R.string.NOTE_server_err),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        // 发送名片成功，将当前消息的置为已发送
                        layout.message.getCard().setIfSend("1");
                        layout.onMessageSelected(layout.message);
                        break;
                    // Shows the server's error text but still marks the card as sent, so the
                    // footer stops offering it.
                    case 30022: {// 已经递送过名片了
                        String error = parser.getJson().optString("error");
                        Toast.makeText(layout.context, error, Toast.LENGTH_SHORT)
                                .show();
                        layout.message.getCard().setIfSend("1");
                        layout.onMessageSelected(layout.message);
                    }
                    break;
                    default:
                        break;
                }
            } else if (parser.action.equals(layout.context.getString(R.string.action_add_del_praise))) {
                if (parser.isSuccess()) {
                    // Only an add_score of 1 shows the popup, and a missing key counts as 0; the
                    // popup anchors to the decor view, so the context must be an Activity.
                    int addScore = parser.getJson().optInt("add_score", 0);
                    if (addScore == 1) {
                        if (praiseDialog == null) {
                            praiseDialog = new PointsPopupWindow(layout.context,
                                    PointsReason.PRAISE);
                        } else {
                            praiseDialog.setReason(PointsReason.PRAISE);
                        }
                        praiseDialog.showTimed(((Activity) layout.context).getWindow()
                                .getDecorView());
                    }
                }
            }
        }
    }

}
