/*
 * Copies the latitude and longitude of a map-layer LatLng into the search-layer LatLonPoint type.
 */
package com.ralbedor.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class CoordinateConverter {


    public static LatLonPoint toLatLonPoint(LatLng latLng){
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }




}
