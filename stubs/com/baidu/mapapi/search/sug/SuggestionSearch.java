/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class
 * sug.SuggestionSearch: the line and stop names of the stand-in city data (stubdata.CityData) that
 * contain the keyword, reported later, on the main thread.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import stubdata.BaiduItems;
import stubdata.CityData;
import stubdata.Post;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null) {
            return false;
        }
        final SuggestionResult result = new SuggestionResult();
        String city = CityData.get().city().name;
        String keyword = CityData.get().isCity(option.city) ? option.keyword : null;
        for (CityData.Line l : CityData.get().linesByName(keyword)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = l.name;
            info.city = city;
            info.uid = l.uid(0);
            result.suggestions.add(info);
        }
        for (CityData.Station s : CityData.get().stationsByName(keyword)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = s.name;
            info.city = city;
            info.uid = s.id;
            info.pt = BaiduItems.bd(s.lat, s.lng);
            result.suggestions.add(info);
        }
        if (result.suggestions.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
