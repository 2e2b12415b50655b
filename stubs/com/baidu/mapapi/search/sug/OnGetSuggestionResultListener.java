/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) interface
 * sug.OnGetSuggestionResultListener.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
