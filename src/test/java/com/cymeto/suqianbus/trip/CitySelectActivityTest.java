package com.cymeto.suqianbus.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cymeto.suqianbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    @Test
    public void showsTheCityOfTheLocationBroadcastAndGoesBack() {
        ActivityController<CitySelectActivity> controller = Robolectric.buildActivity(CitySelectActivity.class).setup();
        CitySelectActivity activity = controller.get();

        AMapLocation location = new AMapLocation("gps");
        location.setCity("娄底市");
        Intent intent = new Intent(activity.getString(R.string.action_location));
        intent.putExtra(activity.getString(R.string.args_data), location);
        activity.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();

        assertEquals("娄底市", ((TextView) activity.findViewById(R.id.location_city_name)).getText().toString());

        activity.findViewById(R.id.come_back_iv).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
