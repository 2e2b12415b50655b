/*
 * Stand-in helper (not a library): turns the city data and route plans of stubdata.CityData into
 * the items of the com.amap.api:search replacement (com.amap.api.services.*), as AMap shapes them.
 */
package stubdata;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AMapItems {
    private AMapItems() {
    }

    public static BusStationItem station(CityData.Station s) {
        BusStationItem item = new BusStationItem();
        item.setBusStationId(s.id);
        item.setBusStationName(s.name);
        item.setLatLonPoint(new LatLonPoint(s.lat, s.lng));
        item.setCityCode(CityData.get().city().code);
        item.setAdCode(CityData.get().city().adcode);
        return item;
    }

    /** A stop as a place; its snippet lists the lines that serve it, "1路;3路". */
    public static PoiItem poi(CityData.Station s) {
        StringBuilder lines = new StringBuilder();
        for (CityData.Line l : CityData.get().linesThrough(s)) {
            lines.append(lines.length() > 0 ? ";" : "").append(l.name);
        }
        PoiItem poi = new PoiItem(s.id, new LatLonPoint(s.lat, s.lng), s.name, lines.toString());
        poi.setTypeDes("交通设施服务;公交车站;公交车站相关");
        poi.setCityName(CityData.get().city().name);
        return poi;
    }

    /** One direction of a line with all its stops. */
    public static BusLineItem line(CityData.Line l, int dir) {
        BusLineItem item = new BusLineItem();
        describe(item, l, dir);
        List<BusStationItem> stations = new ArrayList<>();
        for (CityData.Station s : l.stops(dir)) {
            stations.add(station(s));
        }
        item.setBusStations(stations);
        item.setDirectionsCoordinates(points(l.stops(dir)));
        item.setDistance((float) l.length(dir));
        return item;
    }

    private static void describe(BusLineItem item, CityData.Line l, int dir) {
        List<CityData.Station> stops = l.stops(dir);
        String first = stops.isEmpty() ? "" : stops.get(0).name;
        String last = stops.isEmpty() ? "" : stops.get(stops.size() - 1).name;
        item.setBusLineId(l.uid(dir));
        item.setBusLineName(l.name + "(" + first + "--" + last + ")");
        item.setBusLineType("普通公交线路");
        item.setCityCode(CityData.get().city().code);
        item.setOriginatingStation(first);
        item.setTerminalStation(last);
        item.setBasicPrice((float) l.price);
        item.setTotalPrice((float) l.price);
        item.setFirstBusTime(time(l.firstTime));
        item.setLastBusTime(time(l.lastTime));
    }

    /** A plan as AMap steps: each step a walk (if any) then a ride; the walk to the end is a step alone. */
    public static BusPath busPath(CityData.Plan plan) {
        BusPath path = new BusPath();
        List<BusStep> steps = new ArrayList<>();
        RouteBusWalkItem walk = null;
        for (CityData.Leg leg : plan.legs) {
            if (leg.walk) {
                walk = walk(leg);
                continue;
            }
            BusStep step = new BusStep();
            step.setWalk(walk);
            step.setBusLines(new ArrayList<>(Collections.singletonList(ride(leg))));
            steps.add(step);
            walk = null;
        }
        if (walk != null) {
            BusStep step = new BusStep();
            step.setWalk(walk);
            steps.add(step);
        }
        path.setSteps(steps);
        path.setWalkDistance((float) plan.walkDistance);
        path.setBusDistance((float) plan.busDistance);
        path.setDistance((float) (plan.walkDistance + plan.busDistance));
        path.setDuration(plan.duration);
        path.setCost((float) plan.cost);
        return path;
    }

    private static RouteBusWalkItem walk(CityData.Leg leg) {
        RouteBusWalkItem walk = new RouteBusWalkItem();
        walk.setOrigin(new LatLonPoint(leg.fromLat, leg.fromLng));
        walk.setDestination(new LatLonPoint(leg.toLat, leg.toLng));
        walk.setDistance((float) leg.distance);
        walk.setDuration(leg.duration);
        WalkStep step = new WalkStep();
        step.setInstruction("步行" + (int) leg.distance + "米到达" + (leg.toName != null ? leg.toName : "终点"));
        step.setDistance((float) leg.distance);
        step.setDuration(leg.duration);
        step.setPolyline(new ArrayList<>(List.of(walk.getOrigin(), walk.getDestination())));
        walk.setSteps(new ArrayList<>(Collections.singletonList(step)));
        return walk;
    }

    private static RouteBusLineItem ride(CityData.Leg leg) {
        RouteBusLineItem item = new RouteBusLineItem();
        describe(item, leg.line, leg.dir);
        List<BusStationItem> stations = new ArrayList<>();
        for (CityData.Station s : leg.stops) {
            stations.add(station(s));
        }
        item.setBusStations(stations);
        item.setDepartureBusStation(stations.get(0));
        item.setArrivalBusStation(stations.get(stations.size() - 1));
        item.setPassStations(new ArrayList<>(stations.subList(1, stations.size() - 1)));
        item.setPassStationNum(stations.size() - 2);
        item.setPolyline(points(leg.stops));
        item.setDirectionsCoordinates(points(leg.stops));
        item.setDistance((float) leg.distance);
        item.setDuration(leg.duration);
        return item;
    }

    /**
     * The line shape here is only the stop coordinates joined straight. AMap's own line and walk
     * polylines follow the streets with many more points, so distances drawn from these shapes
     * will not match a real AMap answer.
     */
    private static List<LatLonPoint> points(List<CityData.Station> stops) {
        List<LatLonPoint> points = new ArrayList<>();
        for (CityData.Station s : stops) {
            points.add(new LatLonPoint(s.lat, s.lng));
        }
        return points;
    }

    private static Date time(String hhmm) {
        try {
            return hhmm == null || hhmm.isEmpty() ? null : new SimpleDateFormat("HH:mm", Locale.ROOT).parse(hhmm);
        } catch (ParseException e) {
            return null;
        }
    }
}
