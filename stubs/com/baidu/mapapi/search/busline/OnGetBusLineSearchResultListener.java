/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) interface
 * busline.OnGetBusLineSearchResultListener.
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
