package com.ralbedor.util;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * 高德定位的开始与停止（每 60 秒或移动 100 米报告一次）
 */
public class LocationHelper2 {

	private static LocationManagerProxy proxy;
	private static AMapLocationListener listener;

	public static void start(Context context, AMapLocationListener l) {
		// Stopping first means a repeated start never leaves the previous listener registered with
		// an old proxy.
		stop();
		listener = l;
		proxy = LocationManagerProxy.getInstance(context);
		// The interval is in milliseconds (60000 is 60 s) and the distance is in metres.
		proxy.requestLocationData(LocationProviderProxy.AMapNetwork, 60000, 100, l);
	}

	public static void stop() {
		if (proxy != null) {
			proxy.removeUpdates(listener);
			proxy.destroy();
		}
		proxy = null;
		listener = null;
	}
}
