/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.connect.auth.QQAuth (not served by Maven
 * Central). Sign-in is not rebuilt: login completes on the main thread with a token for the
 * account that the system properties sns.qq.openid (default 0123456789ABCDEF0123456789ABCDEF) and
 * sns.qq.nickname (default QQ用户, see UserInfo) name.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
    private final QQToken token;

    /**
     * appId is dropped here; the SDK keeps it in the token and sends it with each request.
     */
    private QQAuth(String appId) {
        token = new QQToken();
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(Context context, String openId) {
        token.setOpenId(openId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = System.getProperty("sns.qq.openid", "0123456789ABCDEF0123456789ABCDEF");
                String accessToken = "qq-" + openId;
                String expiresIn = "7776000";
                token.setAccessToken(accessToken, expiresIn);
                token.setOpenId(openId);
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", expiresIn);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }
}
