/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.exceptions.OAuthClientException (not
 * served by Maven Central): the error its API calls declare. The stand-ins never raise it.
 */
package com.tencent.weibo.exceptions;

public class OAuthClientException extends Exception {
    public OAuthClientException(String message) {
        super(message);
    }
}
