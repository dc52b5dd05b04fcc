/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.api.BasicAPI (not served by Maven
 * Central): the base of the first commit's SearchUserAPI and UploadPicAPI, holding the API base
 * URL and the RequestAPI that answers their calls.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.utils.QHttpClient;

public abstract class BasicAPI {
    protected String apiBaseUrl = "https://open.t.qq.com/api";
    protected RequestAPI requestAPI = new RequestAPI();

    public BasicAPI(String oauthVersion) {
    }

    public BasicAPI(String oauthVersion, QHttpClient client) {
    }

    public abstract void setAPIBaseUrl(String apiBaseUrl);
}
