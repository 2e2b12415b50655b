/*
 * Checks the city selection screen and its model against the StandIn server and a location
 * broadcast. Two tests start the server, clear its call log and wait for its answers with
 * BusMapTesting.await; the broadcast test does not use the server.
 */
package com.cymeto.suqianbus.trip;

import static com.cymeto.suqianbus.trip.BusMapTesting.await;
import static com.cymeto.suqianbus.trip.BusMapTesting.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.common.https.HttpCallBack;
import com.cymeto.suqianbus.common.https.response.CityListResponse;
import com.cymeto.suqianbus.trip.model.CitySelectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.StandIn;

/** CitySelectActivity: the city list request, the located city, back. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectJobsTest {

    @Test
    public void theCityListRequestReachesTheStandIn() {
        // start() must succeed, and reset() clears the call log, so only this screen's request is
        // counted.
        assertTrue(StandIn.start());
        StandIn.reset();
        ActivityController<CitySelectActivity> c = Robolectric.buildActivity(CitySelectActivity.class).setup();
        // await keeps idling the main looper until the log shows one get_city call, failing after
        // ten seconds of real time.
        await(() -> calls("get_city") == 1);
        // The request must carry 杭州市 as its city parameter. The match is on raw JSON text, so key
        // order and spacing matter.
        assertTrue(BusMapTesting.standInLog().contains("\"method\":\"get_city\",\"params\":{\"city\":\"杭州市\""));
        c.destroy();
    }

    @Test
    public void showsTheCityOfTheLocationBroadcastAndGoesBack() {
        ActivityController<CitySelectActivity> controller = Robolectric.buildActivity(CitySelectActivity.class).setup();
        CitySelectActivity activity = controller.get();

        // A fix with city 娄底市 is sent inside the location broadcast under args_data; idling the
        // looper lets the receiver update the label.
        AMapLocation location = new AMapLocation("gps");
        location.setCity("娄底市");
        Intent intent = new Intent(activity.getString(R.string.action_location));
        intent.putExtra(activity.getString(R.string.args_data), location);
        activity.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();

        assertEquals("娄底市", ((TextView) activity.findViewById(R.id.location_city_name)).getText().toString());

        // a broadcast without a fix leaves the city shown
        activity.sendBroadcast(new Intent(activity.getString(R.string.action_location)));
        ShadowLooper.idleMainLooper();
        assertEquals("娄底市", ((TextView) activity.findViewById(R.id.location_city_name)).getText().toString());

        // The back icon finishes the activity.
        activity.findViewById(R.id.come_back_iv).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void theCityListReachesTheCaller() {
        assertTrue(StandIn.start());
        StandIn.reset();
        List<CityListResponse> got = new ArrayList<>();
        // Calls the model directly. failure does nothing, so a failed request only shows up as an
        // await timeout.
        new CitySelectModel().requestAllCityList(new HttpCallBack<CityListResponse>() {
            @Override
            public void success(CityListResponse response) {
                got.add(response);
            }

            @Override
            public void failure(String code, String msg) {
            }
        });
        await(() -> !got.isEmpty());
        // The first response must carry at least one city.
        assertFalse(got.get(0).content.items.isEmpty());
    }
}
