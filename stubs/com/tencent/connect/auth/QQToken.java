/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.connect.auth.QQToken (not served by Maven
 * Central): the access token, its lifetime and the openid of a signed-in account.
 */
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private String expiresIn;
    private String openId;

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Only null checks here; the lifetime in expiresIn is never compared with the clock, unlike
     * the SDK.
     */
    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    @Override
    public String toString() {
        return "QQToken[" + openId + ", " + accessToken + ", expires in " + expiresIn + "]";
    }
}
