/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.WeiboDialogError (not served by
 * Maven Central): the sign-in dialog's error type its callbacks name. The stand-ins never raise it.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
