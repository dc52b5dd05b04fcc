/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiItemDetail (not served by
 * Maven Central): the detail of a place, named by the search listener. The stand-in search never
 * reports one.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet) {
        super(poiId, point, title, snippet);
    }
}
