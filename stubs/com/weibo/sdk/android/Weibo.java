/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.Weibo (not served by Maven
 * Central). Sign-in is not rebuilt: anthorize (the SDK's own spelling) completes on the main
 * thread with a token for the account that the system properties sns.weibo.uid (default
 * 1900000001) and sns.weibo.name (default 微博用户) name.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
    private static Weibo instance;

    private Weibo() {
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void anthorize(Context context, WeiboAuthListener listener) {
        completeSignIn(listener);
    }

    static String accountUid() {
        return System.getProperty("sns.weibo.uid", "1900000001");
    }

    static String accountName() {
        return System.getProperty("sns.weibo.name", "微博用户");
    }

    /** Reports a completed sign-in of the set account to the listener on the main thread. */
    static void completeSignIn(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                // The token is built from the uid here, not issued by Sina.
                values.putString("access_token", "sina-" + accountUid());
                values.putString("expires_in", "157679999");
                values.putString("remind_in", "157679999");
                values.putString("uid", accountUid());
                listener.onComplete(values);
            }
        });
    }
}
