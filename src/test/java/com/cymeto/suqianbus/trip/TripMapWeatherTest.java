package com.cymeto.suqianbus.trip;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.ServiceSettings;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.trip.bean.NearStation;
import com.cymeto.suqianbus.trip.fragment.NearAMapFragment;
import com.cymeto.suqianbus.trip.fragment.NearBMapFragment;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import backend.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather page and the trip tab's map fragments on their own. The rest of the tab (TripFragment, its nearby page) is in
 * src/test/pending/.../TripTabJobsTest until the screens it starts compile.
 */
@RunWith(RobolectricTestRunner.class)
public class TripMapWeatherTest {
    private SuqianApplication app;

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        StandIn.reset();
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        ServiceSettings.updatePrivacyShow(app, true, true); // the consent the app's start gives
        ServiceSettings.updatePrivacyAgree(app, true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stations the stand-in finds around 娄星广场 for the position TripFragment sends (AppUtils.delta of the fix). */
    private List<NearStation> nearSquare() throws Exception {
        HashMap<String, Double> d = AppUtils.delta(27.7281, 112.0085);
        JSONObject c = new JSONObject().put(app.getString(R.string.json_lat), d.get("lat")).put(app.getString(R.string.json_lng), d.get("lon"));
        RetrofitResponse r = app.getApiInterface().getBusCall(
                JsonUtils.getJsonParam(app, app.getString(R.string.method_get_nearby_station), c).toString()).execute().body();
        return new Gson().fromJson(r.content.data, new TypeToken<List<NearStation>>() { }.getType());
    }

    private MainActivity host(androidx.fragment.app.Fragment f) {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        return host;
    }

    @Test
    public void weatherPageShowsLiveWeatherOfTheCityHandedIn() {
        Intent i = new Intent(app, WeatherActivity.class).putExtra("extra_data", app.getString(R.string.city_name));
        WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, i).setup().get();
        idle();
        assertEquals("娄底", ((TextView) w.findViewById(R.id.aw_tv_city)).getText().toString());
        assertTrue(((TextView) w.findViewById(R.id.aw_tv_temp)).getText().toString().matches("-?\\d+℃"));
        assertFalse(((TextView) w.findViewById(R.id.aw_tv_weather)).getText().toString().isEmpty());
        assertTrue(((TextView) w.findViewById(R.id.aw_tv_humidity)).getText().toString().matches("湿度 \\d+%"));
        assertEquals(android.view.View.GONE, w.findViewById(R.id.aw_tv_hint).getVisibility());
        w.findViewById(R.id.aw_ib_back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void weatherPageWithoutCityShowsHint() {
        WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup().get();
        idle();
        assertEquals(android.view.View.VISIBLE, w.findViewById(R.id.aw_tv_hint).getVisibility());
        assertEquals("", ((TextView) w.findViewById(R.id.aw_tv_temp)).getText().toString());
    }

    @Test
    public void amapFragmentPutsAMarkerOnEachNearbyStation() throws Exception {
        List<NearStation> near = nearSquare();
        assertEquals("娄星广场", near.get(0).getName());
        NearAMapFragment amap = new NearAMapFragment();
        host(amap);
        amap.setmNearStations(near);
        assertEquals(near.size(), amap.mMarkers.size());
        LatLng p = amap.mMarkers.get(0).getPosition(); // GPS from the server, back in AMap's GCJ-02
        assertEquals(27.7281, p.latitude, 1e-4);
        assertEquals(112.0085, p.longitude, 1e-4);
        amap.setmNearStations(near.subList(0, 2)); // a redraw replaces the markers
        assertEquals(2, amap.mMarkers.size());
    }

    @Test
    public void baiduFragmentPutsAMarkerOnEachNearbyStation() throws Exception {
        List<NearStation> near = nearSquare();
        NearBMapFragment bmap = new NearBMapFragment();
        host(bmap);
        bmap.setmNearStations(near);
        assertEquals(near.size(), bmap.mOverlays.size());
    }
}
