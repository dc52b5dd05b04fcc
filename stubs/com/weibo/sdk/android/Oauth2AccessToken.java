/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.Oauth2AccessToken (not served by
 * Maven Central): a token and its lifetime. The account is the one the stand-in Weibo signs in
 * (system property sns.weibo.uid).
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private final String token;
    private final String expiresIn;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return Weibo.accountUid();
    }

    @Override
    public String toString() {
        return "Oauth2AccessToken[" + token + ", expires in " + expiresIn + "]";
    }
}
