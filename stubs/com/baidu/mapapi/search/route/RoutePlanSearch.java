/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class
 * route.RoutePlanSearch: transit planning over the stand-in city data (stubdata.CityData, the same
 * planner as the AMap stand-in): walk to a stop, ride, change once where needed, walk to the end,
 * sorted by the policy, reported later, on the main thread. Ends named by place are looked up among
 * the stops; RESULT_NOT_FOUND when an end is unknown, the option names another city or no line
 * connects, ST_EN_TOO_NEAR when the ends are too near for a bus.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

import stubdata.BaiduItems;
import stubdata.CityData;
import stubdata.Post;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK sends a request to its online service, while here the whole plan is worked out
     * at once from local data and only the callback waits for the main thread, so the result is
     * complete before it is posted.
     */
    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final TransitRouteResult result = new TransitRouteResult();
        double[] from = gcj(option.from), to = gcj(option.to);
        if (from == null || to == null || !CityData.get().isCity(option.city)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (CityData.distance(from[0], from[1], to[0], to[1]) < CityData.TOO_NEAR) {
            result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        } else {
            for (CityData.Plan plan : CityData.get().plan(from[0], from[1], to[0], to[1], policy(option.policy))) {
                result.routeLines.add(line(plan));
            }
            if (result.routeLines.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** GCJ-02 {lat, lng} of a plan node, or null if its place is unknown. */
    private static double[] gcj(PlanNode node) {
        if (node == null) {
            return null;
        }
        if (node.location != null) {
            return BaiduItems.gcj(node.location);
        }
        CityData.Station s = CityData.get().isCity(node.city) ? CityData.get().place(node.name) : null;
        return s == null ? null : new double[]{s.lat, s.lng};
    }

    private static CityData.Policy policy(TransitRoutePlanOption.TransitPolicy p) {
        if (p == TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST) {
            return CityData.Policy.TRANSFER;
        }
        if (p == TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST) {
            return CityData.Policy.WALK;
        }
        return CityData.Policy.TIME;
    }

    private static TransitRouteLine line(CityData.Plan plan) {
        TransitRouteLine line = new TransitRouteLine();
        List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
        StringBuilder title = new StringBuilder();
        for (CityData.Leg leg : plan.legs) {
            TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep();
            step.setEntrance(node(leg.fromName, leg.fromLat, leg.fromLng));
            step.setExit(node(leg.toName, leg.toLat, leg.toLng));
            step.setDistance((int) leg.distance);
            step.setDuration(leg.duration);
            List<LatLng> way = new ArrayList<>();
            if (leg.walk) {
                step.setStepType(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING);
                step.setInstructions("步行" + (int) leg.distance + "米" + (leg.toName != null ? "到达" + leg.toName : "到达终点"));
                way.add(step.getEntrance().getLocation());
                way.add(step.getExit().getLocation());
            } else {
                step.setStepType(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE);
                VehicleInfo bus = new VehicleInfo();
                bus.setUid(leg.line.uid(leg.dir));
                bus.setTitle(leg.line.name);
                bus.setPassStationNum(leg.stops.size() - 1);
                bus.setTotalPrice((int) Math.round(leg.line.price));
                step.setVehicleInfo(bus);
                step.setInstructions("乘坐" + leg.line.name + ",经过" + (leg.stops.size() - 1) + "站,到达" + leg.toName);
                for (CityData.Station s : leg.stops) {
                    way.add(BaiduItems.bd(s.lat, s.lng));
                }
                title.append(title.length() > 0 ? "→" : "").append(leg.line.name);
            }
            step.setWayPoints(way);
            steps.add(step);
        }
        CityData.Leg first = plan.legs.get(0), last = plan.legs.get(plan.legs.size() - 1);
        line.setStarting(node(null, first.fromLat, first.fromLng));
        line.setTerminal(node(null, last.toLat, last.toLng));
        line.setSteps(steps);
        line.setTitle(title.toString());
        line.setDistance((int) Math.round(plan.walkDistance + plan.busDistance));
        line.setDuration(plan.duration);
        return line;
    }

    private static RouteNode node(String title, double gcjLat, double gcjLng) {
        RouteNode node = new RouteNode();
        node.setTitle(title);
        node.setLocation(BaiduItems.bd(gcjLat, gcjLng));
        return node;
    }
}
