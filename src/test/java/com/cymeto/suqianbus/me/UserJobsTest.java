/*
 * Logs in through LoginActivity with phone 13800000001 and password 123456, then checks that
 * UserActivity shows the profile that login stored and that its back button hands over to
 * MainActivity. Preferences are cleared first, so the only profile UserActivity can read is the
 * one written by this login.
 */
package com.cymeto.suqianbus.me;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandIn;

import static com.cymeto.suqianbus.me.LoginJobsTest.await;
import static com.cymeto.suqianbus.me.LoginJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserActivity shows the profile a login stored, and leaves for the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Test
    public void showsTheStoredProfileAndReturnsToMain() throws Exception {
        // The test stops at once if StandIn.start returns false. The reset comes next, so the
        // login below runs against StandIn's reset state.
        assertTrue(StandIn.start());
        StandIn.reset();
        Context app = RuntimeEnvironment.getApplication();
        // Wiping the preferences file named by constant_database, with a synchronous commit, means
        // no earlier test's profile can satisfy the assertions below.
        app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.al_et_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.al_et_login_password)).setText("123456");
        // The privacy box is ticked before the login tap. tap and await are the helpers that
        // LoginJobsTest exposes.
        tap(login.findViewById(R.id.prvacy_select1));
        tap(login.findViewById(R.id.al_b_login));
        // Login finishing its own activity is the sign that the profile has been written;
        // UserActivity must not be built before then.
        await(login::isFinishing);

        // Built only now, so that its setup reads the values the login just stored.
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("娄小底", ((TextView) a.findViewById(R.id.au_tv_nick)).getText().toString());
        assertEquals("1990-05-01", ((TextView) a.findViewById(R.id.au_tv_birth)).getText().toString());
        assertEquals("张三", ((TextView) a.findViewById(R.id.au_tv_name)).getText().toString());
        assertEquals("每天坐公交", ((TextView) a.findViewById(R.id.au_et_remark)).getText().toString());
        // The back arrow must both finish UserActivity and start MainActivity.
        a.findViewById(R.id.au_iv_back).performClick();
        assertTrue(a.isFinishing());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are masked, so other flags may be set as well; only FLAG_ACTIVITY_SINGLE_TOP
        // is required.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }
}
