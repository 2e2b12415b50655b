/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class core.PoiDetailInfo:
 * the kind of a place ("公交线路" for a bus line).
 */
package com.baidu.mapapi.search.core;

public class PoiDetailInfo {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
