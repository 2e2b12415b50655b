/*
 * Exercises the trip tab's collected-lines page, hosted through TripHostTesting, against the
 * StandIn server. Collections are seeded by posting set_collection_info straight to the server.
 * The fragment is then hosted, and the main looper is advanced in fake time to fire its polls
 * (first one second after resume, then every ten seconds), while await waits for real replies. The
 * tests cover the signed-out hint, row contents and navigation, a rejected user, polling stopped
 * while paused, lines missing locally, and a reply that arrives after the fragment is removed.
 */
package com.cymeto.suqianbus.trip;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.me.LoginActivity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.fragment.CollectFragment;
import com.cymeto.suqianbus.widget.InitService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import backend.StandIn;

import static com.cymeto.suqianbus.trip.BusMapTesting.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip tab's collected lines: CollectFragment (the tab's page 0) and CollectLineActivity. */
@RunWith(RobolectricTestRunner.class)
public class CollectLinesJobsTest extends TripHostTesting {
    /**
     * Reads a TextView's text under the given root by id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Posts to the server's user_query.aspx endpoint as a form field named req holding URL-encoded
     * JSON and returns the reply body. params is inserted as raw JSON, so callers must pass a
     * well-formed object.
     */
    private static String post(String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.port() + "/Api/user_query.aspx").openConnection();
        c.setDoOutput(true);
        // E.g. method set_collection_info with params {"user_id":"1"} gives
        // {"method":"set_collection_info","params":{"user_id":"1"},"version":"1.0","phone_type":1}.
        String req = "{\"method\":\"" + method + "\",\"params\":" + params + ",\"version\":\"1.0\",\"phone_type\":1}";
        try (OutputStream o = c.getOutputStream()) {
            o.write(("req=" + URLEncoder.encode(req, "UTF-8")).getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** What the user collected earlier on the line pages (stand-in state). */
    private static void collect(String lineId, String lineName, String stationId, String stationName) throws Exception {
        String r = post("set_collection_info", "{\"user_id\":\"1\",\"object_kind\":\"2\",\"object_id\":\"" + lineId
                + "\",\"object_name\":\"" + lineName + "\",\"station_id\":\"" + stationId + "\",\"station_name\":\"" + stationName + "\"}");
        // Fails the test, with the reply as its message, unless the reply contains result_code
        // 200.
        assertTrue(r, r.contains("\"result_code\":200"));
    }

    /** Signed in as user 1, lines and stations in the local database: the app's start-up sync. */
    private void signInAndSync() throws InterruptedException {
        // Stores account and password and runs InitService once through create and startCommand.
        // It then waits until both the user id and the line-init value in preferences are
        // non-empty.
        sp.edit().putString(s(R.string.sf_user_account), "13800000001").putString(s(R.string.sf_user_pwd), "123456").commit();
        Robolectric.buildService(InitService.class).create().startCommand(0, 1);
        await(() -> !sp.getString(s(R.string.sf_user_id), "").isEmpty() && !sp.getString(s(R.string.sf_init_line), "").isEmpty());
    }

    // ---------------------------------------------------------------- CollectFragment, CollectLineActivity

    @Test
    public void signedOutCollectShowsLoginHint() {
        // With no stored user, the hint block shows, the list container is gone, and the login
        // button starts LoginActivity.
        CollectFragment f = host(new CollectFragment());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.fc_ll_hint).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.fc_rl_collects).getVisibility());
        click(R.id.fc_b_login);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void collectedLinesWithLiveDistanceRefreshAndOpen() throws Exception {
        signInAndSync();
        collect("1", "1路", "1003", "娄星广场");
        collect("2", "2路", "1003", "娄星广场");
        CollectFragment f = host(new CollectFragment());
        RecyclerView list = f.getView().findViewById(R.id.fc_lv_collects);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // first poll 1 s after resume
        // Waits for two rows and for row 0's count text to be non-empty, so that row is fully
        // filled before its fields are read.
        await(() -> list.getAdapter().getItemCount() == 2 && rowText(list, 0, R.id.ibc_tv_count).length() > 0);
        assertEquals("1路", rowText(list, 0, R.id.ibc_tv_line));
        assertEquals("娄星广场", rowText(list, 0, R.id.ibc_tv_station));
        assertEquals("首:06:30 末:20:30", rowText(list, 0, R.id.ibc_tv_time));
        assertEquals("开往人文科技学院", rowText(list, 0, R.id.ibc_tv_to));
        // The count is either a stop distance or 暂无车辆, and the distance may be empty when there is
        // no vehicle.
        assertTrue(rowText(list, 0, R.id.ibc_tv_count).matches("相距\\d+站|暂无车辆"));
        assertTrue(rowText(list, 0, R.id.ibc_tv_distance).matches("\\d+m|"));

        // collected elsewhere meanwhile: the 10 s poll picks it up, with the footer after three rows
        collect("3", "3路", "1009", "珠山公园");
        // A second station on 1路 is its own collection, so four collections exist. The list shows
        // three rows with the footer as the fourth item, which makes row 3 the footer.
        collect("1", "1路", "1005", "市中心医院");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> list.getAdapter().getItemCount() == 4);

