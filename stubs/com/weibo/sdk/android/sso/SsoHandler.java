/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.sso.SsoHandler (not served by
 * Maven Central). No Weibo app is asked: authorize completes like Weibo.anthorize, so no result
 * comes back through authorizeCallBack.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    private final Activity activity;
    private final Weibo weibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.activity = activity;
        this.weibo = weibo;
    }

    public void authorize(WeiboAuthListener listener) {
        weibo.anthorize(activity, listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
