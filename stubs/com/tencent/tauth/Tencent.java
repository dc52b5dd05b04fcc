/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (not served by Maven Central).
 * The app only creates it; sign-in goes through the stand-in QQAuth.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    /**
     * Both arguments are ignored here, unlike the SDK, which keeps the app id for sign-in.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
