/*
 * Tests H5Activity, NewsFragment and CompanyFragment by calling their BridgeWebView's native
 * handlers the way a page script would and reading the JavaScript sent back. fromPage pushes a
 * call through the bridge's page-side interface with callback id js_1, drains the main looper and
 * returns the last evaluated script. answer cuts the response argument out of that script. h5
 * builds the activity from flag, URL and optional title extras, and title reads the toolbar text.
 * Collection tests store a signed-in account in preferences first, and the failure cases reuse
 * LoginJobsTest.whileTheServerFails so that the server answers with HTTP 500.
 */
package com.cymeto.suqianbus.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.news.CompanyFragment;
import com.cymeto.suqianbus.news.NewsFragment;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import backend.StandIn;

import static com.cymeto.suqianbus.me.LoginJobsTest.whileTheServerFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5Activity's titles and JS handlers, and the news and company pages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {
    private SuqianApplication app;

    @Before
    public void setUp() {
        // The test fails at once if the backend cannot start. It is reset before every test.
        assertTrue(StandIn.start());
        StandIn.reset();
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
    }

    /** What the page script does: calls a native handler; returns the JS the answer was sent back with. */
    static String fromPage(BridgeWebView web, String handler, String data) {
        // The page side is the object registered under INTERFACE_NAME, and calling send on it
        // mimics the page's script. Idling runs the handler and anything it posts to the main
        // thread. A handler that answers after a network call may not have answered yet, which is
        // why those tests await instead.
        ShadowWebView shadow = shadowOf(web);
        ((BridgeWebView.PageSide) shadow.getJavascriptInterface(BridgeWebView.INTERFACE_NAME)).send(handler, data, "js_1");
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getLastEvaluatedJavascript();
    }

    private static String answer(BridgeWebView web, String handler, String data) throws Exception {
        String js = fromPage(web, handler, data);
        // The answer script has the form _respond("js_1",<json>), so the JSON argument lies
        // between the first comma and the last ')'. Wrapping it in [ ] parses it as a one-element
        // array, which unquotes a JSON string. For example, _respond("js_1","1") yields 1. The
        // cast fails if the argument is not a string.
        String arg = js.substring(js.indexOf(',') + 1, js.lastIndexOf(')'));
        return (String) new JSONArray("[" + arg + "]").get(0);
    }

    private ActivityController<H5Activity> h5(int flag, String url, String title) {
        // The flag and URL extras are keyed by the app's string resources, the same keys
        // H5Activity is given elsewhere in these tests.
        Intent i = new Intent(app, H5Activity.class).putExtra(app.getString(R.string.args_flag), flag)
                .putExtra(app.getString(R.string.args_url), url);
        // A title extra is added only when one is given; the titles test expects most flags to set
        // their own title.
        if (title != null) i.putExtra(app.getString(R.string.args_title), title);
        return Robolectric.buildActivity(H5Activity.class, i).setup();
    }

    private static String title(H5Activity a) {
        return ((TextView) a.findViewById(R.id.ah_tv_title)).getText().toString();
    }

    @Test
    public void titlesFollowTheFlag() {
        String base = app.getString(R.string.server_base);
        // Without a title extra, the expected title follows the flag. For the bus-line flag 20011,
        // the title is the 1路 path segment and the loaded URL gains ?type=2.
        assertEquals("二维码", title(h5(20018, base + "h5/ride-code", null).get()));
        assertEquals("用户注册协议", title(h5(20016, base + "h5/#/agreement", null).get()));
        assertEquals("公司简介", title(h5(20014, base + "h5/#/company", "公司简介").get()));
        H5Activity line = h5(20011, base + "h5/bus-sketch/1/1/0/1路/0", null).get();
        assertEquals("1路", title(line));
        assertEquals(base + "h5/bus-sketch/1/1/0/1路/0?type=2", shadowOf((BridgeWebView) line.findViewById(R.id.ah_bw_webview)).getLastLoadedUrl());
    }

    @Test
    public void pageHandlersAnswerFromTheAppAndTheStandIn() throws Exception {
        // A stored account and user id make the page's user a signed-in one; native_getUser then
        // answers with that id.
        app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.sf_user_account), "13800000001")
                .putString(app.getString(R.string.sf_user_id), "1").commit();
        H5Activity a = h5(20011, app.getString(R.string.server_base) + "h5/bus-sketch/1/1/0/1路/0", null).get();
        BridgeWebView web = a.findViewById(R.id.ah_bw_webview);

        assertEquals("1", answer(web, "native_getUser", null));
        assertEquals("1", answer(web, "getVersion", null));
        // native_setTitle changes the toolbar text, and only that change is checked.
        answer(web, "native_setTitle", "1路 火车站");
        assertEquals("1路 火车站", title(a));

        // The save goes to the backend and its answer comes back off the main thread, so the test
        // waits for a script carrying "1" instead of reading the result straight away.
        fromPage(web, "native_setCollection", "{\"line_id\":\"1\",\"station_id\":\"1001\",\"station_name\":\"火车站\",\"cancel\":\"0\"}");
        BindJobsTest.await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("\"1\""));
        // StandIn.state() is parsed as JSON. The saved object_name equals the title set just
        // above, and station_id comes from the request.
        JSONObject saved = new JSONObject(StandIn.state()).getJSONArray("collections").getJSONObject(0);
        assertEquals("1路 火车站", saved.getString("object_name"));
        assertEquals("1001", saved.getString("station_id"));

        fromPage(web, "native_getCollection", null);
        // The list arrives asynchronously too, so the test waits until an answer containing
        // object_id has been evaluated.
        BindJobsTest.await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("object_id"));
        String list = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(list, list.contains("火车站"));

        // With the permission already granted, confirming the dialog leads straight to an
        // ACTION_CALL intent. In this dialog it is dh_b_negative that leads on.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        fromPage(web, "callphone", "07388888888");
        ShadowDialog.getLatestDialog().findViewById(R.id.dh_b_negative).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:07388888888", call.getDataString());

        a.findViewById(R.id.ah_ib_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void collectingWhileLoggedOutAsksToLogIn() {
        // No account is stored in this test, so collecting shows the login prompt instead of
        // sending a request.
        H5Activity a = h5(20011, app.getString(R.string.server_base) + "h5/bus-sketch/1/1/0/1路/0", null).get();
        fromPage(a.findViewById(R.id.ah_bw_webview), "native_setCollection", "{\"line_id\":\"1\"}");
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您当前未登录账号，是否登录？", ((TextView) d.findViewById(R.id.dh_tv_content)).getText().toString());
        // The prompt's negative button opens LoginActivity.
        d.findViewById(R.id.dh_b_negative).performClick();
        assertEquals("com.cymeto.suqianbus.me.LoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A bus-line page of a signed-in user, whose script asks the native side while the server answers an error status. */
    private void collectionWhileTheServerFails(String handler, String data, String answer) throws Exception {
        // The account is stored before the activity is built so that collecting counts as signed
        // in.
        app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.sf_user_account), "13800000001")
                .putString(app.getString(R.string.sf_user_id), "1").commit();
        BridgeWebView web = h5(20011, app.getString(R.string.server_base) + "h5/bus-sketch/1/1/0/1路/0", null).get()
                .findViewById(R.id.ah_bw_webview);
        // Both the page call and the wait run inside, so the request meets the failing socket. The
        // StandIn backend is started again afterwards.
        whileTheServerFails(500, () -> {
            fromPage(web, handler, data);
            // answer is the expected JSON argument of the response script, for example "2" for a
            // failed save or "" for an empty list. String.valueOf copes with no script having been
            // evaluated yet.
            BindJobsTest.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("_respond(\"js_1\"," + answer + ")"));
        });
    }

    @Test
    public void collectingAnsweredWithAnErrorStatusTellsThePageItFailed() throws Exception {
        collectionWhileTheServerFails("native_setCollection",
                "{\"line_id\":\"1\",\"station_id\":\"1001\",\"station_name\":\"火车站\",\"cancel\":\"0\"}", "\"2\"");
    }

    @Test
    public void theCollectionListAnsweredWithAnErrorStatusComesBackEmpty() throws Exception {
        collectionWhileTheServerFails("native_getCollection", null, "\"\"");
    }

    @Test
    public void newsDetailShowsTheBannerAdWhenItIsSwitchedOn() {
        // AD_CONFIG_1 set to "1" is expected to show ad_container on the news detail page, flag
        // 20009.
        app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE).edit()
                .putString("AD_CONFIG_1", "1").commit();
        Intent i = new Intent(app, H5Activity.class).putExtra(app.getString(R.string.args_flag), 20009)
                .putExtra(app.getString(R.string.args_url), app.getString(R.string.server_base) + "h5/#/news/7").putExtra("id", "7");
        H5Activity a = Robolectric.buildActivity(H5Activity.class, i).setup().get();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.ad_container).getVisibility());
    }

    private static <F extends Fragment> BridgeWebView host(ActivityController<AppCompatActivity> c, F fragment) {
        // commitNow adds the fragment synchronously, so its view exists and the web view can be
        // looked up at once.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.fn_bw_webview);
    }

    @Test
    public void newsAndCompanyPagesOpenArticlesInH5() throws Exception {
        // A bare AppCompatActivity hosts both fragments in turn. The finally block destroys it
        // even when an assertion fails.
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        try {
            String h5 = app.getString(R.string.server_base) + "h5/#/";
            BridgeWebView news = host(c, new NewsFragment());
            assertEquals(h5 + "news", shadowOf(news).getLastLoadedUrl());
            fromPage(news, "linkTo", h5 + "news/7");
            fromPage(news, "newsId", "7");
            // The article intent is checked only after both linkTo and newsId have been sent. It
            // must carry flag 20009 and the id "7".
            Intent article = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(20009, article.getIntExtra(app.getString(R.string.args_flag), 0));
            assertEquals("7", article.getStringExtra("id"));

            BridgeWebView company = host(c, new CompanyFragment());
            assertEquals(h5 + app.getString(R.string.company_info), shadowOf(company).getLastLoadedUrl());
            // tolink takes a JSON object with url and title. The started H5 intent must carry flag
            // 20014 and that title.
            fromPage(company, "tolink", "{\"url\":\"" + h5 + "company/history\",\"title\":\"公司历史\"}");
            Intent page = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(20014, page.getIntExtra(app.getString(R.string.args_flag), 0));
            assertEquals("公司历史", page.getStringExtra(app.getString(R.string.args_title)));
            // Opening the intent shows that the title extra reaches the toolbar.
            H5Activity opened = Robolectric.buildActivity(H5Activity.class, page).setup().get();
            assertEquals("公司历史", title(opened));
        } finally {
            c.destroy();
        }
    }
}
