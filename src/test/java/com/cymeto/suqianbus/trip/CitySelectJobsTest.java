package com.cymeto.suqianbus.trip;

import static com.cymeto.suqianbus.trip.BusMapTesting.await;
import static com.cymeto.suqianbus.trip.BusMapTesting.calls;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.StandIn;

/** CitySelectActivity asks the configured server (the stand-in) for the city list. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectJobsTest {

    @Test
    public void theCityListRequestReachesTheStandIn() {
        assertTrue(StandIn.start());
        StandIn.reset();
        ActivityController<CitySelectActivity> c = Robolectric.buildActivity(CitySelectActivity.class).setup();
        await(() -> calls("get_city") == 1);
        assertTrue(BusMapTesting.standInLog().contains("\"method\":\"get_city\",\"params\":{\"city\":\"杭州市\""));
        c.destroy();
    }
}
