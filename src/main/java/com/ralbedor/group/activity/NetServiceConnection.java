package com.ralbedor.group.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralbedor.net.service.NetService;

/**
 * Service connection for the video sending page. On connect it casts the binder to NetService and
 * stores it in activity.netService; a disconnect leaves that field as it was.
 */
class NetServiceConnection implements ServiceConnection {
	final SendVideoMessageActivity activity;

	NetServiceConnection(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.netService = (NetService) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
