/*
 * Receives the result of a QQ login for ShareMenu. On success it copies expires_in, openid and
 * access_token from the JSON response into a Bundle and saves them through the share manager under
 * code 3, the same value as ShareType.QZONE's typeCode. On error it opens the QZone auth web view
 * when the network is up and the context is an Activity. A cancel is ignored.
 */
package com.ralbedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;
import com.tencent.qzone.authwebview.QZoneAuthWebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QQAuthListener implements IUiListener {
    final ShareMenu owner;

    QQAuthListener(ShareMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        Bundle bundle = new Bundle();
        bundle.putString("expires_in", jsonObject.optString("expires_in"));
        bundle.putString("openid", jsonObject.optString("openid"));
        bundle.putString("access_token", jsonObject.optString("access_token"));
        owner.shareManager.saveAuth(owner.context, bundle, 3);
    }

    @Override
    public void onError(UiError uiError) {
        if (NetUtil.isNetworkAvailable(owner.context)) {
            Intent intent = new Intent(owner.context, QZoneAuthWebView.class);
            if (owner.context instanceof Activity) {
                Activity activity = (Activity) owner.context;
                activity.startActivityForResult(intent, 2);
            }
        }
        Logger.error("Tencent", "onError" + uiError);
    }
}
