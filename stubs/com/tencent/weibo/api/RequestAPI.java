/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.api.RequestAPI (not served by Maven
 * Central). Nothing is sent: a resource request (the user search) answers with the account that
 * the system properties sns.tqq.name (default tqq_user) and sns.tqq.nick (default 腾讯微博用户)
 * name, and a file post (the picture share) reports success.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.exceptions.OAuthClientException;
import com.tencent.weibo.utils.QArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAPI {

    public String getResource(String url, QArrayList params, OAuth oauth) throws OAuthClientException {
        try {
            JSONObject user = new JSONObject();
            user.put("name", System.getProperty("sns.tqq.name", "tqq_user"));
            user.put("nick", System.getProperty("sns.tqq.nick", "腾讯微博用户"));
            JSONObject data = new JSONObject();
            data.put("info", new JSONArray().put(user));
            data.put("totalnum", 1);
            return answer(data).toString();
        } catch (JSONException e) {
            throw new OAuthClientException(e.toString());
        }
    }

    public String postFile(String url, QArrayList params, QArrayList files, OAuth oauth) throws OAuthClientException {
        try {
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(System.currentTimeMillis()));
            data.put("time", System.currentTimeMillis() / 1000);
            return answer(data).toString();
        } catch (JSONException e) {
            throw new OAuthClientException(e.toString());
        }
    }

    private static JSONObject answer(JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("ret", 0);
        answer.put("errcode", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }
}
