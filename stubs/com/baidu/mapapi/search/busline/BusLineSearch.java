/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class
 * busline.BusLineSearch: looks the line direction of the uid up in the stand-in city data
 * (stubdata.CityData) and reports it later, on the main thread, to the listener set by then.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubdata.BaiduItems;
import stubdata.CityData;
import stubdata.Post;

public class BusLineSearch {
    private OnGetBusLineSearchResultListener listener;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        if (option == null) {
            return false;
        }
        final BusLineResult result = new BusLineResult();
        Object[] found = CityData.get().isCity(option.city) ? CityData.get().lineByUid(option.uid) : null;
        if (found == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            CityData.Line l = (CityData.Line) found[0];
            List<CityData.Station> stops = l.stops((Integer) found[1]);
            result.uid = l.uid((Integer) found[1]);
            result.busLineName = l.name + (stops.isEmpty() ? "" : "(" + stops.get(0).name + "-" + stops.get(stops.size() - 1).name + ")");
            result.startTime = time(l.firstTime);
            result.endTime = time(l.lastTime);
            result.basePrice = (float) l.price;
            result.maxPrice = (float) l.price;
            for (CityData.Station s : stops) {
                BusLineResult.BusStation station = new BusLineResult.BusStation();
                BaiduItems.node(station, s);
                result.stations.add(station);
            }
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onGetBusLineResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static Date time(String hhmm) {
        try {
            return hhmm == null || hhmm.isEmpty() ? null : new SimpleDateFormat("HH:mm", Locale.ROOT).parse(hhmm);
        } catch (ParseException e) {
            return null;
        }
    }
}
