/*
 * Stand-in for com.amap.api:search com.amap.api.services.busline.BusStationSearch: finds the stops
 * whose name contains the query in the stand-in city data (stubdata.CityData) and reports the page
 * asked for later, on the main thread, with code 1000.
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

public class BusStationSearch {

    public interface OnBusStationSearchListener {
        void onBusStationSearched(BusStationResult result, int rCode);
    }

    private BusStationQuery query;
    private OnBusStationSearchListener listener;

    public BusStationSearch(Context context, BusStationQuery query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.query = query;
    }

    public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
        this.listener = listener;
    }

    public BusStationQuery getQuery() {
        return query;
    }

    public void setQuery(BusStationQuery query) {
        this.query = query;
    }

    /**
     * As in searchBusLineAsyn, the stop lookup and paging run right away on the caller's thread,
     * and only the callback is posted to the main thread. The real SDK does its network search
     * away from the caller's thread.
     */
    public void searchBusStationAsyn() {
        final BusStationQuery q = query;
        final BusStationResult result;
        final int code;
        if (q == null || q.getQueryString() == null || q.getQueryString().trim().isEmpty()) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            List<BusStationItem> all = new ArrayList<>();
            for (CityData.Station s : CityData.get().isCity(q.getCity()) ? CityData.get().stationsByName(q.getQueryString()) : new ArrayList<CityData.Station>()) {
                all.add(AMapItems.station(s));
            }
            int[] page = Pages.page(all.size(), q.getPageSize(), q.getPageNumber());
            result = new BusStationResult(q, page[2], new ArrayList<>(all.subList(page[0], page[1])));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onBusStationSearched(result, code);
            }
        });
    }
}
