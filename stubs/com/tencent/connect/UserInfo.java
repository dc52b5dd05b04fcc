/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.connect.UserInfo (not served by Maven
 * Central). getUserInfo answers on the main thread with the get_user_info JSON of the signed-in
 * account: its nickname is the system property sns.qq.nickname (default QQ用户). A token that was
 * never signed in gets an answer with a non-zero ret and no user fields.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                try {
                    if (!token.isSessionValid()) {
                        info.put("ret", -1);
                        info.put("msg", "not signed in");
                        listener.onComplete(info);
                        return;
                    }
                    info.put("ret", 0);
                    info.put("msg", "");
                    info.put("nickname", System.getProperty("sns.qq.nickname", "QQ用户"));
                    // Gender and avatar URLs are fixed here; the real answer carries the account's
                    // own.
                    info.put("gender", "男");
                    info.put("figureurl_qq_1", "");
                    info.put("figureurl_qq_2", "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
