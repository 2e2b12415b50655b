/*
 * Robolectric tests of the static flow in LocationHelper, run against a shadow LocationManager.
 * The tests push simulated GPS fixes and run the main looper so the listener fires. They expect
 * the first fix to reach every waiting callback after CoordTransform converts it. Later fixes only
 * update LocationParams.location, and a later startLocation answers at once with that stored
 * value. Denied permissions and disabled providers should each give one fixed error string. setUp
 * resets the helper's static fields through reflection, so one test's listener, queue or stored
 * fix cannot leak into the next.
 */
package heweather.com.weathernetsdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Every callback, success or error, lands in this one list in arrival order, so a test can
     * check both how many answers came and which kinds. Successes are formatted to six decimals so
     * they compare as strings.
     */
    private final List<String> answers = new ArrayList<>();
    private final LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {
        @Override
        public void getLocationXY(double longitude, double latitude) {
            answers.add(String.format("%.6f,%.6f", longitude, latitude));
        }

        @Override
        public void getLocationError(String error) {
            answers.add(error);
        }
    };
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        // the helper keeps its state in statics; start each test as a fresh process would
        ReflectionHelpers.setStaticField(LocationHelper.class, "locationManager", null);
        ReflectionHelpers.setStaticField(LocationHelper.class, "locationListener", null);
        ReflectionHelpers.setStaticField(LocationHelper.class, "firstFix", true);
        ReflectionHelpers.setStaticField(LocationHelper.class, "hasGpsFix", false);
        // The waiting list is emptied in place rather than replaced, so the helper keeps the same
        // list object it already holds.
        ReflectionHelpers.<List<?>>getStaticField(LocationHelper.class, "waiting").clear();
        // Tests compare against this shared latest-fix string, so a value left over from an
        // earlier test must not satisfy an assertion.
        LocationParams.location = null;
        app = RuntimeEnvironment.getApplication();
        // This shadow is how tests switch providers on or off and inject fixes.
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds a GPS fix that carries both a wall-clock time and an elapsed-realtime time, both
     * taken from the moment of the call.
     */
    private static Location fix(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void firstFixIsTransformedAndLaterCallsGetTheLatest() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        LocationHelper.startLocation(app, callback);
        locations.simulateLocation(fix(111.993, 27.7)); // WGS-84, Loudi
        // Runs the listener work that simulateLocation posted to the main looper, so the callback
        // has fired before the asserts.
        ShadowLooper.idleMainLooper();

        double[] expected = CoordTransform.transform(111.993, 27.7);
        // Guards the test itself: each axis must move by more than 0.001 degrees. If the raw
        // WGS-84 point were passed through unchanged, the test would fail here instead of passing
        // by coincidence.
        assertTrue("moved onto GCJ-02", Math.abs(expected[0] - 111.993) > 0.001 && Math.abs(expected[1] - 27.7) > 0.001);
        String first = String.format("%.6f,%.6f", expected[0], expected[1]);
        assertEquals(List.of(first), answers);

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS); // the helper asks for a fix every 15 s
        locations.simulateLocation(fix(112.0, 27.71)); // an update: stored, no second callback
        ShadowLooper.idleMainLooper();
        // The second fix must not produce another callback; only the stored value changes.
        assertEquals(1, answers.size());
        double[] latest = CoordTransform.transform(112.0, 27.71);
        // The stored value is built by plain concatenation of the full doubles, not the
        // six-decimal format, so the expected string is built the same way.
        assertEquals(latest[0] + "," + latest[1], LocationParams.location);

        LocationHelper.startLocation(app, callback); // a later call answers with the latest fix at once
        assertEquals(String.format("%.6f,%.6f", latest[0], latest[1]), answers.get(1));
        // Releases the listener. Together with the reset in setUp, this keeps the next test's
        // fixes from reaching this test's callbacks.
        LocationHelper.stopLocation();
    }

    @Test
    public void aSecondCallerBeforeTheFirstFixGetsItToo() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<String> second = new ArrayList<>();
        // Both callers register before any fix arrives, so the second one has to wait in the
        // helper's queue rather than get a stored answer.
        LocationHelper.startLocation(app, callback);
        LocationHelper.startLocation(app, new LocationHelper.LocationCallback() {
            @Override
            public void getLocationXY(double longitude, double latitude) {
                second.add(longitude + "," + latitude);
            }

            @Override
            public void getLocationError(String error) {
                second.add(error);
            }
        });
        locations.simulateLocation(fix(111.993, 27.7));
        ShadowLooper.idleMainLooper();

        assertEquals(1, answers.size());
        // The second callback concatenates full doubles like LocationParams.location does. One
        // equal entry means the queued caller got the same converted fix, exactly once.
        assertEquals(List.of(LocationParams.location), second);
        LocationHelper.stopLocation();
    }

    @Test
    public void errorsWithoutPermissionAndWithProvidersOff() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permissions denied, the expected answer is the "no access" error, with no fix
        // involved.
        LocationHelper.startLocation(app, callback);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationHelper.startLocation(app, callback);

        // Errors are compared exactly, including the leading and trailing spaces. The order shows
        // that the permission check gave the first error and the provider check the second.
        assertEquals(List.of(" GPS is error [ no access ] ", " GPS is error [ not open ] "), answers);
    }
}
