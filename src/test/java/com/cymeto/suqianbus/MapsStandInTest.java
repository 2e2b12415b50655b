/*
 * Checks route planning through the AMap and Baidu search APIs against the stop and line data from
 * CityData. The AMap test checks the privacy gate and that results arrive asynchronously. It also
 * checks that paths are ordered by walking distance and that each ride runs forward along a real
 * line. The Baidu test picks two stops that only a change of lines joins. It checks the plans have
 * one or two rides, fewest first, and start at the BD-09 point asked for.
 */
package com.cymeto.suqianbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubdata.CityData;

import static org.robolectric.Shadows.shadowOf;

/** The route planner behind both map SDK stand-ins, reached through each SDK's own API. */
@RunWith(RobolectricTestRunner.class)
public class MapsStandInTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final CityData data = CityData.get();

    @Test
    public void amapRoutePlansAreRealRidesAfterPrivacyConsent() throws Exception {
        // Without privacy consent, RouteSearch's constructor throws AMapException, which the catch
        // below expects.
        ServiceSettings.updatePrivacyAgree(ctx, false);
        try {
            new RouteSearch(ctx);
            fail("AMap searches need the privacy consent");
        } catch (AMapException expected) {
        }
        // Both the shown and the agreed flags are set before a search is built again.
        ServiceSettings.updatePrivacyShow(ctx, true, true);
        ServiceSettings.updatePrivacyAgree(ctx, true);

        // end to end of a line: whatever the city data, a plan on that line exists
        List<CityData.Station> line1 = data.lines().get(0).up;
        // The first and last stops of one direction of a line always allow a ride on that line,
        // whatever the data holds.
        CityData.Station from = line1.get(0), to = line1.get(line1.size() - 1);
        RouteSearch search = new RouteSearch(ctx);
        // Single-element arrays let the anonymous listener hand back its result and code.
        BusRouteResult[] got = new BusRouteResult[1];
        int[] code = new int[1];
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int rCode) {
                got[0] = result;
                code[0] = rCode;
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int rCode) {
            }
        });
        search.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(from.lat, from.lng), new LatLonPoint(to.lat, to.lng)), RouteSearch.BUS_LEASE_WALK, "娄底", 0));
        // Null here proves the callback did not run inside calculateBusRouteAsyn, only once the
        // main looper runs.
        assertNull("answered later, on the main thread", got[0]);
        shadowOf(Looper.getMainLooper()).idle();

        // 1000 is AMap's success code.
        assertEquals(1000, code[0]);
        List<BusPath> paths = got[0].getPaths();
        assertFalse(paths.isEmpty());
        float walked = -1;
        for (BusPath path : paths) {
            // walked starts at −1, so the first path always passes, and each later path must walk
            // at least as far as the one before.
            assertTrue("least walking first", path.getWalkDistance() >= walked);
            walked = path.getWalkDistance();
            BusStationItem boarded = null;
            for (BusStep step : path.getSteps()) {
                RouteBusLineItem ride = step.getBusLine();
                // Walking steps carry no bus line and are skipped.
                if (ride == null) {
                    continue;
                }
                // every ride goes along its line, in order, from the departure to the arrival stop
                CityData.Line line = (CityData.Line) data.lineByUid(ride.getBusLineId())[0];
                List<CityData.Station> stops = line.stops((Integer) data.lineByUid(ride.getBusLineId())[1]);
                int on = stops.indexOf(data.station(ride.getDepartureBusStation().getBusStationId()));
                int off = stops.indexOf(data.station(ride.getArrivalBusStation().getBusStationId()));
                // The departure stop must come strictly before the arrival stop in that
                // direction's order.
                assertTrue(on >= 0 && off > on);
                // The count excludes both end stops: boarding at index 2 and leaving at 6 passes 3
                // stops.
                assertEquals(off - on - 1, ride.getPassStationNum());
                assertTrue(ride.getBusLineName().startsWith(line.name + "(") && ride.getBusLineName().contains("--"));
                // Only the first ride's departure is kept; its only use is to assert that each
                // path has at least one ride.
                boarded = boarded == null ? ride.getDepartureBusStation() : boarded;
            }
            assertNotNull(boarded);
        }
    }

    @Test
    public void baiduTransitChangesLinesWhereNoneGoesThroughAndSpeaksBd09() {
        // from a stop of one line to a stop of another that no line serving the first reaches
        CityData.Station from = null, to = null;
        // The loop keeps the farthest pair (x, y) that meets all of these conditions. x is on line
        // a but not b, and y is on b but not a. Lines a and b share a stop. Each of x and y is
        // served by one line only, so no single ride can join them.
        for (CityData.Line a : data.lines()) {
            for (CityData.Line b : data.lines()) {
                for (CityData.Station x : a.up) {
                    for (CityData.Station y : b.up) {
                        if (a != b && !b.up.contains(x) && !a.up.contains(y) && changeAt(a, b) != null && data.linesThrough(x).size() == 1
                                && data.linesThrough(y).size() == 1 && (from == null || far(x, y) > far(from, to))) {
                            from = x;
                            to = y;
                        }
                    }
                }
            }
        }
        // The start point is converted to BD-09, as the Baidu search takes it.
        LatLng start = stubdata.BaiduItems.bd(from.lat, from.lng);
        TransitRouteResult[] got = new TransitRouteResult[1];
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                got[0] = result;
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
            }
        });
        search.transitSearch(new TransitRoutePlanOption().from(PlanNode.withLocation(start))
                .to(PlanNode.withCityNameAndPlaceName("娄底", to.name)).city("娄底")
                .policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST));
        // The result reaches the listener only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SearchResult.ERRORNO.NO_ERROR, got[0].error);
        assertFalse(got[0].getRouteLines().isEmpty());
        int fewest = 0;
        for (TransitRouteLine plan : got[0].getRouteLines()) {
            int rides = 0;
            String lastLine = null;
            for (TransitRouteLine.TransitStep step : plan.getAllStep()) {
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                    rides++;
                    String line = step.getVehicleInfo().getTitle();
                    // Two rides in a row must be on different lines, so a change really switches
                    // lines.
                    assertFalse("a change goes to another line", line.equals(lastLine));
                    lastLine = line;
                }
            }
            // Each plan must have one or two rides, and the ride count may not fall from one plan
            // to the next.
            assertTrue("at most one change, fewest changes first", rides >= fewest && rides <= 2 && rides > 0);
            fewest = rides;
        }
        // the plan starts where asked (BD-09 in, BD-09 out)
        LatLng first = got[0].getRouteLines().get(0).getStarting().getLocation();
        // The start location must match to within 1e-5 degrees, showing that coordinates come back
        // in the same datum they went in.
        assertEquals(start.latitude, first.latitude, 1e-5);
        assertEquals(start.longitude, first.longitude, 1e-5);

        // got[0] is overwritten by this second search, whose destination name has a prefix in
        // front of the stop name.
        search.transitSearch(new TransitRoutePlanOption().from(PlanNode.withLocation(start))
                .to(PlanNode.withCityNameAndPlaceName("娄底", "我的位置 - " + to.name)).city("娄底"));
        shadowOf(Looper.getMainLooper()).idle();
        // A destination name that does not match a stop exactly gives RESULT_NOT_FOUND.
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, got[0].error);
    }

    /**
     * Returns the first stop in a's up direction that b's up direction also serves, or null when
     * they share none.
     */
    private static CityData.Station changeAt(CityData.Line a, CityData.Line b) {
        for (CityData.Station s : a.up) {
            if (b.up.contains(s)) {
                return s;
            }
        }
        return null;
    }

    private static double far(CityData.Station x, CityData.Station y) {
        // Distance between two stops, used to prefer the farthest qualifying pair.
        return CityData.distance(x.lat, x.lng, y.lat, y.lng);
    }
}
