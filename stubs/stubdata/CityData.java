/*
 * Stand-in engine behind the map SDK stand-ins (AMap search com.amap.api.services.*, Baidu search
 * com.baidu.mapapi.search.*). Not a library of its own: it answers, from the stand-in city data file
 * stubdata/city.json (shape: /work/city-data-spec.md), what the cloud services of those SDKs would:
 * stations, lines, places, nearby stops, today's weather and bus route plans. Coordinates are GCJ-02.
 */
package stubdata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CityData {

    public static final String RESOURCE = "/stubdata/city.json";
    public static final String SOURCE_FILE = "stubs/stubdata/city.json";

    /** Walking speed (m/s), bus speed with stops (m/s), how far one walks to a stop or between two stops to transfer (m). */
    static final double WALK_SPEED = 1.2;
    static final double BUS_SPEED = 5.0;
    static final double WALK_RADIUS = 1000;
    static final double TRANSFER_RADIUS = 300;
    /** Start and end closer than this (m) get no bus plan: one walks. */
    public static final double TOO_NEAR = 300;
    static final int MAX_PLANS = 5;

    public enum Policy { TIME, TRANSFER, WALK, MONEY }

    public static final class City {
        public String name, code, adcode;
        public double lat, lng;
    }

    public static final class Station {
        public String id, name;
        public double lat, lng;
    }

    public static final class Line {
        public String id, name, firstTime, lastTime;
        public double price;
        public int intervalMin;
        public final List<Station> up = new ArrayList<>();
        public final List<Station> down = new ArrayList<>();

        /** dir 0 = up, 1 = down. */
        public List<Station> stops(int dir) {
            return dir == 0 ? up : down;
        }

        /** One direction of a line, as the SDKs key it: "id_dir". */
        public String uid(int dir) {
            return id + "_" + dir;
        }

        public double length(int dir) {
            return CityData.length(stops(dir), 0, stops(dir).size() - 1);
        }
    }

    public static final class Weather {
        public String weather, windDirection, windPower;
        public int temperature, humidity;
    }

    /** One part of a plan: a walk, or a ride on one direction of a line from stops.get(0) to the last of stops. */
    public static final class Leg {
        public boolean walk;
        public double fromLat, fromLng, toLat, toLng;
        public String fromName, toName; // null at the plan's own start and end points
        public double distance; // metres
        public int duration; // seconds
        public Line line;
        public int dir;
        public List<Station> stops; // ride only: boarding stop .. alighting stop
    }

    public static final class Plan {
        public final List<Leg> legs = new ArrayList<>();
        public int transfers, duration;
        public double walkDistance, busDistance, cost;
    }

    private static CityData instance;

    private final City city = new City();
    private final List<Station> stations = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();

    public static synchronized CityData get() {
        if (instance == null) {
            instance = new CityData(read());
        }
        return instance;
    }

    private static String read() {
        try (InputStream in = open()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("city data not readable: " + e, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = CityData.class.getResourceAsStream(RESOURCE);
        return in != null ? in : new FileInputStream(new File(SOURCE_FILE));
    }

    CityData(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject c = root.getJSONObject("city");
            city.name = c.getString("name");
            city.code = c.optString("code");
            city.adcode = c.optString("adcode");
            city.lat = c.getDouble("lat");
            city.lng = c.getDouble("lng");
            JSONArray ss = root.getJSONArray("stations");
            for (int i = 0; i < ss.length(); i++) {
                JSONObject o = ss.getJSONObject(i);
                Station s = new Station();
                s.id = o.getString("id");
                s.name = o.getString("name");
                s.lat = o.getDouble("lat");
                s.lng = o.getDouble("lng");
                stations.add(s);
            }
            JSONArray ls = root.getJSONArray("lines");
            for (int i = 0; i < ls.length(); i++) {
                JSONObject o = ls.getJSONObject(i);
                Line l = new Line();
                l.id = o.getString("id");
                l.name = o.getString("name");
                l.price = o.optDouble("price", 0);
                l.firstTime = o.optString("first_time");
                l.lastTime = o.optString("last_time");
                l.intervalMin = o.optInt("interval_min", 10);
                fill(l.up, o.getJSONArray("up"));
                fill(l.down, o.getJSONArray("down"));
                lines.add(l);
            }
        } catch (Exception e) {
            throw new IllegalStateException("city data malformed: " + e, e);
        }
    }

    private void fill(List<Station> into, JSONArray ids) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            Station s = station(ids.getString(i));
            if (s != null) {
                into.add(s);
            }
        }
    }

    public City city() {
        return city;
    }

    /** Whether a city argument names the data's city (name, "name市", city code or adcode); none names it too. */
    public boolean isCity(String c) {
        String k = c == null ? "" : c.trim();
        return k.isEmpty() || k.equals(city.name) || k.equals(city.name + "市") || k.equals(city.code) || k.equals(city.adcode);
    }

    public List<Station> stations() {
        return stations;
    }

    public List<Line> lines() {
        return lines;
    }

    public Station station(String id) {
        for (Station s : stations) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Line line(String id) {
        for (Line l : lines) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** Line and direction of a uid made by {@link Line#uid}; a bare line id means the up direction. */
    public Object[] lineByUid(String uid) {
        if (uid == null) {
            return null;
        }
        int cut = uid.lastIndexOf('_');
        Line l = line(cut < 0 ? uid : uid.substring(0, cut));
        if (l == null) {
            return null;
        }
        int dir = cut < 0 ? 0 : ("1".equals(uid.substring(cut + 1)) ? 1 : 0);
        return new Object[]{l, dir};
    }

    /** Stations whose name contains the keyword; exact names first, then names starting with it. */
    public List<Station> stationsByName(String keyword) {
        List<Station> found = new ArrayList<>();
        String k = norm(keyword);
        if (k.isEmpty()) {
            return found;
        }
        for (Station s : stations) {
            if (norm(s.name).contains(k)) {
                found.add(s);
            }
        }
        Collections.sort(found, Comparator.comparingInt(s -> rank(norm(s.name), k)));
        return found;
    }

    /** Lines whose name contains the keyword ("1" finds "1路" and "10路"). */
    public List<Line> linesByName(String keyword) {
        List<Line> found = new ArrayList<>();
        String k = norm(keyword);
        if (k.isEmpty()) {
            return found;
        }
        for (Line l : lines) {
            if (norm(l.name).contains(k)) {
                found.add(l);
            }
        }
        Collections.sort(found, Comparator.comparingInt(l -> rank(norm(l.name), k)));
        return found;
    }

    /** A named place: the station of that name, else the first station containing it. */
    public Station place(String name) {
        List<Station> found = stationsByName(name);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Line> linesThrough(Station s) {
        List<Line> through = new ArrayList<>();
        for (Line l : lines) {
            if (l.up.contains(s) || l.down.contains(s)) {
                through.add(l);
            }
        }
        return through;
    }

    /** Stations within radius metres, nearest first. */
    public List<Station> nearby(double lat, double lng, double radius) {
        List<Station> near = new ArrayList<>();
        for (Station s : stations) {
            if (distance(lat, lng, s.lat, s.lng) <= radius) {
                near.add(s);
            }
        }
        Collections.sort(near, Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)));
        return near;
    }

    /** The day's weather, worked out from the date and the season (no service is asked). */
    public Weather weather(Calendar day) {
        int[] monthMean = {6, 8, 12, 18, 23, 27, 30, 29, 25, 19, 13, 8};
        String[] kinds = {"晴", "多云", "阴", "小雨", "多云", "晴", "中雨"};
        String[] winds = {"东", "东南", "南", "西南", "西", "西北", "北", "东北"};
        int seed = day.get(Calendar.DAY_OF_YEAR) * 31 + day.get(Calendar.YEAR);
        Weather w = new Weather();
        w.weather = kinds[seed % kinds.length];
        boolean rain = w.weather.contains("雨");
        w.temperature = monthMean[day.get(Calendar.MONTH)] + seed % 5 - 2 - (rain ? 2 : 0);
        w.humidity = 55 + seed % 30 + (rain ? 15 : 0);
        w.windDirection = winds[seed % winds.length];
        w.windPower = "≤3";
        return w;
    }

    /**
     * Bus plans from one point to another: walk to a stop near the start, ride a line, transfer
     * once (at the same stop or a short walk away) where no line goes through, walk to the end.
     * Of the plans over the same lines the best for the policy is kept; the result is sorted by
     * the policy and holds at most five plans. Empty when no line connects or the points are too
     * near for a bus ({@link #TOO_NEAR}).
     */
    public List<Plan> plan(double fromLat, double fromLng, double toLat, double toLng, Policy policy) {
        Comparator<Plan> order = order(policy);
        Map<String, Plan> best = new LinkedHashMap<>();
        if (distance(fromLat, fromLng, toLat, toLng) < TOO_NEAR) {
            return new ArrayList<>();
        }
        List<Station> starts = reach(fromLat, fromLng);
        List<Station> ends = reach(toLat, toLng);
        for (Line a : lines) {
            for (int da = 0; da < 2; da++) {
                List<Station> sa = a.stops(da);
                for (int i = 0; i < sa.size(); i++) {
                    if (!starts.contains(sa.get(i))) {
                        continue;
                    }
                    for (int j = i + 1; j < sa.size(); j++) {
                        if (ends.contains(sa.get(j))) {
                            Plan p = new Plan();
                            walk(p, fromLat, fromLng, null, sa.get(i));
                            ride(p, a, da, i, j);
                            walk(p, sa.get(j), toLat, toLng);
                            keep(best, a.uid(da), p, order);
                        }
                        for (Station t : stations) {
                            if (distance(sa.get(j).lat, sa.get(j).lng, t.lat, t.lng) > TRANSFER_RADIUS) {
                                continue;
                            }
                            for (Line b : lines) {
                                if (b == a) {
                                    continue;
                                }
                                for (int db = 0; db < 2; db++) {
                                    List<Station> sb = b.stops(db);
                                    int m = sb.indexOf(t);
                                    for (int k = m + 1; m >= 0 && k < sb.size(); k++) {
                                        if (!ends.contains(sb.get(k))) {
                                            continue;
                                        }
                                        Plan p = new Plan();
                                        walk(p, fromLat, fromLng, null, sa.get(i));
                                        ride(p, a, da, i, j);
                                        walk(p, sa.get(j).lat, sa.get(j).lng, sa.get(j).name, t);
                                        ride(p, b, db, m, k);
                                        walk(p, sb.get(k), toLat, toLng);
                                        p.transfers = 1;
                                        keep(best, a.uid(da) + ">" + b.uid(db), p, order);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        List<Plan> plans = new ArrayList<>(best.values());
        Collections.sort(plans, order);
        return plans.size() > MAX_PLANS ? new ArrayList<>(plans.subList(0, MAX_PLANS)) : plans;
    }

    private static Comparator<Plan> order(Policy policy) {
        Comparator<Plan> time = Comparator.comparingInt(p -> p.duration);
        switch (policy) {
            case TRANSFER:
                return Comparator.<Plan>comparingInt(p -> p.transfers).thenComparing(time);
            case WALK:
                return Comparator.<Plan>comparingDouble(p -> p.walkDistance).thenComparing(time);
            case MONEY:
                return Comparator.<Plan>comparingDouble(p -> p.cost).thenComparing(time);
            default:
                return time.thenComparingDouble(p -> p.walkDistance);
        }
    }

    private static void keep(Map<String, Plan> best, String key, Plan p, Comparator<Plan> order) {
        Plan old = best.get(key);
        if (old == null || order.compare(p, old) < 0) {
            best.put(key, p);
        }
    }

    /** Stops one walks to from a point: those within WALK_RADIUS, else the two nearest. */
    private List<Station> reach(double lat, double lng) {
        List<Station> near = nearby(lat, lng, WALK_RADIUS);
        if (near.isEmpty()) {
            near = nearby(lat, lng, Double.MAX_VALUE);
            near = near.subList(0, Math.min(2, near.size()));
        }
        return near;
    }

    private static void walk(Plan p, double lat, double lng, String name, Station to) {
        addWalk(p, lat, lng, name, to.lat, to.lng, to.name);
    }

    private static void walk(Plan p, Station from, double lat, double lng) {
        addWalk(p, from.lat, from.lng, from.name, lat, lng, null);
    }

    private static void addWalk(Plan p, double fLat, double fLng, String fName, double tLat, double tLng, String tName) {
        // Walks are straight-line distances, while the map services measure them along streets.
        double d = Math.round(distance(fLat, fLng, tLat, tLng));
        if (d == 0) {
            return; // boarding right at the point, or changing at the same stop
        }
        Leg w = new Leg();
        w.walk = true;
        w.fromLat = fLat;
        w.fromLng = fLng;
        w.fromName = fName;
        w.toLat = tLat;
        w.toLng = tLng;
        w.toName = tName;
        w.distance = d;
        w.duration = (int) Math.round(w.distance / WALK_SPEED);
        p.legs.add(w);
        p.walkDistance += w.distance;
        p.duration += w.duration;
    }

    private static void ride(Plan p, Line l, int dir, int from, int to) {
        List<Station> stops = l.stops(dir);
        Leg r = new Leg();
        r.line = l;
        r.dir = dir;
        r.stops = new ArrayList<>(stops.subList(from, to + 1));
        Station a = stops.get(from), b = stops.get(to);
        r.fromLat = a.lat;
        r.fromLng = a.lng;
        r.fromName = a.name;
        r.toLat = b.lat;
        r.toLng = b.lng;
        r.toName = b.name;
        // A ride's length adds up straight hops between stops rather than the road the bus drives,
        // unlike the services' route distances.
        r.distance = Math.round(length(stops, from, to));
        // riding time plus, on average, half the interval waiting for the bus
        r.duration = (int) Math.round(r.distance / BUS_SPEED + l.intervalMin * 30);
        p.legs.add(r);
        p.busDistance += r.distance;
        p.duration += r.duration;
        p.cost += l.price;
    }

    static double length(List<Station> stops, int from, int to) {
        double d = 0;
        for (int i = from; i < to; i++) {
            d += distance(stops.get(i).lat, stops.get(i).lng, stops.get(i + 1).lat, stops.get(i + 1).lng);
        }
        return d;
    }

    private static String norm(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static int rank(String name, String k) {
        return name.equals(k) ? 0 : name.startsWith(k) ? 1 : 2;
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
