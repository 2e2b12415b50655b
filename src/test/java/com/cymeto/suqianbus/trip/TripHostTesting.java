/*
 * Base class for the trip tab's tests. Before each test it starts and resets StandIn and opens the
 * app's SharedPreferences named by constant_database. host builds MainActivity and adds the
 * fragment under test on top of it. click and clickView clear OnClickHelper's repeat guard before
 * each click, and started returns the next intent the host launched. host and hostController stay
 * null until host runs, so click and started need host first.
 */
package com.cymeto.suqianbus.trip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.main.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.StandIn;

/** What the trip tab's tests share: the running stand-in, the prefs and MainActivity as the fragments' host. */
abstract class TripHostTesting {
    SuqianApplication app;
    SharedPreferences sp;
    MainActivity host;
    ActivityController<MainActivity> hostController;

    @Before
    public void startStandIn() {
        assertTrue(StandIn.start());
        StandIn.reset();
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
    }

    String s(int id) {
        return app.getString(id);
    }

    /**
     * Polls for up to 15 s of wall time, idling the main looper and sleeping 20 ms each round so
     * background threads can progress. A final idle runs any work posted after the condition
     * turned true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment under test sits in MainActivity, its host, on top of the tabs. */
    <F extends Fragment> F host(F fragment) {
        hostController = Robolectric.buildActivity(MainActivity.class).setup();
        host = hostController.get();
        // commitNow adds the fragment synchronously into android.R.id.content, above the tabs
        // MainActivity already shows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    void click(int id) {
        clickView(host.findViewById(id));
    }

    void clickView(View v) {
        try { // the 1 s double-tap guard runs on wall time
            java.lang.reflect.Field f = OnClickHelper.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // lastClickTime is static, so setLong takes null as the target; zero lies far behind
            // the current time, so the next click never counts as a repeat.
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        // Idling runs whatever the click handler posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent started() {
        Intent i = shadowOf(host).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return i;
    }
}
