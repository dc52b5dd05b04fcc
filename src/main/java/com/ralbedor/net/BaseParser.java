/*
 * Holds one network request (action, params or nameValuePairs, url, method) together with the raw
 * response string, and reads results out of that response. getJson, isSuccess and getErrorCode
 * each parse response anew on every call and never throw on bad JSON; useErrorCode picks the field
 * they read, "error_code" (success at 0) or "result" (success at 1). isSameRequest compares two
 * parsers to detect a repeated request, checkUpdate turns version fields into an update decision,
 * and subclasses override parse.
 */
package com.ralbedor.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralbedor.util.DateUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求发送的参数
 */
public class BaseParser implements Serializable {

    /**
     * 请求对应的action
     */
    public String action = null;

    /**
     * 请求参数
     */
    public Map params = null;

    /**
     * 请求参数(NameValuePair列表)
     */
    public List nameValuePairs;

    /**
     * 请求的地址
     */
    public String url = "";

    public Boolean enabled = true;
    /**
     * 视图上下文参数
     */
    public Context context = null;

    /**
     * 服务器响应数据
     */
    public String response = null;

    public boolean sns = false;

    /**
     * 设置参数发送类型
     */
    public String requestMethod = "post";
    /**
     * TAG标识，方便调试
     */
    public String tag = getClass().getSimpleName();

    /**
     * HTTP请求返回状态码
     */
    public int statusCode;
    /**
     * 是否以error_code字段判断请求结果，否则使用result字段
     */
    public boolean useErrorCode;
    /**
     * 是否过滤数据，默认不过滤
     */
    public boolean filter = false;

    /**
     * The base version does nothing and returns null; subclasses such as TopicListRequest override
     * it to fill and return the object passed in.
     */
    public Object parse(Object t) {
        return null;
    }

