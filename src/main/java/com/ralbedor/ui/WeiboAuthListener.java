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
     * Looper.prepare lets the toast show on a callback thread without a looper; the catch shows it
     * directly when a looper already exists.
     */
    @Override
    public void onError(com.weibo.sdk.android.WeiboDialogError error) {
        Logger.error(getClass().toString(), error.toString());
        try {
            Looper.prepare();
            Toast.makeText(owner.context, "新浪微博登录失败", Toast.LENGTH_SHORT).show();
            Looper.loop();
        } catch (Exception e) {
            Toast.makeText(owner.context, "新浪微博登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete(Bundle bundle) {
        owner.shareManager.saveAuth(owner.context, bundle, 1);
    }

    /**
     * Looper.loop does not return here, so the callback thread stays parked in this looper.
     */
    @Override
    public void onWeiboException(com.weibo.sdk.android.WeiboException exception) {
        Logger.warn(getClass().toString(), exception.toString());
        try {
            Looper.prepare();
            Toast.makeText(owner.context, "新浪微博登录失败", Toast.LENGTH_SHORT).show();
            Looper.loop();
        } catch (Exception e) {
            Toast.makeText(owner.context, "新浪微博登录失败", Toast.LENGTH_SHORT).show();
        }
    }
}
