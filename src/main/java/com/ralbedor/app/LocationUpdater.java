/*
 * Receives AMap location callbacks and writes the result into MandalaApplication. Coordinates and
 * a "lat,lng" text go on the app instance, and address, street and city go in static fields. Only
 * the AMapLocation overload does any work; the plain Location and provider callbacks are empty. A
 * null location falls back to a fixed address and fixed coordinates.
 */
package com.ralbedor.app;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.ralbedor.util.Logger;

class LocationUpdater implements AMapLocationListener {

    final MandalaApplication app;

    LocationUpdater(MandalaApplication app)
    {
        this.app = app;
    }

    @Override
    public void onLocationChanged(Location location) { }

    @Override
    public void onProviderDisabled(String s) { }

    @Override
    public void onProviderEnabled(String s) { }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) { }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {// 定位成功回调信息，设置相关消息
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            this.app.location = new LatLng(geoLat, geoLng);
            this.app.locationText = geoLat + "," + geoLng;
            Bundle locBundle = location.getExtras();
            if (locBundle != null) {
                String desc = locBundle.getString("desc");
                Logger.debug(
                        MandalaApplication.TAG,
                        "高德定位- 经结纬位置描述：locBundle====" + locBundle.toString());

                // The description must split into more than three space-separated parts. For "a b
                // c d", street becomes "c", city becomes "d" and address becomes "c[d]". Otherwise
                // the previous static values stay.
                if (desc != null && desc.split(" ").length > 3) {
                    String temp[] = desc.split(" ");

                    // 位置描述以空格分隔，第3、4段分别作为街道与城市
                    MandalaApplication.locationAddress = temp[2] + "[" + temp[3] + "]";
                    MandalaApplication.locationStreet = temp[2];
                    MandalaApplication.locationCity = temp[3];
                }

            }
            Logger.debug(MandalaApplication.TAG, "高德定位- 经结纬度:" + this.app.location.toString()
                    + "位置描述：" + MandalaApplication.locationAddress);
        } else {
            // On failure, locationText, street and city keep their old values; only the address
            // and coordinates are replaced.
            Logger.debug(MandalaApplication.TAG, "高德定位未成功");
            MandalaApplication.locationAddress = "国贸SOHO";
            Double geoLat = 33.637316;
            Double geoLng = 116.981469;
            this.app.location = new LatLng(geoLat, geoLng);
        }
    }


}
