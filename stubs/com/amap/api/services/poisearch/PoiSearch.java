/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (not served by
 * Maven Central). No search service is asked: the query runs over the small place list below,
 * keeping places whose title or snippet holds the keyword (every place for an empty keyword;
 * category and city are not looked at), inside the bound's radius when one is set (nearest first
 * when it asks for distance order), and the requested page is reported on the main thread with
 * code 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    /** The places the stand-in searches: title, snippet (address), latitude, longitude. */
    private static final Object[][] PLACES = {
            {"国贸大厦", "北京市朝阳区建国门外大街1号", 39.908722, 116.459770},
            {"国贸商城", "北京市朝阳区建国门外大街1号", 39.909300, 116.459000},
            {"国贸地铁站", "地铁1号线;地铁10号线", 39.908800, 116.457000},
            {"建外SOHO", "北京市朝阳区东三环中路39号", 39.905000, 116.460000},
            {"银泰中心", "北京市朝阳区建国门外大街2号", 39.907500, 116.456000},
            {"嘉里中心", "北京市朝阳区光华路1号", 39.912000, 116.459000},
            {"SOHO现代城", "北京市朝阳区建国路88号", 39.905000, 116.468000},
            {"日坛公园", "北京市朝阳区日坛北路6号", 39.915000, 116.445000},
            {"北京站", "北京市东城区毛家湾胡同甲13号", 39.903000, 116.427000},
            {"王府井步行街", "北京市东城区王府井大街", 39.914000, 116.411000},
            {"天安门广场", "北京市东城区东长安街", 39.905500, 116.397600},
            {"三里屯太古里", "北京市朝阳区三里屯路19号", 39.934000, 116.454000},
            {"中关村", "北京市海淀区中关村大街", 39.983000, 116.315000},
            {"外滩", "上海市黄浦区中山东一路", 31.240000, 121.490000},
    };

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemDetailSearched(PoiItemDetail detail, int code);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    /**
     * The context is not kept, since this stub reaches no search service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The search runs at once on the calling thread, and only the listener call is posted to the
     * main looper, whereas the SDK does the search in the background.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PoiItem> found = new ArrayList<PoiItem>();
        String keyword = query.keyword.toLowerCase();
        for (int i = 0; i < PLACES.length; i++) {
            String title = (String) PLACES[i][0];
            String snippet = (String) PLACES[i][1];
            LatLonPoint point = new LatLonPoint((Double) PLACES[i][2], (Double) PLACES[i][3]);
            if (!title.toLowerCase().contains(keyword) && !snippet.toLowerCase().contains(keyword)) {
                continue;
            }
            if (bound != null && distance(bound.center, point) > bound.radiusInMeters) {
                continue;
            }
            found.add(new PoiItem("stand-in-" + i, point, title, snippet));
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(distance(bound.center, a.getLatLonPoint()),
                            distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        return new ArrayList<PoiItem>(found.subList(from, to));
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        float[] results = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), results);
        return results[0];
    }
}
