package com.ralbedor.ui;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.ralbedor.util.Logger;

/**
 * Weibo login callback; a failed or rejected login shows a toast and a successful one stores the
 * returned bundle as auth type 1.
 */
class WeiboAuthListener implements com.weibo.sdk.android.WeiboAuthListener {
    final ShareMenu owner;

    WeiboAuthListener(ShareMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Looper.prepare lets the toast show on a callback thread without a looper, and Looper.loop
     * does not return there, so that thread stays parked in its looper; the catch shows the toast
     * directly when a looper already exists.
     */
    private void showLoginFailure() {
        try {
            Looper.prepare();
            Toast.makeText(owner.context, "新浪微博登录失败", Toast.LENGTH_SHORT).show();
            Looper.loop();
        } catch (Exception e) {
            Toast.makeText(owner.context, "新浪微博登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(com.weibo.sdk.android.WeiboDialogError error) {
        Logger.error(getClass().toString(), error.toString());
        showLoginFailure();
    }

    @Override
    public void onComplete(Bundle bundle) {
        owner.shareManager.saveAuth(owner.context, bundle, 1);
    }

    @Override
    public void onWeiboException(com.weibo.sdk.android.WeiboException exception) {
        Logger.warn(getClass().toString(), exception.toString());
        showLoginFailure();
    }
}
