/*
 * Runs one shared background helper that starts high-accuracy location updates and, on first
 * construction, fires the app's startup requests. These are an auto-login with the saved account,
 * and downloads of lines, stations and adverts that are cached with LitePal. Every request reads
 * or writes the SharedPreferences store `sp`, which initService assigns before the first request
 * is made. A successful login saves the session and then chains requestUserInfo, which saves the
 * profile, posts a RealNameCardRequestEventBus and broadcasts action_ok. All Retrofit calls are
 * asynchronous, so their callbacks run in no fixed order after initService has returned.
 */
package com.cymeto.suqianbus.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.event.LoginEvent;
import com.cymeto.suqianbus.common.event.RealNameCardRequestEventBus;
import com.cymeto.suqianbus.common.event.RequestLocationEvent;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Station;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.ToastUtil;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the location listener so the client can report each fix straight back to this
 * instance.
 */
public class AmapLocationService implements AMapLocationListener {
    /**
     * Holds the single instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static AmapLocationService service;

    private AmapLocationService(Context context) {
        initService(context);
    }

    /**
     * The first call constructs the instance and so starts location and every startup request. The
     * context is used only for that first permission check; later calls ignore it and return the
     * same object.
     */
    public static AmapLocationService getInstance(Context context) {
        if (null == service) {
            synchronized (AmapLocationService.class) {
                service = new AmapLocationService(context);
            }
        }
        return service;
    }

    /**
     * Stays null when the client constructor throws, in which case no location updates are ever
     * delivered.
     */
    public AMapLocationClient mlocationClient;
    public InitService.ActionReceiver actionReceiver;
    /**
     * Read by requestLogin for the coordinates; while it is null, latitude and longitude go out as
     * empty strings.
     */
    public AMapLocation aMapLocation;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Assigned in initService; each request method returns without sending anything while it or
     * its API interface is null.
     */
    public SuqianApplication application;

