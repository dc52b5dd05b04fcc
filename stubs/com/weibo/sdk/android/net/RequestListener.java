/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.net.RequestListener (not served
 * by Maven Central): the API request callback, with the members the app implements. As in the SDK
 * it is called on a background thread.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onError(WeiboException e);
}
