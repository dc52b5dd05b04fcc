/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.utils.QHttpClient (not served by Maven
 * Central): the HTTP client an API object may be given. The stand-in API answers without one.
 */
package com.tencent.weibo.utils;

public class QHttpClient {
}
