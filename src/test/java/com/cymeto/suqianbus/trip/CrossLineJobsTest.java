/*
 * Checks the screen listing the lines through a station, with data from the StandIn server and
 * only 1路 stored locally. Each test opens CrossLineActivity with a station name under args_data
 * and waits for the list or a toast. It then checks row text, direction changes made by simulated
 * swipes, taps on rows, and the server's message for a station no line serves.
 */
package com.cymeto.suqianbus.trip;

import static com.cymeto.suqianbus.trip.BusMapTesting.await;
import static com.cymeto.suqianbus.trip.BusMapTesting.nextTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StandIn;

/** The lines through a station (CrossLineActivity) from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrossLineJobsTest {

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        StandIn.reset();
        // only 1路 is in the local database
        new Gson().fromJson("{line_id:1,name:'1路'}", Line.class).save();
        nextTap();
    }

    /**
     * Builds and resumes the screen for a station name passed under the literal key args_data.
     */
    private static ActivityController<CrossLineActivity> open(String station) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossLineActivity.class);
        intent.putExtra("args_data", station);
        return Robolectric.buildActivity(CrossLineActivity.class, intent).setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A quick horizontal swipe across a row, as a finger would do it. */
    private static void swipe(ListView list, View row, float fromX, float toX) {
        // Dispatches a down event at fromX, three moves at quarter steps and an up event at toX,
        // 10 ms apart, all at the row's vertical centre. From 280 to 40 the moves fall at 220, 160
        // and 100.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void listsTheLinesAndSwitchesDirectionBySwipe() {
        ActivityController<CrossLineActivity> c = open("娄星广场");
        CrossLineActivity a = c.get();
        assertEquals("娄星广场", ((TextView) a.findViewById(R.id.acl_tv_station)).getText().toString());
        ListView list = a.findViewById(R.id.acl_lv_list);
        // Waits for both adapter items and two laid-out children, so getChildAt returns real rows.
        await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

        View row = list.getChildAt(0);
        assertEquals("1路", text(row, R.id.icb_tv_name));
        assertEquals("汽车总站", text(row, R.id.icb_tv_from));
        assertEquals("人文科技学院", text(row, R.id.icb_tv_to));
        assertEquals("首：06:30   末：20:30", text(row, R.id.icb_tv_hint));
        // The count reads either as a stop distance or as 无车辆信息.
        assertTrue(text(row, R.id.icb_tv_count), text(row, R.id.icb_tv_count).matches("距离\\d+站|无车辆信息"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.icb_check).getVisibility());
        // 2路 is not in the local database: its id stands in for the name
        assertEquals("2", text(list.getChildAt(1), R.id.icb_tv_name));

        // swipe left: the other direction; swipe right: back again
        swipe(list, row, 280, 40);
        await(() -> "人文科技学院".equals(text(row, R.id.icb_tv_from)));
        assertEquals("汽车总站", text(row, R.id.icb_tv_to));
        assertEquals(R.id.icb_down, ((RadioGroup) row.findViewById(R.id.icb_check)).getCheckedRadioButtonId());
        swipe(list, row, 40, 280);
        await(() -> "汽车总站".equals(text(row, R.id.icb_tv_from)));
        assertEquals(R.id.icb_up, ((RadioGroup) row.findViewById(R.id.icb_check)).getCheckedRadioButtonId());

        // a tap opens the line's page; a line missing locally only says so
        list.performItemClick(row, 0, 0);
        Intent h5 = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("args_url"), h5.getStringExtra("args_url").endsWith("bus-sketch/1/1/1003/1路/0"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("线路为空", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }

    @Test
    public void aStationNoLinePassesShowsTheServersWord() {
        // For a station no line serves, the server's message becomes the toast and the list stays
        // empty.
        ActivityController<CrossLineActivity> c = open("不存在的站");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有经过该站点的线路", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) c.get().findViewById(R.id.acl_lv_list)).getAdapter().getCount());
        c.destroy();
    }
}
