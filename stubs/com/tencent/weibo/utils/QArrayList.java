/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.utils.QArrayList (not served by Maven
 * Central): the list of request parameters.
 */
package com.tencent.weibo.utils;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

public class QArrayList extends ArrayList<NameValuePair> {
}
