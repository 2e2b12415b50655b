/*
 * Seeds LitePal with two lines and one station parsed by Gson, hosts LocalLineFragment in a bare
 * FragmentActivity, and types queries into its edit box, advancing the main looper after each one.
 * A single test runs search and then history, because the history list is built from the records
 * that the line and station clicks leave behind. Clicks go through the helpers from
 * AmapRouteJobsTest.
 */
package com.cymeto.suqianbus.main;

import static com.cymeto.suqianbus.route.AmapRouteJobsTest.click;
import static com.cymeto.suqianbus.route.AmapRouteJobsTest.itemClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.CrossLineActivity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.bean.Station;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The offline line and station search tab (LocalLineFragment) over the local database. */
@RunWith(RobolectricTestRunner.class)
public class LocalLineJobsTest {

    @Test
    public void searchOpenLineAndStationThenHistory() {
        SuqianApplication app = (SuqianApplication) RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        gson.fromJson("{\"line_id\":5,\"name\":\"5路\"}", Line.class).save();
        gson.fromJson("{\"line_id\":15,\"name\":\"15路\"}", Line.class).save();
        gson.fromJson("{\"station_id\":1005,\"name\":\"市中心医院\",\"lat\":27.7238,\"lng\":112.018}", Station.class).save();

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalLineFragment()).commitNow();
        EditText edit = host.findViewById(R.id.as_et_edit);
        edit.setText("5");
        // Runs main-looper work due within 900 ms of virtual time, so anything the text change
        // posted has run before the lists are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        ListView lines = host.findViewById(R.id.as_lv_line);
        // The query 5 matches both 5路 and 15路; the station list stays hidden because the only
        // station name has no 5 in it.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals(View.GONE, host.findViewById(R.id.as_lv_station).getVisibility());
        itemClick(lines, 1);
        Intent h5 = shadowOf(host).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals(app.getH5Url2() + "bus-sketch/5/1/0/5路/0", h5.getStringExtra(app.getString(R.string.args_url)));

        edit.setText("医院");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        itemClick((ListView) host.findViewById(R.id.as_lv_station), 0);
        Intent cross = shadowOf(host).getNextStartedActivity();
        assertEquals(CrossLineActivity.class.getName(), cross.getComponent().getClassName());
        assertEquals("市中心医院", cross.getStringExtra(app.getString(R.string.args_data)));
        // The line and the station opened above each left one record with kind 2.
        assertEquals(2, LitePal.where("kind = 2").count(Record.class));

        // clearing the text shows the history: the station record opens its lines again
        click(host.findViewById(R.id.as_iv_del));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // History is read only after a pause and resume, which runs the fragment's resume path
        // first.
        controller.pause().resume();
        assertEquals(View.VISIBLE, host.findViewById(R.id.as_ll_history).getVisibility());
        ListView history = host.findViewById(R.id.as_lv_history);
        // The adapter has one row more than there are records; that trailing row is clicked below
        // to clear history.
        assertEquals(2, history.getAdapter().getCount() - 1);
        // Record order is not assumed; the station's position comes from comparing the first
        // record's type code with R.integer.type_station.
        int station = ((Record) history.getAdapter().getItem(0)).getTypeCode() == app.getResources().getInteger(R.integer.type_station) ? 0 : 1;
        itemClick(history, station);
        assertEquals("市中心医院", shadowOf(host).getNextStartedActivity().getStringExtra(app.getString(R.string.args_data)));
        history.getOnItemLongClickListener().onItemLongClick(history, null, station, station);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除- 市中心医院 ?", ((TextView) hint.findViewById(R.id.dh_tv_content)).getText().toString());
        click(hint.findViewById(R.id.dh_b_positive));
        assertEquals(1, history.getAdapter().getCount() - 1);
        // With one record left, position 1 is the trailing row, so clicking it must toast, delete
        // every kind-2 record and hide the list.
        click(history.getAdapter().getView(1, null, history));
        assertEquals("清空历史记录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LitePal.where("kind = 2").count(Record.class));
        assertEquals(View.GONE, history.getVisibility());
    }
}
