/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.beans.OAuth (not served by Maven
 * Central): the base of its authorization beans, passed to the API calls.
 */
package com.tencent.weibo.beans;

import java.io.Serializable;

public class OAuth implements Serializable {
}
