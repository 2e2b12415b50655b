/*
 * Tests the search over locally stored lines and stations. setUp saves three lines and three
 * stations with LitePal, resets the tap guard and starts LocalSearchActivity. Helpers type text
 * and advance the looper 20 ms, read row names, and tap list positions after resetting the guard
 * each time. The tests cover matching and opening results, history records of kind 2, a location
 * broadcast without a fix, and the banner slot.
 */
package com.cymeto.suqianbus.trip;

import static com.cymeto.suqianbus.trip.BusMapTesting.nextTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.bean.Station;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The local line and station search (LocalSearchActivity) over the local database. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchJobsTest {
    /**
     * A fresh activity and controller for each test, built after the data is saved so the first
     * query sees it.
     */
    private ActivityController<LocalSearchActivity> c;
    private LocalSearchActivity a;

    @Before
    public void setUp() {
        Gson gson = new Gson();
        // Line names 1路, 2路 and 12路: typing 2 matches 12路 and 2路, and typing 1 matches 1路 and 12路.
        for (String l : new String[]{"{line_id:1,name:'1路'}", "{line_id:2,name:'2路'}", "{line_id:12,name:'12路'}"}) {
            gson.fromJson(l, Line.class).save();
        }
        for (String s : new String[]{"{station_id:1001,name:'火车站',lat:27.7335,lng:112.0011}",
                "{station_id:1013,name:'娄底南站',lat:27.698,lng:111.992}", "{station_id:1010,name:'市政府',lat:27.733,lng:112.015}"}) {
            gson.fromJson(s, Station.class).save();
        }
        nextTap();
        c = Robolectric.buildActivity(LocalSearchActivity.class).setup();
        a = c.get();
    }

    /**
     * Sets the text and advances the main looper 20 ms, so a search posted with a short delay has
     * run.
     */
    private void type(String text) {
        ((EditText) a.findViewById(R.id.as_et_edit)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.isp_tv_name)).getText().toString();
    }

    /**
     * Resets the tap guard before every tap, because taps within one test come closer together
     * than its interval allows.
     */
    private void tap(int listId, int position) {
        nextTap();
        ListView list = a.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    @Test
    public void searchesAsYouTypeAndOpensALineOrAStation() {
        ListView lines = a.findViewById(R.id.as_lv_line);
        ListView stations = a.findViewById(R.id.as_lv_station);
        type("2");
        assertEquals(View.VISIBLE, a.findViewById(R.id.as_sl_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.as_ll_history).getVisibility());
        // The two matches come back with 12路 first and 2路 second.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("12路", row(lines, 0));
        assertEquals("2路", row(lines, 1));
        assertEquals(View.GONE, stations.getVisibility());

        tap(R.id.as_lv_line, 1);
        Intent h5 = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        // Opening a line from the results passes flag 20011, and the URL path ends with 1;
        // reopening from history ends with 0.
        assertEquals(20011, h5.getIntExtra("args_flag", 0));
        assertTrue(h5.getStringExtra("args_url"), h5.getStringExtra("args_url").endsWith("bus-sketch/2/1/0/2路/1"));

        // 站 matches 娄底南站 and 火车站 but not 市政府; position 1 is 火车站, which opens CrossLineActivity
        // with that name.
        type("站");
        assertEquals(View.GONE, lines.getVisibility());
        assertEquals(2, stations.getAdapter().getCount());
        assertEquals("娄底南站", row(stations, 0));
        tap(R.id.as_lv_station, 1);
        Intent cross = shadowOf(a).getNextStartedActivity();
        assertEquals(CrossLineActivity.class.getName(), cross.getComponent().getClassName());
        assertEquals("火车站", cross.getStringExtra("args_data"));

        // Both opened results are kept as kind-2 records. Ordered by typeCode, the line comes
        // first with poi id 2, then the station with its stored latitude.
        List<Record> saved = LitePal.where("kind = 2").order("typeCode").find(Record.class);
        assertEquals(2, saved.size());
        assertEquals("2", saved.get(0).getPoiId());
        assertEquals("火车站", saved.get(1).getName());
        assertEquals(27.7335, saved.get(1).getLat(), 1e-6);

        // nothing matches: both result lists hide; clearing the text brings the history back
        type("机场");
        assertEquals(View.GONE, lines.getVisibility());
        assertEquals(View.GONE, stations.getVisibility());
        // The delete icon clears the text, which brings the history back and hides the icon
        // itself.
        a.findViewById(R.id.as_iv_del).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(View.VISIBLE, a.findViewById(R.id.as_ll_history).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.as_iv_del).getVisibility());
        c.destroy();
    }

    @Test
    public void historyOpensDeletesAndClears() {
        // Opens 火车站 and then 12路, the first match for 1, then clears the text. The pause and
        // resume refresh the history, and starts made during setup are dropped.
        type("站");
        tap(R.id.as_lv_station, 1);
        type("1");
        tap(R.id.as_lv_line, 0);
        type("");
        c.pause().resume();
        shadowOf(a).clearNextStartedActivities();

        ListView history = a.findViewById(R.id.as_lv_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2 + 1, history.getAdapter().getCount());  // two records and the clear button
        assertEquals("12路", row(history, 0));
        // The most recent record comes first: 12路, then 火车站.
        assertEquals("火车站", row(history, 1));

        tap(R.id.as_lv_history, 0);
        Intent h5 = shadowOf(a).getNextStartedActivity();
        assertTrue(h5.getStringExtra("args_url"), h5.getStringExtra("args_url").endsWith("bus-sketch/12/1/0/12路/0"));
        tap(R.id.as_lv_history, 1);
        assertEquals("火车站", shadowOf(a).getNextStartedActivity().getStringExtra("args_data"));

        // long press: confirm the delete
        history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 1);
        // Confirming deletes the station record, leaving one record plus the footer row.
        ShadowDialog.getLatestDialog().findViewById(R.id.dh_b_positive).performClick();
        assertEquals(1, LitePal.where("kind = 2").count(Record.class));
        assertEquals(1 + 1, history.getAdapter().getCount());

        // the footer clears the rest
        ListView list = history;
        // Row 1 is now the footer; its click clears every kind-2 record, shows a toast and hides
        // the history list.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("清空历史记录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LitePal.where("kind = 2").count(Record.class));
        assertEquals(View.GONE, history.getVisibility());
        c.destroy();
    }

    @Test
    public void locationBroadcastWithoutAFixIsTaken() {
        // An action_location broadcast with no fix attached must not finish or crash the screen.
        a.sendBroadcast(new Intent(a.getString(R.string.action_location)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        c.destroy();
    }

    @Test
    public void bannerAdSlotShowsWhenAdsAreOn() {
        // This screen's banner is keyed AD_CONFIG_5; it is committed before the second activity is
        // built, and both activities are torn down at the end.
        a.getSharedPreferences(a.getString(R.string.constant_database), Context.MODE_PRIVATE).edit().putString("AD_CONFIG_5", "1").commit();
        ActivityController<LocalSearchActivity> ads = Robolectric.buildActivity(LocalSearchActivity.class).setup();
        assertEquals(View.VISIBLE, ads.get().findViewById(R.id.ad_container).getVisibility());
        ads.destroy();
        c.destroy();
    }
}
