/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.api.UsersAPI (not served by
 * Maven Central). show answers, on a background thread as the SDK does, the users/show JSON of the
 * account the stand-in signs in (system properties sns.weibo.uid and sns.weibo.name).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(final long uid, final RequestListener listener) {
        new Thread("UsersAPI.show") {
            @Override
            public void run() {
                String name = System.getProperty("sns.weibo.name", "微博用户");
                // The uid argument is ignored: this answers the signed-in account, where
                // users/show answers the user asked for.
                String id = token.getUid();
                try {
                    JSONObject user = new JSONObject();
                    user.put("id", Long.parseLong(id));
                    user.put("idstr", id);
                    user.put("screen_name", name);
                    user.put("name", name);
                    listener.onComplete(user.toString());
                } catch (JSONException | NumberFormatException e) {
                    listener.onError(new WeiboException(e.toString()));
                }
            }
        }.start();
    }
}
