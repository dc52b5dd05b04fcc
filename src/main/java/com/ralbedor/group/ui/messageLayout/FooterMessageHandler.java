/*
 * Receives the results of requests that FooterMessageLayout starts on worker threads, on the
 * looper of the thread that built the footer, and dispatches on the parser's action string. A
 * praise result may show a points popup; a share-content result stores the share text, URL and
 * title and then calls shareScreenshot. A null result shows a server-error toast.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;

import org.json.JSONObject;

class FooterMessageHandler extends Handler {
    final FooterMessageLayout footer;

    FooterMessageHandler(FooterMessageLayout layout) {
        footer = layout;
    }

    public void handleMessage(Message message) {
        // Any open progress dialog is closed first, whatever the outcome.
        if (footer.progressDialog != null && footer.progressDialog.isShowing()) {
            footer.progressDialog.cancel();
        }
        if(message.obj == null) {
            ToastHelper.getInstance().showToast(footer.context, 0, 0, footer.context.getString(R.string.NOTE_server_err));
        }else if (message.obj != null) {
            BaseParser parser = (BaseParser) message.obj;
            JSONObject json = parser.getJson();
            if (parser.action.equals(footer.context.getString(R.string.action_add_del_praise))) {
                if (parser.isSuccess()) {
                    // Points are shown only when the server reports add_score of 1; the popup is
                    // built once per footer and reused with its reason reset.
                    if (json.optInt("add_score", 0) == 1) {
                        if (footer.praisePopup == null) {
                            footer.praisePopup = new PointsPopupWindow(footer.context, PointsReason.PRAISE);
                        } else {
                            footer.praisePopup.setReason(PointsReason.PRAISE);
                        }
                        // The footer's context must be an Activity, since the popup is anchored to
                        // its window's decor view.
                        footer.praisePopup.showTimed(((Activity) footer.context).getWindow().getDecorView());
                    }
                }
            } else if (parser.action.equals(footer.context.getString(R.string.action_get_share_content))) {
                // A failed share request returns silently. Among successful ones, error code 0
                // proceeds, and any other code toasts the server's error text.
                if (!parser.isSuccess()) {
                    return;
                }
                switch (parser.getErrorCode()) {
                    case 0:
                        footer.shareText = json.optString("text");
                        footer.shareUrl = json.optString("url");
                        footer.shareTitle = json.optString("title");
                        if (footer.progressDialog.isShowing()) {
                            footer.progressDialog.cancel();
                        }
                        footer.shareScreenshot();
                        break;
                    default:
                        ToastHelper.getInstance().showToast(footer.context, 0, 0, json.optString("error"));
                        break;
                }
            }
        }
    }
}
