/*
 * Stand-in for the Renren SDK's access token value object (com.renren.vo; not served by Maven
 * Central): the Serializable token a Renren sign-in hands back to the app as the "token" result
 * extra. No Renren sign-in is called by the app itself.
 */
package com.renren.vo;

import java.io.Serializable;

public class AccessToken implements Serializable {
    private final String accessToken;
    private final long expiresIn;
    private final String uid;

    public AccessToken(String accessToken, long expiresIn, String uid) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUid() {
        return uid;
    }
}
