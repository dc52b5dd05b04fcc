/*
 * Callback pair; NetWorkReceiver calls exactly one of them per broadcast.
 */
package com.ralbedor.broadcastReceiver;

public interface NetworkListener {
    public void onConnected();

    public void onDisconnected();
}
