/*
 * Stand-in for com.amap.api:search com.amap.api.services.busline.BusLineSearch: finds lines in the
 * stand-in city data (stubdata.CityData) by name (contains) or by id, each direction as one item
 * with its stops in order, and reports the page asked for later, on the main thread, with code 1000.
 */
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.List;

import stubdata.AMapItems;
import stubdata.CityData;
import stubdata.Pages;
import stubdata.Post;

public class BusLineSearch {

    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    private BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public BusLineQuery getQuery() {
        return query;
    }

    public void setQuery(BusLineQuery query) {
        this.query = query;
    }

    /**
     * The whole lookup and paging run synchronously on the calling thread, and only the listener
     * call is deferred through Post.toMain. The real SDK instead sends the query to AMap's service
     * away from the caller's thread.
     */
    public void searchBusLineAsyn() {
        final BusLineQuery q = query;
        final BusLineResult result;
        final int code;
        if (q == null || q.getCategory() == null || q.getQueryString() == null || q.getQueryString().trim().isEmpty()) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            CityData data = CityData.get();
            List<BusLineItem> all = new ArrayList<>();
            if (!data.isCity(q.getCity())) {
                // another city: nothing
            } else if (q.getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
                String id = q.getQueryString().trim();
                Object[] one = id.contains("_") ? data.lineByUid(id) : null;
                if (one != null) {
                    all.add(AMapItems.line((CityData.Line) one[0], (Integer) one[1]));
                } else if (data.line(id) != null) {
                    all.add(AMapItems.line(data.line(id), 0));
                    all.add(AMapItems.line(data.line(id), 1));
                }
            } else {
                for (CityData.Line l : data.linesByName(q.getQueryString())) {
                    all.add(AMapItems.line(l, 0));
                    all.add(AMapItems.line(l, 1));
                }
            }
            int[] page = Pages.page(all.size(), q.getPageSize(), q.getPageNumber());
            result = new BusLineResult(q, page[2], new ArrayList<>(all.subList(page[0], page[1])));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onBusLineSearched(result, code);
            }
        });
    }
}