    /**
     * Order matters here: `application` and `sp` are set before requestLogin runs, because that
     * method and every callback read them.
     */
    private void initService(Context context) {

        try {
            boolean havePermission = isHavePermission(context);
            if (!havePermission) {
                // Only posts a request for permission; the client is still created and started
                // whatever the permission state.
                EventBus.getDefault().post(new RequestLocationEvent());
            }
            // Built from the application context, so the singleton keeps no reference to the
            // caller's context.
            mlocationClient = new AMapLocationClient(SuqianApplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is in milliseconds, so a new fix is requested every 2 seconds while the
        // client runs.
        mLocationOption.setInterval(2000);
        // the client is missing when its construction failed (e.g. before the privacy consent)
        if (mlocationClient != null) {
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.setLocationListener(this);
            // Starts continuous updates; each result arrives in onLocationChanged.
            mlocationClient.startLocation();
        }

        application = SuqianApplication.getApplication();
        // One preference store shared by all request methods and their callbacks.
        sp = application.getSharedPreferences(application.getString(R.string.constant_database), Context.MODE_PRIVATE);

        // Auto-login runs only when an account string is stored; an empty stored password is still
        // sent as "".
        if (!TextUtils.isEmpty(sp.getString(application.getString(R.string.sf_user_account), ""))) {
            requestLogin(
                    sp.getString(application.getString(R.string.sf_user_account), ""),
                    sp.getString(application.getString(R.string.sf_user_pwd), ""));
        }

        // Captured once as year-month-day. Stations and lines stamp this day when their downloads
        // succeed, even if the callback runs after midnight.
        dateStr = formatter.format(new Date());
        sp.getString(application.getString(R.string.sf_init_line), "");
        // Lines, stations and adverts are requested back to back without waiting, so their
        // responses and database writes can finish in any order.
        requestLine();

        sp.getString(application.getString(R.string.sf_init_station), "");
        requestStation();

        requestAdverte();


    }

    /**
     * Null results are ignored. Successful fixes are broadcast; failed ones are only logged with
     * their error code and info.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                Intent intent = new Intent();
                intent.putExtra(SuqianApplication.getApplication().getString(R.string.args_data), aMapLocation);
                intent.setAction(SuqianApplication.getApplication().getString(R.string.action_location));
                // Sent through the application with action_location, carrying the AMapLocation
                // under args_data, so any receiver for that action gets every successful fix.
                SuqianApplication.getApplication().sendBroadcast(intent);
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Sends the login request. On status 200 it stores the account, password and session_id, then
     * calls requestUserInfo. On 203 it clears the stored user keys, and any other status shows
     * `describle` as a toast. A network failure broadcasts action_ok, the same action
     * requestUserInfo sends after success.
     */
    public void requestLogin(final String account, final String password) {

        final Context context = SuqianApplication.getContext();

        JSONObject json = null;

        try {
            JSONObject jParam = new JSONObject();
            jParam.put(context.getString(R.string.json_user_name), account);
            jParam.put(context.getString(R.string.json_password), password);
            jParam.put("login_type",2);
            jParam.put(context.getString(R.string.json_phone_type), 1);
            jParam.put(context.getString(R.string.json_phone_id), application.getUniqueId());
            // Before the first fix the coordinates are empty strings rather than numbers.
            jParam.put(context.getString(R.string.json_lat), null == aMapLocation ? "" : aMapLocation.getLatitude());
            jParam.put(context.getString(R.string.json_lng), null == aMapLocation ? "" : aMapLocation.getLongitude());

            json = JsonUtils.getJsonParam(application, context.getString(R.string.method_login), jParam);

        } catch (JSONException | PackageManager.NameNotFoundException jsone) {
            Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_login) + "......" + jsone.getMessage());

        }

        // Without the application or API interface no call is queued and neither callback ever
        // runs.
        if (null == application || null == application.getApiInterface()) {
            return;
        }

        application.getApiInterface().getUserCall(json.toString()).enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                if (response.body() != null) {
                    // The channel decides which head field carries the status: `result` in the
                    // isKanKanBus build, `result_code` otherwise.
                    int resultCode = ChannelNameUtils.Companion.isKanKanBus() ? response
                            .body().head.result : response
                            .body().head.result_code;

                    if (resultCode == context.getResources().getInteger(R.integer.result_200)) {

                        sp.edit().putString(context.getString(R.string.sf_user_account), account).
                                putString(context.getString(R.string.sf_user_pwd), password).
                                putString(context.getString(R.string.sf_session), response.body().content.session_id).
                                apply();
                        // Called only after the session is saved; requestUserInfo reads the
                        // account and password back from `sp`.
                        requestUserInfo();
                        Log.d("bo", "onResponse: " );
                    } else if (203 == response.body().head.result_code) {
                        context.getSharedPreferences(context.getString(R.string.constant_database), Context.MODE_PRIVATE).edit()
                                .remove(context.getString(R.string.sf_user_id))
                                .remove(context.getString(R.string.sf_session))
                                .remove(context.getString(R.string.sf_user_pwd))
                                .remove(context.getString(R.string.sf_pay_pwd))
                                .remove(context.getString(R.string.sf_user_account))
                                .remove(context.getString(R.string.sf_remark))
                                .remove(context.getString(R.string.sf_true_name))
                                .remove(context.getString(R.string.sf_birth))
                                .remove(context.getString(R.string.sf_nick_name))
                                .remove(context.getString(R.string.sf_pay_balance))
                                .remove(context.getString(R.string.sf_ic_card))
                                .remove(context.getString(R.string.sf_identity_card)).commit();
                    } else {
                        ToastUtil.show(context, response.body().head.describle);
                    }
                }


            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                context.sendBroadcast(new Intent(context.getString(R.string.action_ok)));
                Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_login) + "......" + t.getMessage());

            }
        });
    }

    /**
     * Day-level pattern used only to fill dateStr.
     */
    public DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    public String dateStr;
    /**
     * Counts how many times requestUserInfo has written the alias key.
     */
    public int sequence = 0;
    public SharedPreferences sp;

    /**
     * Fetches the profile with the stored credentials. The key for the account name depends on the
     * channel: "user_name" for isKanKanBus, json_login_name otherwise. On 200 it saves the profile
     * fields to `sp`, posts the real-name event, may store the alias, and finally broadcasts
     * action_ok.
     */
    public void requestUserInfo() {


        final Context context = SuqianApplication.getContext();

        JSONObject json = null;

        try {
            JSONObject jParam = new JSONObject();
            if (ChannelNameUtils.Companion.isKanKanBus()) {
                jParam.put("user_name", sp.getString(context.getString(R.string.sf_user_account), ""));
            } else {
                jParam.put(context.getString(R.string.json_login_name), sp.getString(context.getString(R.string.sf_user_account), ""));
            }

            jParam.put(context.getString(R.string.json_password), sp.getString(context.getString(R.string.sf_user_pwd), ""));

            // Uses the context here, where the other request methods pass the application; both
            // come from the same application.
            json = JsonUtils.getJsonParam(context, context.getString(R.string.method_get_user_info), jParam);

        } catch (JSONException | PackageManager.NameNotFoundException jsone) {
            // Unlike the other methods, which only log, a failure to build the request here is
            // shown to the user as a toast.
            ToastUtil.show(context, jsone.getMessage());
            jsone.printStackTrace();
        }

        if (null == application || null == application.getApiInterface()) {
            return;
        }

        application.getApiInterface().getUserCall(json.toString()).enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                if (response.body() != null) {
                    boolean isKanKanBus = ChannelNameUtils.Companion.isKanKanBus();
                    int resultCode = isKanKanBus ? response.body().head.result
                            : response.body().head.result_code;

                    if (resultCode == context.getResources().getInteger(R.integer.result_200)) {

                        sp.edit()
                                .putString(context.getString(R.string.sf_user_id), response.body().content.id)
                                .putString(context.getString(R.string.sf_nick_name), response.body().content.nick_name)
                                .putString(context.getString(R.string.sf_identity_card), response.body().content.identity_card)
                                .putString(context.getString(R.string.sf_true_name), response.body().content.true_name)
                                .putString(context.getString(R.string.sf_ic_card), response.body().content.ic_card)
                                .putString(context.getString(R.string.sf_birth), response.body().content.birth)
                                .putString(context.getString(R.string.city_user_id), response.body().content.city_user_id)
                                .putString(context.getString(R.string.city_user_name), response.body().content.city_user_name)
                                .putString(context.getString(R.string.sf_remark), response.body().content.remark)
                                .apply();

                        // The event carries true only when city_user_id and city_user_name are
                        // both non-empty; a null or "" in either one gives false.
                        if (!TextUtils.isEmpty(response.body().content.city_user_id) && !TextUtils.isEmpty(response.body().content.city_user_name)) {
                            EventBus.getDefault().post(new RealNameCardRequestEventBus(true));
                        } else {
                            EventBus.getDefault().post(new RealNameCardRequestEventBus(false));
                        }

                        String aliasJPush = sp.getString(context.getString(R.string.sf_alias), "");

                        // Writes the alias only while none is stored. For example, stored alias ""
                        // and account "abc" sets the alias to "abc" and moves sequence from 0 to
                        // 1; once "abc" is stored, later calls skip this.
                        if (TextUtils.isEmpty(aliasJPush) && !aliasJPush.equals(sp.getString(context.getString(R.string.sf_user_account), ""))) {
                            sequence++;
                            sp.edit().putString(context.getString(R.string.sf_alias), sp.getString(context.getString(R.string.sf_user_account), "")).apply();
                        }
                        // Broadcast only after the profile has been written with apply.
                        context.sendBroadcast(new Intent(context.getString(R.string.action_ok)));
                    } else {

                        ToastUtil.show(context, response.body().head.describle);

                    }
                }


            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_get_unread_info) + "......" + t.getMessage());

            }
        });

    }

    /**
     * Requests stations with empty search text and rebuilds the Station table from the reply. It
     * clears the table and saves each parsed station, then parses the payload again into a map
     * keyed by station_id and merges that map with the stored rows. The init_station stamp is
     * written only when that map is non-empty.
     */
    public void requestStation() {

        final Context context = SuqianApplication.getContext();

        JSONObject json = null;

        try {
            JSONObject jParam = new JSONObject();
            jParam.put(context.getString(R.string.json_text), "");

            json = JsonUtils.getJsonParam(context, context.getString(R.string.method_search_stations), jParam);

        } catch (JSONException | PackageManager.NameNotFoundException jsone) {
            Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_search_stations) + "......" + jsone.getMessage());

        }

        if (null == application || null == application.getApiInterface()) {
            return;
        }

        application.getApiInterface().getBusCall(json.toString()).enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                if (response.body() != null && (ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code) == context.getResources().getInteger(R.integer.result_200)) {


                    // As regexes, "\\\\" matches one backslash and "\\'" one single quote, so
                    // every backslash and single quote is stripped before the text is parsed as
                    // JSON.
                    String data = response.body().content.data.replaceAll("\\\\", "").replaceAll("\\'", "");
                    Type type = new TypeToken<List<Station>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<Station> list = gson.fromJson(data, type);

                    // Clears every stored station before the freshly parsed list is saved row by
                    // row.
                    LitePal.deleteAll(Station.class);

                    for (Station station :
                            list) {
                        station.save();

                    }

                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    // Second parse of the same text: each station gets station_id copied from id.
                    // A repeated id overwrites the earlier entry, so the last one wins.
                    JsonArray array = parser.parse(data).getAsJsonArray();
                    Map<Long, Station> data2 = new HashMap<>();
                    for (JsonElement item :
                            array) {
                        Type type2 = new TypeToken<Station>() {

                        }.getType();
                        Station station2 = gson.fromJson(item, type2);
                        station2.setStation_id(station2.getId());
                        data2.put(station2.getStation_id(), station2);
                    }

                    if (data2.size() > 0) {
                        // With rows present, each stored row whose station_id and name both match
                        // a map entry is kept and drops out of the map. Every other stored row is
                        // deleted, and whatever is left in the map is saved.
                        if (LitePal.count(Station.class) <= 0) {
                            LitePal.saveAll(data2.values());
                        } else {
                            List<Station> newStationList = LitePal.findAll(Station.class);
                            for (int i = 0; i < newStationList.size(); i++) {

                                Station s = newStationList.get(i);
                                if (data2.containsKey(s.getStation_id())) {

                                    Station s2 = data2.get(s.getStation_id());
                                    if (s.getName().equals(s2.getName())) {
                                        data2.remove(s.getStation_id());

                                    } else {
                                        s.delete();
                                    }

                                } else {
                                    s.delete();
                                }
                            }

                            LitePal.saveAll(data2.values());
                        }

                        // Records the day of this service's start as the last station refresh.
                        sp.edit().putString(context.getString(R.string.sf_init_station), dateStr).apply();
                    }
                }

            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_get_user_account) + "......" + t.getMessage());

            }
        });
    }

    /**
     * Same flow as requestStation for bus lines, keyed by line_id. The Line table is touched and
     * init_line is stamped only when the reply holds at least one line. An empty array leaves
     * stored lines and the stamp unchanged.
     */
    public void requestLine() {

        final Context context = SuqianApplication.getContext();

        JSONObject json = null;

        try {
            JSONObject jParam = new JSONObject();
            jParam.put(context.getString(R.string.json_text), "");

            json = JsonUtils.getJsonParam(application, context.getString(R.string.method_search_lines), jParam);

        } catch (JSONException | PackageManager.NameNotFoundException jsone) {
            Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_search_lines) + "......" + jsone.getMessage());

        }

        if (null == application || null == application.getApiInterface()) {
            return;
        }

        application.getApiInterface().getBusCall(json.toString()).enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                if (response.body() != null && (ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code) == context.getResources().getInteger(R.integer.result_200)) {

                    // Strips every backslash and single quote, as in requestStation, before the
                    // JSON parse.
                    String data = response.body().content.data.replaceAll("\\\\", "").replaceAll("\\'", "");
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonArray array = parser.parse(data).getAsJsonArray();
                    Map<Long, Line> data2 = new HashMap<>();
                    for (JsonElement item :
                            array) {
                        Type type2 = new TypeToken<Line>() {

                        }.getType();
                        Line line2 = gson.fromJson(item, type2);
                        line2.setLine_id(line2.getId());
                        // line_id is copied from id; a repeated id keeps the last parsed line.
                        data2.put(line2.getLine_id(), line2);
                    }

                    if (data2.size() > 0) {

                        LitePal.deleteAll(Line.class);
                        if (LitePal.count(Line.class) <= 0) {
                            LitePal.saveAll(data2.values());
                        } else {
                            List<Line> newLineList = LitePal.findAll(Line.class);
                            for (int i = 0; i < newLineList.size(); i++) {

                                Line line = newLineList.get(i);
                                if (data2.containsKey(line.getLine_id())) {

                                    Line line2 = data2.get(line.getLine_id());
                                    if (line.getName().equals(line2.getName())) {
                                        data2.remove(line.getLine_id());

                                    }  else {
                                        line.delete();
                                    }
                                } else {
                                    line.delete();
                                }
                            }

                            LitePal.saveAll(data2.values());
                        }

                        sp.edit().putString(context.getString(R.string.sf_init_line), dateStr).apply();
                    }
                }

            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_search_lines) + "......" + t.getMessage());

            }
        });
    }


    /**
     * Downloads adverts with show_place "-1" and replaces the stored Adverte rows with the reply,
     * keyed by adverte_id. A repeated id keeps the last one.
     */
    public void requestAdverte() {

        final Context context = SuqianApplication.getContext();

        JSONObject json = null;

        try {
            JSONObject jParam = new JSONObject();
            jParam.put("show_place", "-1");

            json = JsonUtils.getJsonParam(application, context.getString(R.string.method_get_advert_info), jParam);

        } catch (JSONException | PackageManager.NameNotFoundException jsone) {
            Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_get_advert_info) + "......" + jsone.getMessage());

        }

        if (null == application || null == application.getApiInterface()) {
            return;
        }

        application.getApiInterface().getAdvertCall(json.toString()).enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                if (response.body() != null && (ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code) == context.getResources().getInteger(R.integer.result_200)) {


                    String data = response.body().content.data.replaceAll("\\\\", "").replaceAll("\\'", "");
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonArray array = parser.parse(data).getAsJsonArray();
                    Map<Long, Adverte> data2 = new HashMap<>();
                    for (JsonElement item :
                            array) {
                        Type type2 = new TypeToken<Adverte>() {

                        }.getType();
                        Adverte adverte2 = gson.fromJson(item, type2);
                        adverte2.setAdverte_id(adverte2.getId());
                        data2.put(adverte2.getAdverte_id(), adverte2);
                    }
                    // Runs before the size check, so a successful reply with an empty array leaves
                    // no adverts stored, unlike lines and stations.
                    LitePal.deleteAll(Adverte.class);
                    if (data2.size() > 0) {
                        LitePal.saveAll(data2.values());
                    }
                }

            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                Log.i(context.getString(R.string.turam_tag), context.getString(R.string.method_get_advert_info) + "......" + t.getMessage());

            }
        });
    }

    /**
     * Delivered on the main thread for each LoginEvent. It repeats the login with the saved
     * credentials and does nothing while no account is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LoginEvent loginEvent) {
        Context context = SuqianApplication.getContext();
        String account = sp.getString(context.getString(R.string.sf_user_account), "");
        String password = sp.getString(context.getString(R.string.sf_user_pwd), "");
        if (!TextUtils.isEmpty(account)) {
            requestLogin(account, password);
        }
    }

    /**
     * Returns true only when both coarse and fine location are granted; either one denied gives
     * false.
     */
    public boolean isHavePermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            return true;
        }
    }

}
