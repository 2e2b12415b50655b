/*
 * Stand-in for com.amap.api:search com.amap.api.services.poisearch.PoiSearch: the places of the
 * stand-in city data (stubdata.CityData; its places are the bus stops) whose name contains the
 * keyword, reported later, on the main thread, with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;

import stubdata.AMapItems;
import stubdata.CityData;
import stubdata.Pages;
import stubdata.Post;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final PoiResult result;
        final int code;
        if (q == null || q.getQueryString() == null || q.getQueryString().trim().isEmpty()) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            // The search runs on the calling thread and only the callback is posted to the main
            // thread, whereas the AMap class does its query on a worker thread.
            ArrayList<PoiItem> all = new ArrayList<>();
            boolean here = !q.getCityLimit() || CityData.get().isCity(q.getCity());
            // The category given to the Query is not used in this stub, which matches places by
            // name alone, unlike the AMap service, which also narrows the results to that POI
            // category.
            for (CityData.Station s : here ? CityData.get().stationsByName(q.getQueryString()) : new ArrayList<CityData.Station>()) {
                all.add(AMapItems.poi(s));
            }
            int[] page = Pages.page(all.size(), q.getPageSize(), q.getPageNum());
            result = new PoiResult(q, page[2], new ArrayList<>(all.subList(page[0], page[1])));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, code);
            }
        });
    }
}
