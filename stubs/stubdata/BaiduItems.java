/*
 * Stand-in helper (not a library): turns the city data of stubdata.CityData (GCJ-02) into the items
 * of the Baidu search stand-ins (com.baidu.mapapi.search.*, BD-09), as Baidu shapes them.
 */
package stubdata;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public final class BaiduItems {
    private BaiduItems() {
    }

    public static LatLng bd(double gcjLat, double gcjLng) {
        double[] p = Geo.gcjToBd(gcjLat, gcjLng);
        return new LatLng(p[0], p[1]);
    }

    /** {lat, lng} in GCJ-02 of a BD-09 point. */
    public static double[] gcj(LatLng bd) {
        return Geo.bdToGcj(bd.latitude, bd.longitude);
    }

    public static void node(RouteNode node, CityData.Station s) {
        node.setTitle(s.name);
        node.setUid(s.id);
        node.setLocation(bd(s.lat, s.lng));
    }

    /** A stop as a place: its address lists the lines that serve it, "1路;3路". */
    public static PoiInfo poi(CityData.Station s) {
        StringBuilder lines = new StringBuilder();
        for (CityData.Line l : CityData.get().linesThrough(s)) {
            lines.append(lines.length() > 0 ? ";" : "").append(l.name);
        }
        PoiInfo poi = new PoiInfo();
        poi.setUid(s.id);
        poi.setName(s.name);
        poi.setAddress(lines.toString());
        poi.setCity(CityData.get().city().name);
        poi.setLocation(bd(s.lat, s.lng));
        poi.setPoiDetailInfo(detail("交通设施;公交车站"));
        return poi;
    }

    /** A line as a place, keyed by its up direction; bus lines have no location. */
    public static PoiInfo poi(CityData.Line l) {
        List<CityData.Station> up = l.stops(0);
        PoiInfo poi = new PoiInfo();
        poi.setUid(l.uid(0));
        poi.setName(l.name);
        poi.setAddress(up.isEmpty() ? "" : up.get(0).name + "-" + up.get(up.size() - 1).name);
        poi.setCity(CityData.get().city().name);
        poi.setPoiDetailInfo(detail("公交线路"));
        return poi;
    }

    private static PoiDetailInfo detail(String tag) {
        PoiDetailInfo d = new PoiDetailInfo();
        d.setTag(tag);
        return d;
    }
}
