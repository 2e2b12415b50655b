/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class poi.PoiSearch: the
 * bus lines and stops of the stand-in city data (stubdata.CityData) whose name contains the keyword
 * (lines first), reported later, on the main thread; RESULT_NOT_FOUND when nothing matches. The
 * tag and scope are not used: every place comes with its detail (tag).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import stubdata.BaiduItems;
import stubdata.CityData;
import stubdata.Pages;
import stubdata.Post;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null) {
            return false;
        }
        List<PoiInfo> all = new ArrayList<>();
        if (CityData.get().isCity(option.city)) {
            for (CityData.Line l : CityData.get().linesByName(option.keyword)) {
                all.add(BaiduItems.poi(l));
            }
            for (CityData.Station s : CityData.get().stationsByName(option.keyword)) {
                all.add(BaiduItems.poi(s));
            }
        }
        final PoiResult result = new PoiResult();
        if (all.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int[] page = Pages.page(all.size(), option.pageCapacity, option.pageNum + 1);
            result.pois = new ArrayList<>(all.subList(page[0], page[1]));
            result.totalPoiNum = all.size();
            result.totalPageNum = page[2];
            result.currentPageNum = option.pageNum;
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
