/*
 * Stand-in for com.amap.api:search com.amap.api.services.route.RouteSearch: bus route planning over
 * the stand-in city data (stubdata.CityData): walk to a stop near the start, ride, change once where
 * needed, walk to the end; the plans are sorted by the query's mode and reported later, on the main
 * thread, with code 1000 (no paths when no line connects the two points, they are too near, or the
 * query names another city).
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.List;

import stubdata.AMapItems;
import stubdata.CityData;
import stubdata.Post;

/**
 * Only bus routes are planned in this stub, so only onBusRouteSearched is ever called; the AMap
 * class also plans drive, walk and ride routes, which report through the other three callbacks.
 */
public class RouteSearch {
    /** Bus modes: fastest, cheapest, fewest changes, least walking, most comfortable, no subway. */
    public static final int BUS_DEFAULT = 0;
    public static final int BUS_SAVE_MONEY = 1;
    public static final int BUS_LEASE_CHANGE = 2;
    public static final int BUS_LEASE_WALK = 3;
    public static final int BUS_COMFORTABLE = 4;
    public static final int BUS_NO_SUBWAY = 5;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public String getCity() {
            return city;
        }

        public int getNightFlag() {
            return nightFlag;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final BusRouteResult result;
        final int code;
        FromAndTo ft = query == null ? null : query.getFromAndTo();
        if (ft == null || ft.getFrom() == null || ft.getTo() == null) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            // The plans are built on the calling thread and only the callback is posted, unlike
            // the AMap class, which searches on a worker thread; the query's night flag is not
            // read here.
            List<BusPath> paths = new ArrayList<>();
            for (CityData.Plan plan : !CityData.get().isCity(query.getCity()) ? new ArrayList<CityData.Plan>() : CityData.get().plan(ft.getFrom().getLatitude(), ft.getFrom().getLongitude(),
                    ft.getTo().getLatitude(), ft.getTo().getLongitude(), policy(query.getMode()))) {
                paths.add(AMapItems.busPath(plan));
            }
            result = new BusRouteResult(query, paths);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        Post.toMain(() -> {
            if (listener != null) {
                listener.onBusRouteSearched(result, code);
            }
        });
    }

    private static CityData.Policy policy(int mode) {
        switch (mode) {
            case BUS_SAVE_MONEY:
                return CityData.Policy.MONEY;
            case BUS_LEASE_CHANGE:
                return CityData.Policy.TRANSFER;
            case BUS_LEASE_WALK:
                return CityData.Policy.WALK;
            // BUS_COMFORTABLE, BUS_NO_SUBWAY and any unknown mode fall back to the fastest plans
            // in this stub, whereas the AMap service favours comfort or leaves out the subway for
            // those modes.
            default:
                return CityData.Policy.TIME;
        }
    }
}
