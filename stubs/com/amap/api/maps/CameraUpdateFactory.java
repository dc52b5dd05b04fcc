/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdateFactory (not served by Maven
 * Central): makes camera updates.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    /** Centres the bounds and takes the closest zoom that shows them inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
                double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
                float zoom = MapView.MAX_ZOOM;
                // Zoom falls only in whole levels from 19 and stays at 3 when the bounds still do
                // not fit, and spans are measured on the flat degree scale rather than the SDK's
                // projection.
                while (zoom > MapView.MIN_ZOOM
                        && (spanLng * MapView.pixelsPerDegree(zoom) > width - 2 * padding
                        || spanLat * MapView.pixelsPerDegree(zoom) > height - 2 * padding)) {
                    zoom--;
                }
                return new CameraPosition(center, zoom, current.tilt, current.bearing);
            }
        };
    }
}
