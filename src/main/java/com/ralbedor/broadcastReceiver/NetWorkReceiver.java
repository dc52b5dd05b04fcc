/*
 * Handles connectivity broadcasts: each one logs whether mobile and wifi are connected plus the
 * active network type, then, if a listener is set, calls onConnected or onDisconnected. That
 * choice comes from NetUtil.isNetworkAvailable, not from the logged values.
 */
package com.ralbedor.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralbedor.util.NetUtil;
import com.ralbedor.util.Logger;

public class NetWorkReceiver extends BroadcastReceiver {
    String tag = "NetWorkReceiver";
    private NetworkListener listener;

    /**
     * 设置网络改变监听器
     */
    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either result may be null, so each isConnected call below is guarded by a null check.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Null when no network is active, so the type name is only logged in the first branch.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // 设备不支持某种网络时对应的NetworkInfo为null
        if (activeNetInfo != null)
            Logger.debug(tag, "mobile:" + (mobileInfo != null && mobileInfo.isConnected()) + "\n" + "wifi:"
                    + (wifiInfo != null && wifiInfo.isConnected()) + "\n" + "active:"
                    + activeNetInfo.getTypeName()
            );
        else
            Logger.debug(tag, "mobile:" + (mobileInfo != null && mobileInfo.isConnected()) + "\n" + "wifi:"
                    + (wifiInfo != null && wifiInfo.isConnected()) + "\n");

        // Without a listener set through setListener, the broadcast only produces log output.
        if (listener != null) {
            if (NetUtil.isNetworkAvailable(context)) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }
}
