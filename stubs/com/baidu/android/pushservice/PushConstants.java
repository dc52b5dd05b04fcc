/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushConstants (not served by
 * Maven Central): the login type the app passes and the names of the bind result broadcast the
 * stand-in PushManager sends, with the SDK's values.
 */
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;

    /** Action of the broadcast that carries a method's result. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** Extra naming the method, e.g. METHOD_BIND. */
    public static final String EXTRA_METHOD = "method";
    /** Extra with the int error code, ERROR_SUCCESS when it worked. */
    public static final String EXTRA_ERROR_CODE = "error_msg";
    /**
     * Extra with the result as UTF-8 JSON bytes; for a bind
     * {"request_id":..,"response_params":{"appid":..,"channel_id":..,"user_id":..}}.
     */
    public static final String EXTRA_CONTENT = "content";
    public static final String METHOD_BIND = "method_bind";
    public static final int ERROR_SUCCESS = 0;
}