    /**
     * Two parsers count as the same request when actions match, methods match ignoring case, and
     * parameters match. Params are compared as maps: same size, same keys and equal values, with
     * null matching only null. When both params are null, nameValuePairs are compared pairwise in
     * order, and if either list is null too, matching action and method are enough. Anything that
     * is not a BaseParser is never the same.
     */
    public boolean isSameRequest(Object other) {
        if (other instanceof BaseParser) {
            BaseParser otherParser = (BaseParser) other;
            /**
             * 检查参数
             */
            if (otherParser.action == action) {
                //请求方式如果不同则认为是不同的请求
                if (!otherParser.requestMethod.equalsIgnoreCase(requestMethod)) {
                    return false;
                }
                if (otherParser.params != null || params != null) {
                    int paramSize = params.size();
                    //比较长度
                    if (otherParser.params.size() != paramSize) {
                        return false;
                    } else {
                        Set keySet = params.keySet();
                        Set otherKeySet = otherParser.params.keySet();
                        //两个keySet不同
                        if (!keySet.containsAll(otherKeySet)) {
                            Logger.debug(tag, "key不一样");
                            return false;
                        } else {
                            Iterator keyIterator = keySet.iterator();
                            //key相等遍历key,取出对应的value,判断两个value是否相同
                            while (keyIterator.hasNext()) {
                                Object key = keyIterator.next();
                                Object value = params.get(key);
                                Object otherValue = otherParser.params.get(key);
                                //value不同认为是不同的请求
                                if (value == null ? otherValue != null : !value.equals(otherValue)) {
                                    Logger.debug(tag, "value不一样");
                                    return false;
                                }
                            }
                        }
                    }
                } else if (nameValuePairs != null && otherParser.nameValuePairs!=null ){
                    int size = nameValuePairs.size();
                    if (size != otherParser.nameValuePairs.size()) {
                        return false;
                    } else {
                        for (int i = 0; i < size; i++) {
                            // Order matters: the same pairs in a different order count as a
                            // different request.
                            if (!((NameValuePair) nameValuePairs.get(i)).equals(otherParser.nameValuePairs.get(i))) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares the installed versionName with the response's "min_version" and "last_version"
     * after stripping dots and parsing each as an integer. result[0] is 2 when installed is below
     * the minimum, 1 when it lies between minimum and latest and type is greater than 3, else 0;
     * result[1] holds "content" and result[2] "last_version". Returns null when either version
     * field is empty, and an array of three nulls if the package lookup fails.
     */
    public Object[] checkUpdate(int type) {
        Object[] result = new Object[3];
        try {
            JSONObject json = getJson();
            if (json != null && !StringUtils.isEmpty(json.optString("min_version"))
                    && !StringUtils.isEmpty(json.optString("last_version"))) {
                // For example min "1.0.0" becomes 100, last "1.2.0" becomes 120 and installed
                // "1.1.0" becomes 110: 110 is below 120 and at least 100, so version is 1 only
                // when type > 3; installed "0.9.0" gives 90, below 100, so version is 2.
                int oVersion = new Integer(json.optString("min_version").replace
                        (".", ""));
                int nVersion = new Integer(json.optString("last_version").replace
                        (".", ""));
                PackageInfo info = context.getPackageManager().getPackageInfo
                        (context.getPackageName(), 0);
                int currentVersion = new Integer(info.versionName.replace(".", ""));
                int version = 0;
                //存在着新版本
                if (currentVersion < nVersion && currentVersion >= oVersion) {
                    if (type > 3) {
                        version = 1;
                    }
                }
                if (currentVersion < oVersion) {
                    version = 2;
                }
                result[0] = version;
                result[1] = json.optString("content");
                result[2] = json.optString("last_version");

            } else {
                result = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns false for a null response, invalid JSON or a missing field, since getInt then throws
     * a JSONException that is only logged.
     */
    public boolean isSuccess() {
        boolean isSuccess = false;
        if (useErrorCode) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("error_code") == 0) {
                        isSuccess = true;
                    }
                } catch (JSONException e) {
                    Logger.error(tag, "json解析", e);
                }
            }
        } else {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("result") == 1) {
                        isSuccess = true;
                    }
                } catch (JSONException e) {
                    Logger.error(tag, "json解析", e);
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取错误码
     */
    public int getErrorCode() {
        // Starts at -1 and keeps it when response is null, fails to parse, or the chosen field is
        // absent or JSON null, because isNull treats a missing key as null. Only an exception
        // other than JSONException sets 0.
        int errorCode = -1;
        try {
            if (useErrorCode) {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (!json.isNull("error_code")) {
                            errorCode = json.getInt("error_code");
                        }

                    } catch (JSONException e) {
                        Logger.error(tag, "json解析", e);
                    }
                }
            } else {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (!json.isNull("result")) {
                            errorCode = json.getInt("result");
                        }
                    } catch (JSONException e) {
                        Logger.error(tag, "json解析", e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 0;
        }
        return errorCode;
    }

    /**
     * 获取JSONObject
     */
    public JSONObject getJson() {
        // Never returns null: a null, empty or invalid response gives an empty object, so callers'
        // opt lookups fall back to their defaults.
        JSONObject responseAsJSONObject = new JSONObject();

        if (response == null || response.length() == 0 || response.equals("")) {
            return responseAsJSONObject;
        }

        try {
            responseAsJSONObject = new JSONObject(response);
        } catch (JSONException e) {
            Logger.error(tag, "json解析", e);
        }
        return responseAsJSONObject;
    }


    @SuppressWarnings("resource")
    @Override
    public String toString() {
        String currentTime = DateUtil.format(new Date());
        // Side effect: a null params is replaced by an empty map, so printing a parser leaves
        // params non-null.
        if (params == null) {
            params = new HashMap();
        }
        return "\nBasePaser{" + "time='" + currentTime + '\'' + "action='"
                + action + '\'' + ", map=" + params.entrySet()
                + ", nameValuePair=" + nameValuePairs + ", url='" + url + '\''
                + ", context=" + context + ", back='" + response + '\'' +
                ", sns=" + sns + ", request='" + requestMethod + '\'' + ", TAG='" +
                tag + '\'' + ", statusCode=" + statusCode + ", filter=" + filter + '}';
    }
}
