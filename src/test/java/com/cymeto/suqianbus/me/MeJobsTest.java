/*
 * Drives the Me tab through Robolectric against the StandIn server. Each test resets StandIn and
 * clears the preferences file, hosts a fresh MeFragment over MainActivity's content view, then
 * checks texts, the banner's ad count and the activities that taps start. Login goes through the
 * real LoginActivity with a fixed phone and password. Some tests first start InitService and wait
 * for the balance or the ad table to appear. tearDown clears AmapLocationService's static field,
 * destroys the host and unregisters InitService from the default EventBus, so nothing carries into
 * the next test in the same process.
 */
package com.cymeto.suqianbus.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.common.event.OtherDeviceLoginEvent;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.me.fragment.MeFragment;
import com.cymeto.suqianbus.widget.InitService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandIn;

import static com.cymeto.suqianbus.me.LoginJobsTest.await;
import static com.cymeto.suqianbus.me.LoginJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (MeFragment in MainActivity) against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * Application context, used for resource strings and the preferences file.
     */
    private Context app;
    /**
     * Preferences file named by constant_database; it is cleared before each test, so the tab
     * first shows the login entry.
     */
    private SharedPreferences sp;
    /**
     * Set by show() or directly by a test; stays null when no activity is built, which tearDown
     * checks.
     */
    private ActivityController<MainActivity> host;
    private InitService sync;   // registered on the process-wide EventBus: later tests' LoginEvents must not reach it

    @Before
    public void setUp() {
        // start() must report success; reset() drops whatever earlier tests left on the server.
        assertTrue(StandIn.start());
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the cleared file is in place before any activity reads
        // it.
        sp.edit().clear().commit();
    }

    @After
    public void tearDown() throws Exception {
        // AmapLocationService is a process-wide instance made by MainActivity; later tests start without it
        java.lang.reflect.Field service = com.cymeto.suqianbus.widget.AmapLocationService.class.getDeclaredField("service");
        // set(null, null) writes the static field; the null receiver works only because the field
        // is static.
        service.setAccessible(true);
        service.set(null, null);
        // The controller is walked through pause, stop and destroy in lifecycle order.
        if (host != null) host.pause().stop().destroy();
        if (sync != null) EventBus.getDefault().unregister(sync);
    }

    /**
     * Adds the fragment with commitNow so its view exists at once, then idles the main looper so
     * posted start-up work runs; the returned window root lets tests find views of both the
     * activity and the fragment.
     */
    private View show() {
        host = Robolectric.buildActivity(MainActivity.class).setup();   // the tab's host, the fragment on top
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MeFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host.get().findViewById(R.id.fm_tv_account).getRootView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next Intent the host started, or null when none, which the signed-out test relies
     * on.
     */
    private Intent next() {
        return shadowOf(host.get()).getNextStartedActivity();
    }

    /** Logs in through the login screen the tab opens, as a user would. */
    private void logInFrom(View root) throws InterruptedException {
        tap(root.findViewById(R.id.fm_tv_account));
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) a.findViewById(R.id.al_et_login_phone)).setText("13800000002");
        ((EditText) a.findViewById(R.id.al_et_login_password)).setText("abc123");
        tap(a.findViewById(R.id.prvacy_select1));
        tap(a.findViewById(R.id.al_b_login));
        // Both conditions are needed: the screen finishing alone does not mean the account reply
        // has been stored.
        await(() -> a.isFinishing() && sp.contains(app.getString(R.string.sf_pay_balance)));   // after the account reply
        // Pause then resume mimics returning from the login screen; the following assertions rely
        // on the tab refreshing itself on resume.
        host.pause().resume();
    }

    @Test
    public void showsTheAccountSummary() throws Exception {
        View root = show();
        // Signed out, the tab shows the login entry and the activation hint; signed in, the phone
        // 13800000002 is masked to 138****0002 and the balance reads 12.5 with a trailing space.
        assertEquals("我要登录", text(root, R.id.fm_tv_account));
        assertEquals("请激活支付账号 ", text(root, R.id.fm_tv_balance));
        logInFrom(root);
        assertEquals("138****0002", text(root, R.id.fm_tv_account));
        assertEquals("12.5 ", text(root, R.id.fm_tv_balance));
    }

    @Test
    public void showsTheBalanceAfterTheStartUpSync() throws Exception {
        sp.edit().putString(app.getString(R.string.sf_user_account), "13800000002")
                .putString(app.getString(R.string.sf_user_pwd), "abc123").commit();
        // flags 0 and startId 1; keeping the service in sync lets tearDown unregister it from the
        // bus.
        sync = Robolectric.buildService(InitService.class).create().startCommand(0, 1).get();
        await(() -> sp.contains(app.getString(R.string.sf_pay_balance)));
        assertEquals("12.5 ", text(show(), R.id.fm_tv_balance));
    }

    @Test
    public void showsTheAdsOfPlaceThreeInTheBanner() throws Exception {
        sync = Robolectric.buildService(InitService.class).create().startCommand(0, 1).get();
        // Polls the LitePal table until InitService has stored at least one ad.
        await(() -> LitePal.count(Adverte.class) > 0);
        View root = show();
        ViewPager pager = findPager(root.findViewById(R.id.fm_b_ad));
        // The pager must hold exactly the stored ads with show_place 3, and the next line pins
        // that count to 1.
        assertEquals(LitePal.where("show_place = 3").find(Adverte.class).size(), pager.getAdapter().getCount());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void aNewViewOfTheTabShowsEachAdOnce() throws Exception {
        sync = Robolectric.buildService(InitService.class).create().startCommand(0, 1).get();
        await(() -> LitePal.count(Adverte.class) > 0);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        MeFragment me = MeFragment.newInstance();
        androidx.fragment.app.FragmentManager fm = host.get().getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, me).commitNow();
        // Detach and attach destroy and rebuild the view on the same instance, so a count other
        // than 1 would show the ads being added again.
        fm.beginTransaction().detach(me).commitNow();                  // the view goes, the fragment stays
        fm.beginTransaction().attach(me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, findPager(me.getView().findViewById(R.id.fm_b_ad)).getAdapter().getCount());
    }

    /**
     * Depth-first search for the first ViewPager under v; returns null if there is none.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void signedOutEntriesAskToLogInFirst() {
        View root = show();
        tap(root.findViewById(R.id.fm_b_order));
        Dialog hint = ShadowDialog.getLatestDialog();
        // Signed out, the order entry asks through a dialog; its negative button opens
        // LoginActivity, the feedback dialog's positive button cancels with nothing started, and
        // the icon shows only a toast.
        assertEquals("您当前未登录账号，是否登录？", ((TextView) hint.findViewById(R.id.dh_tv_content)).getText().toString());
        tap(hint.findViewById(R.id.dh_b_negative));                   // "登 录"
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tap(root.findViewById(R.id.feed_back_iv));
        Dialog hint2 = ShadowDialog.getLatestDialog();
        tap(hint2.findViewById(R.id.dh_b_positive));                  // "取 消"
        assertNull(next());
        tap(root.findViewById(R.id.fm_iv_icon));
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void signedInEntriesOpenTheirScreens() throws Exception {
        View root = show();
        logInFrom(root);
        tap(root.findViewById(R.id.fm_b_order));
        assertEquals(OrderActivity.class.getName(), next().getComponent().getClassName());
        tap(root.findViewById(R.id.fm_iv_icon));
        assertEquals(PersonCenterActivity.class.getName(), next().getComponent().getClassName());
        tap(root.findViewById(R.id.feed_back_iv));
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        tap(root.findViewById(R.id.fm_ib_setting));
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        tap(root.findViewById(R.id.fm_b_balance));
        Intent balance = next();
        assertEquals(H5Activity.class.getName(), balance.getComponent().getClassName());
        // getIntExtra falls back to 0 when the flag extra is absent.
        assertEquals(app.getResources().getInteger(R.integer.flag_null), balance.getIntExtra(app.getString(R.string.args_flag), 0));
        // Only the end of the URL is checked, the same path with the label of the entry tapped.
        assertTrue(balance.getStringExtra(app.getString(R.string.args_url)).endsWith("402/余额"));
        tap(root.findViewById(R.id.fm_b_ic));
        assertTrue(next().getStringExtra(app.getString(R.string.args_url)).endsWith("402/IC卡"));
    }

    @Test
    public void loggedInOnAnotherDeviceShowsTheLoginEntry() throws Exception {
        View root = show();
        logInFrom(root);
        // No looper idle follows the post, so the assertion needs the tab to react while the event
        // is delivered.
        EventBus.getDefault().post(new OtherDeviceLoginEvent("账号在其他设备登录"));
        assertEquals("我要登录", text(root, R.id.fm_tv_account));
    }
}
