// Stand-in backend (not part of the app): the stand-in's city (stations, lines, vehicles) read from stubdata/city.json,
// with the geometry the bus queries need (distances, nearby stations, arrival estimates, coordinate systems).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class City {
    /** Down-direction stop ids are the station id plus this offset, so each direction has its own stop id. */
    static final long DOWN = 100000;
    /** Assumed bus speed for arrival estimates, metres per minute (about 18 km/h). */
    static final double SPEED = 300;

    final Map<String, Object> city;
    final Map<String, Map<String, Object>> stations = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> lines = new LinkedHashMap<>();
    final List<Map<String, Object>> vehicles;

    City(Map<String, Object> data) {
        city = (Map<String, Object>) data.get("city");
        for (Object o : (List<Object>) data.get("stations")) stations.put(str(((Map<String, Object>) o).get("id")), (Map<String, Object>) o);
        for (Object o : (List<Object>) data.get("lines")) lines.put(str(((Map<String, Object>) o).get("id")), (Map<String, Object>) o);
        vehicles = (List<Map<String, Object>>) (List<?>) data.get("vehicles");
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(str(o).trim()); } catch (NumberFormatException e) { return Double.NaN; }
    }

    List<String> stops(Map<String, Object> line, int dir) {
        List<String> l = new ArrayList<>();
        for (Object o : (List<Object>) line.get(dir == 0 ? "up" : "down")) l.add(str(o));
        return l;
    }

    double lat(String sid) { return num(stations.get(sid).get("lat")); }
    double lng(String sid) { return num(stations.get(sid).get("lng")); }
    String name(String sid) { return str(stations.get(sid).get("name")); }

    /** A stop id as the app sees it: the station id going up, station id + DOWN going down. */
    static String stopId(String sid, int dir) { return dir == 0 ? sid : String.valueOf(Long.parseLong(sid) + DOWN); }
    static int dirOf(String stopId) { return num(stopId) >= DOWN ? 1 : 0; }
    static String stationOf(String stopId) { return dirOf(stopId) == 0 ? stopId : String.valueOf((long) num(stopId) - DOWN); }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    double dist(String a, String b) { return haversine(lat(a), lng(a), lat(b), lng(b)); }

    /** Vehicle position (GCJ-02) between stop seg and seg+1 of its direction. */
    double[] vehiclePos(Map<String, Object> v) {
        List<String> st = stops(lines.get(str(v.get("line"))), (int) num(v.get("dir")));
        int seg = (int) num(v.get("seg"));
        double f = num(v.get("frac"));
        String a = st.get(seg), b = st.get(Math.min(seg + 1, st.size() - 1));
        return new double[]{lat(a) + (lat(b) - lat(a)) * f, lng(a) + (lng(b) - lng(a)) * f};
    }

    /**
     * The nearest vehicle still before stop index idx of (line, dir): {stations to go, metres, minutes, vehicle id},
     * or null when none is on its way.
     */
    Object[] approach(String lineId, int dir, int idx) {
        Object[] best = null;
        List<String> st = stops(lines.get(lineId), dir);
        for (Map<String, Object> v : vehicles) {
            if (!str(v.get("line")).equals(lineId) || (int) num(v.get("dir")) != dir) continue;
            int seg = (int) num(v.get("seg"));
            if (seg >= idx) continue;
            double m = dist(st.get(seg), st.get(seg + 1)) * (1 - num(v.get("frac")));
            for (int k = seg + 1; k < idx; k++) m += dist(st.get(k), st.get(k + 1));
            if (best == null || (int) best[0] > idx - seg) best = new Object[]{idx - seg, (long) m, (long) Math.ceil(m / SPEED), str(v.get("id"))};
        }
        return best;
    }

    // GCJ-02 <-> WGS-84 (the app's GPS fields carry WGS-84); the shift is the map stand-ins' own.
    static double[] wgsToGcj(double lat, double lng) {
        return stubdata.Geo.wgsToGcj(lat, lng);
    }

    static double[] gcjToWgs(double lat, double lng) {
        double[] g = wgsToGcj(lat, lng);
        double[] w = {lat - (g[0] - lat), lng - (g[1] - lng)};
        g = wgsToGcj(w[0], w[1]);
        return new double[]{w[0] - (g[0] - lat), w[1] - (g[1] - lng)};
    }

    static String fmt(double d) { return String.format(java.util.Locale.US, "%.6f", d); }
}
