/*
 * Weibo login callback for ShareMenu. A completed login stores the returned bundle through the
 * share manager under code 1, the same value as ShareType.SINA's typeCode. Errors and exceptions
 * are only logged, and a cancel is ignored.
 */
package com.ralbedor.ui;

import android.os.Bundle;

import com.ralbedor.util.Logger;

class WeiboLoginListener implements com.weibo.sdk.android.WeiboAuthListener {
    final ShareMenu owner;

    WeiboLoginListener(ShareMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(com.weibo.sdk.android.WeiboDialogError error) {
        Logger.error("Weibo", error + "");
    }

    @Override
    public void onWeiboException(com.weibo.sdk.android.WeiboException exception) {
        Logger.error("Weibo", exception + "");
    }

    @Override
    public void onComplete(Bundle values) {
        owner.shareManager.saveAuth(owner.context, values, 1);
    }
}
