/*
 * Drives SplashActivity under Robolectric against the StandIn backend, which is started and reset
 * before each test, and reads results from the app's preferences file named by
 * R.string.constant_database. Each test builds a fresh activity and answers the consent dialog and
 * the location note by clicking their buttons. It then moves the main looper's clock forward with
 * later() so that the delayed jump to MainActivity fires. Along the way the tests check the stored
 * consent, the permission request and the ad container. They also check that leaving calls
 * stopLocation and then onDestroy on the location client, and that refusing the terms calls
 * System.exit(0).
 */
package com.cymeto.suqianbus.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.widget.CommonDialogBuild;
import com.cymeto.suqianbus.widget.PrivacyAgreementDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

import backend.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start: consent on the first run, the permission notes, the jump to MainActivity; later runs; refusal. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {
    private SuqianApplication app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // start() must report true or the test fails at once. reset() follows on every run so that
        // each test begins from the backend's reset state.
        assertTrue(StandIn.start());
        StandIn.reset();
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        // Consent, ad switches and start-up keys are read and written here through the same file
        // name the app resolves from its resources.
        sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
    }

    /**
     * Advances the paused main looper's clock and runs every task due by then, so delayed posts
     * fire without real waiting. The first test uses 1 s and then 3 s more, which shows the jump
     * comes after 1 s and no later than 4 s.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstRunAgreesAllowsLocationAndOpensMain() throws Exception {
        // setup() runs create, start and resume, so the consent dialog is already showing when
        // get() returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyAgreementDialog && consent.isShowing());
        assertNull(splash.mLocationClient);   // no location before the terms are accepted
        // the start-up requests: the ad places and the version file
        BindJobsTest.await(() -> sp.contains("AD_CONFIG_6") && sp.contains(app.getString(R.string.sf_url_h5)));
        // The start-up fetches finish off the main thread, which is why both keys are awaited
        // first. After that the ad place 1 switch reads "0" and the H5 base key holds server_base.
        assertEquals("0", sp.getString("AD_CONFIG_1", ""));
        assertEquals(app.getString(R.string.server_base), sp.getString(app.getString(R.string.sf_url_h5), ""));

        // A one-element array lets the lambda record the call, because locals captured by a lambda
        // must be effectively final.
        boolean[] told = {false};
        ((PrivacyAgreementDialog) consent).setAgreeClick(v -> told[0] = true);
        // Agreeing stores is_agree_agreement, runs the listener set just above and opens the
        // location note, which becomes the latest dialog.
        consent.findViewById(R.id.agree_agreement).performClick();
        assertTrue(sp.getBoolean("is_agree_agreement", false));
        assertTrue(told[0]);
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("为了在地图上显示您的位置，您手机的定位权限,您确定要申请吗？",
                ((TextView) note.findViewById(R.id.dc_tv_content)).getText().toString());
        // The positive button issues the permission request. Robolectric records it and also
        // starts the system's request-permissions activity, which is consumed below.
        note.findViewById(R.id.dc_b_positive).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // getNextStartedActivity pops the queue, so the later null check only sees activities
        // started after the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer a permission request, so the result is delivered by hand. 0
        // is PERMISSION_GRANTED for each requested permission.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});

        // One second in, nothing has started yet. After four seconds in all, MainActivity has been
        // started and the splash is finishing.
        later(1);
        assertNull(shadowOf(splash).getNextStartedActivity());
        later(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The location note answered by refusing, or by 取 消, still leads on to MainActivity. */
    @Test
    public void refusedOrCancelledLocationStillOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_agreement).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_b_positive).performClick();
        shadowOf(splash).getNextStartedActivity();   // the system's permission prompt
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, and the jump to MainActivity still happens within 4 s.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        later(4);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // commit() writes synchronously, so the next activity sees no consent and shows the terms
        // again.
        sp.edit().remove("is_agree_agreement").commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_agreement).performClick();
        // This time the note's negative button is used, so no permission request is made before
        // the jump.
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_b_negative).performClick();
        later(4);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsSwitchedOnStillOpensMain() throws Exception {
        // Both location permissions are granted before the activity starts, so the run to
        // MainActivity needs no answered request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BindJobsTest.await(() -> sp.contains("AD_CONFIG_6"));
        // The value is written only after the fetch has stored its own, so the fetch cannot
        // replace it. Agreeing then reads the ad switch as on.
        sp.edit().putString("AD_CONFIG_6", "1").commit();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_agreement).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.adsFl).getVisibility());
        later(4);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingStopsLocationAndReleasesTheNote() throws Exception {
        // The controller is kept so that the activity's lifecycle can be driven to destroy later.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_agreement).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_b_positive).performClick();
        later(1);
        // The static field is private, so it is read by reflection with setAccessible. get(null)
        // works because the field is static.
        java.lang.reflect.Field kept = CommonDialogBuild.class.getDeclaredField("dialog");
        kept.setAccessible(true);
        assertNull(kept.get(null));   // the answered note no longer holds the splash screen

        // With consent already stored, the second activity skips the dialog and creates its
        // location client during setup.
        sp.edit().putBoolean("is_agree_agreement", true).commit();
        c = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(c.get().mLocationClient);
        // The client the activity made is destroyed before the recording subclass takes its place
        // in the field.
        c.get().mLocationClient.onDestroy();
        java.util.List<String> calls = new java.util.ArrayList<>();
        c.get().mLocationClient = new AMapLocationClient(app) {   // records what leaving does to it
            @Override
            public void stopLocation() { calls.add("stop"); super.stopLocation(); }

            @Override
            public void onDestroy() { calls.add("destroy"); super.onDestroy(); }
        };
        // Lets the delayed jump run before the activity is taken down.
        later(4);
        // Leaving must call stopLocation and then onDestroy, once each. The list comparison checks
        // both the order and the count.
        c.pause().stop().destroy();
        assertEquals(java.util.List.of("stop", "destroy"), calls);
    }

    @Test
    public void laterRunsJumpStraightOn() {
        sp.edit().putBoolean("is_agree_agreement", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent stored, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        later(4);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheTermsExits() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The current manager is saved so that the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // A manager whose checkExit throws turns System.exit into a catchable exception instead of
        // ending the JVM. checkPermission is empty so that installing it and restoring the old one
        // are both allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            consent.findViewById(R.id.refuse_agreement).performClick();
            fail("the app should have exited");
        } catch (SecurityException e) {
            // The message carries the status passed to System.exit, here 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing stores no consent and dismisses the dialog before exiting.
        assertFalse(sp.getBoolean("is_agree_agreement", false));
        assertFalse(consent.isShowing());
    }
}
