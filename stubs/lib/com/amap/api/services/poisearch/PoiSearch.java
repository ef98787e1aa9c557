// Stand-in for the AMap search SDK's PoiSearch (place search, answered from a small local list of places).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches a small local list of places instead of the map service: by keyword (in the title or
 * address), by city when the query is limited to one, and within the bound's radius. The page
 * asked for is handed to the listener on the main thread with code 1000; when no place matches,
 * the result is null.
 */
public class PoiSearch {

    private static final int CODE_OK = 1000;

    /** The places this stand-in knows. */
    private static final List<PoiItem> PLACES = Arrays.asList(
            new PoiItem("P001", new LatLonPoint(30.5447, 114.3023), "黄鹤楼", "蛇山西山坡特1号", "武汉市", "武昌区"),
            new PoiItem("P002", new LatLonPoint(30.5497, 114.3014), "户部巷", "自由路", "武汉市", "武昌区"),
            new PoiItem("P003", new LatLonPoint(30.5283, 114.3171), "武昌火车站", "中山路", "武汉市", "武昌区"),
            new PoiItem("P004", new LatLonPoint(30.5360, 114.3647), "武汉大学", "八一路299号", "武汉市", "武昌区"),
            new PoiItem("P005", new LatLonPoint(30.5611, 114.3618), "湖北省博物馆", "东湖路160号", "武汉市", "武昌区"),
            new PoiItem("P006", new LatLonPoint(30.5440, 114.3020), "首义广场", "武珞路", "武汉市", "武昌区"));

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rcode);

        void onPoiItemSearched(PoiItem item, int rcode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum;
        boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean limit) {
            cityLimit = limit;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_OK);
                }
            }
        });
    }

    private PoiResult search() {
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem p : PLACES) {
            if (!TextUtils.isEmpty(query.keyword) && !p.getTitle().contains(query.keyword)
                    && !p.getSnippet().contains(query.keyword)) {
                continue;
            }
            if (query.cityLimit && !TextUtils.isEmpty(query.city) && !p.getCityName().startsWith(query.city)
                    && !query.city.startsWith(p.getCityName())) {
                continue;
            }
            if (bound != null && distance(bound.center, p.getLatLonPoint()) > bound.radius) {
                continue;
            }
            found.add(p);
        }
        if (bound != null && bound.distanceSort) {
            java.util.Collections.sort(found, new java.util.Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(bound.center, a.getLatLonPoint()),
                            distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int from = query.pageNum * query.pageSize;
        if (found.isEmpty() || from >= found.size()) {
            return null;
        }
        return new PoiResult(new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
