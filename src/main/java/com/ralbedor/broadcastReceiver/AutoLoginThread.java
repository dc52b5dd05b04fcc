/*
 * Runs one auto-login request off the main thread: run builds a BaseParser with the member id and
 * device token, sends it with NetUtil.doGet and then reads the result from the parser's response.
 * Because useErrorCode stays false, getErrorCode returns the "result" field, or -1 when there is
 * no parsable response. Only a result of 1 has effects: it updates application.debugEnabled, hands
 * the "authority" string to the NetUtil singleton as token, and may open PointActivity.
 */
package com.ralbedor.broadcastReceiver;

import android.content.Context;
import android.content.Intent;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.PointActivity;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

class AutoLoginThread extends Thread {
    final AlarmReceiver receiver;
    final Context context;
    final MandalaApplication application;
    final String deviceToken;

    AutoLoginThread(AlarmReceiver receiver,
                    Context context, MandalaApplication application, String deviceToken) {
        this.receiver = receiver;
        this.context = context;
        this.application = application;
        this.deviceToken = deviceToken;
    }

    @Override
    public void run() {
        BaseParser parser = new BaseParser();
        parser.action = context.getString(R.string.action_autoLogin);
        parser.context = this.context;
        HashMap params = new HashMap();
        params.put("memberId",this.application.userId);
        params.put("devicetoken",this.deviceToken);
        parser.params = params;
        parser.requestMethod = "get";
        NetUtil.doGet(parser);

        // Any value other than 1, including -1 for a missing or unparsable response, does nothing.
        switch(parser.getErrorCode()) {
            case 1:
                // getJson never returns null, so absent fields fall back to false, 0 and the empty
                // string.
                JSONObject json = parser.getJson();
                this.application.debugEnabled = json.optBoolean("ifMaxGrade");
                int integralResult = json.optInt("mberIntegralResult");
                NetUtil.getInstance().setToken(json.optString("authority"));
                if (integralResult == 1) {
                    Intent intent = new Intent(this.context, PointActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
                    // context such as a receiver.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
            default:
        }
    }
}
