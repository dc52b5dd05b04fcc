/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.WeiboException (not served by
 * Maven Central): the error type its callbacks name. The stand-ins never raise it.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
