/*
 * Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (not served by
 * Maven Central). No device is asked: a request is answered once, on the main thread, with the
 * place the settings give: system property amap.location = "latitude,longitude" (default
 * 39.908722,116.459770) and amap.location.desc, the space-separated description (default
 * "中国 北京市 建国门外大街 北京市朝阳区").
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(settingLocation());
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }

    private static AMapLocation settingLocation() {
        String[] latLng = System.getProperty("amap.location", "39.908722,116.459770").split(",");
        AMapLocation location = new AMapLocation(LocationProviderProxy.AMapNetwork);
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("desc", System.getProperty("amap.location.desc", "中国 北京市 建国门外大街 北京市朝阳区"));
        location.setExtras(extras);
        return location;
    }
}
