/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class route.BikingRouteResult:
 * named by the app's route listener only (the stand-in plans transit routes alone).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
