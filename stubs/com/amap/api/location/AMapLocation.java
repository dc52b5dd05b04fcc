/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (not served by Maven
 * Central): a Location whose extras carry the place description under "desc".
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
