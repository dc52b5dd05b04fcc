package com.ralbedor.ui;

import android.os.Bundle;

import com.ralbedor.util.Logger;

/**
 * Same auth type 1 as WeiboAuthListener, but failures are only logged, with no toast.
 */
class WeiboLoginListener implements com.weibo.sdk.android.d {
    final ShareMenu owner;

    WeiboLoginListener(ShareMenu owner) {
        this.owner = owner;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(com.weibo.sdk.android.i arg0) {
        Logger.error("Weibo", arg0 + "");
    }

    @Override
    public void a(com.weibo.sdk.android.j arg0) {
        Logger.error("Weibo", arg0 + "");
    }

    @Override
    public void a(Bundle values) {
        owner.shareManager.saveAuth(owner.context, values, 1);
    }
}
