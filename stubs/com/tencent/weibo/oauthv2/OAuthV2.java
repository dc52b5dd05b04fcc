/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.oauthv2.OAuthV2 (not served by Maven
 * Central): an OAuth 2 authorization (access token, lifetime, openid) handed back to the app as a
 * Serializable result extra.
 */
package com.tencent.weibo.oauthv2;

import com.tencent.weibo.beans.OAuth;

public class OAuthV2 extends OAuth {
    private final String accessToken;
    private final String expiresIn;
    private final String openid;

    public OAuthV2(String accessToken, String expiresIn, String openid) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getOpenid() {
        return openid;
    }
}
