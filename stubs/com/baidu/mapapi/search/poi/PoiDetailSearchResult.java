/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class poi.PoiDetailSearchResult:
 * named by the app's POI listener only (the stand-in answers city keyword searches alone).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