        clickView(row(list, 0));
        Intent line = started();
        assertEquals(H5Activity.class.getName(), line.getComponent().getClassName());
        // The line page URL is built from the H5 base with the line id, 1003 and the line name in
        // its path.
        assertEquals(app.getH5Url2() + "bus-sketch/1/1/1003/1路/0", line.getStringExtra(s(R.string.args_url)));

        // The footer's load-more opens CollectLineActivity; that start is read from the
        // application's shadow.
        clickView(row(list, 3).findViewById(R.id.ft_loadmore));
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(CollectLineActivity.class.getName(), all.getComponent().getClassName());
        CollectLineActivity page = Robolectric.buildActivity(CollectLineActivity.class, all).setup().get();
        RecyclerView lines = page.findViewById(R.id.acol_rv_collect);
        // A RecyclerView lays out no children until measured and laid out, so it is sized to 1080
        // by 2000 before findViewByPosition.
        lines.measure(0, 0);
        lines.layout(0, 0, 1080, 2000);
        assertEquals(3, lines.getAdapter().getItemCount()); // one row per line name
        View second = lines.getLayoutManager().findViewByPosition(1);
        assertEquals("2路", text(second, R.id.ibcl_name));
        assertEquals("娄底南站", text(second, R.id.ibcl_origin_station));
        clickView(second);
        assertEquals(app.getH5Url2() + "bus-sketch/2/1/1003/2路/0",
                shadowOf(page).getNextStartedActivity().getStringExtra(s(R.string.args_url)));
        clickView(page.findViewById(R.id.acol_ib_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void collectRejectedByServerShowsHint() throws Exception {
        // User 99 is stored without a password, and the server rejects it: the hint text shows and
        // the list stays hidden.
        sp.edit().putString(s(R.string.sf_user_account), "13800000009").putString(s(R.string.sf_user_id), "99").commit();
        CollectFragment f = host(new CollectFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> f.getView().findViewById(R.id.fc_tv_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.getView().findViewById(R.id.fc_lv_collects).getVisibility());
    }

    @Test
    public void pausedCollectStopsPollingAndResumesWithOnePoll() throws Exception {
        sp.edit().putString(s(R.string.sf_user_account), "13800000009").putString(s(R.string.sf_user_id), "99").commit();
        host(new CollectFragment());
        // Receiver count before any poll, compared after resume to show that resume adds no extra
        // receiver.
        int receivers = actionReceivers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> calls("get_collection_info") > 0);
        // Real-time sleeps give replies that are already in flight time to land before counts are
        // compared.
        Thread.sleep(300);

        // While paused, thirty seconds of looper time must bring no new get_collection_info call.
        hostController.pause();
        int asked = calls("get_collection_info");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        assertEquals(asked, calls("get_collection_info"));

        // After resume, the receiver count is unchanged and a poll is due within one second.
        hostController.resume();
        assertEquals(receivers, actionReceivers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> calls("get_collection_info") > asked);
    }

    @Test
    public void lineMissingHereLeavesTheOtherCollections() throws Exception {
        sp.edit().putString(s(R.string.sf_user_account), "13800000001").putString(s(R.string.sf_user_id), "1").commit();
        new Gson().fromJson("{line_id:2,name:'2路'}", Line.class).save(); // line 1 is not in the local data
        collect("1", "1路", "1003", "娄星广场");
        collect("2", "2路", "1003", "娄星广场");
        CollectFragment f = host(new CollectFragment());
        RecyclerView list = f.getView().findViewById(R.id.fc_lv_collects);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2路", rowText(list, 0, R.id.ibc_tv_line));
    }

    @Test
    public void collectReplyAfterTheFragmentIsGoneIsDropped() throws Exception {
        sp.edit().putString(s(R.string.sf_user_account), "13800000009").putString(s(R.string.sf_user_id), "99").commit();
        CollectFragment f = host(new CollectFragment());
        // the page asks, as its poll does, and is gone before the reply comes
        java.lang.reflect.Method ask = CollectFragment.class.getDeclaredMethod("getCollectionInfo");
        ask.setAccessible(true);
        ask.invoke(f);
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // the main screen's own page asks after it, and has its reply
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The host's own collected page gets its rejection and hides its list. The loop then gives
        // the removed fragment's reply time to be handled; any exception thrown while handling it
        // fails the test, and the fragment must stay detached.
        await(() -> host.findViewById(R.id.fc_lv_collects).getVisibility() == View.GONE);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(f.isAdded());
    }

    /** The collected page's broadcast receivers now registered (the main screen has its own page too). */
    private int actionReceivers() {
        // Counts registered receivers whose class name ends with CollectFragment$ActionReceiver,
        // whatever fragment registered them.
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.broadcastReceiver.getClass().getName().endsWith("CollectFragment$ActionReceiver")) n++;
        return n;
    }

    /**
     * Measures and lays the list out first; the result is null when position i is not laid out.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static String rowText(RecyclerView list, int i, int id) {
        View r = row(list, i);
        // A missing row reads as an empty string, so await conditions can poll before the row
        // exists.
        return r == null ? "" : text(r, id);
    }
}
