/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (not served by Maven
 * Central). No push server is reached: startWork answers the app's own receiver (the manifest's
 * receiver of PushConstants.ACTION_RECEIVE in this package) with a successful bind result whose
 * user and channel ids are made once per install and kept in the app's preferences. No messages
 * are ever pushed, so stopWork has nothing to stop.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class PushManager {
    /**
     * loginType is ignored here; the SDK reads it to tell an API key from an access token.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("baidu_push_stand_in", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        String channelId = prefs.getString("channel_id", null);
        if (userId == null || channelId == null) {
            Random random = new Random();
            userId = Long.toString(random.nextLong() & Long.MAX_VALUE);
            channelId = Long.toString(random.nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
        }
        JSONObject content = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("appid", String.valueOf(apiKey == null ? 0 : Math.abs(apiKey.hashCode())));
            params.put("channel_id", channelId);
            params.put("user_id", userId);
            content.put("request_id", String.valueOf(System.currentTimeMillis()));
            content.put("response_params", params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS);
        intent.putExtra(PushConstants.EXTRA_CONTENT, content.toString().getBytes(StandardCharsets.UTF_8));
        Log.d("PushManager", "bind " + content);
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        Log.d("PushManager", "stopWork");
    }
}
