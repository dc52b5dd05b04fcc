/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener (not served by Maven
 * Central): the callback of sign-in and user info, called on the main thread.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
