/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.LatLonPoint (not served by Maven
 * Central): a point of the search services; toString gives "latitude,longitude" as the SDK does.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
