/*
 * Keeps the signed-in session and the cached bus data fresh in the background each time the
 * service is started. onStartCommand reads the stored credentials from shared preferences. When an
 * account is present it chains requestLogin, then requestUserInfo, then requestAccountInfo, each
 * launched from the previous call's success callback and writing its results back into the same
 * preferences. The line, station and advert requests run side by side and sync their results into
 * LitePal tables. A broadcast receiver and an EventBus subscriber trigger a new login and record
 * the latest location, which requestLogin sends along with the credentials.
 */
package com.cymeto.suqianbus.widget;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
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
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Station;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.ToastUtil;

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
 * Started service with no binding. Its state lives in public fields that the network callbacks
 * read after the methods that set them up have returned.
 */
public class InitService extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole life of the service.
     */
    public InitService.ActionReceiver actionReceiver;
    /**
     * Assigned in onStartCommand, not onCreate. The request methods and the receiver read
     * credentials and write results through this instance, so they depend on a start command
     * having run first.
     */
    public SharedPreferences sp;
    public SuqianApplication application;
    /**
     * Latest fix delivered by the action_location broadcast. While it is null, requestLogin sends
     * empty strings in place of latitude and longitude.
     */
    public AMapLocation aMapLocation;
    /**
     * Day-precision pattern (year-month-day). Refreshes stamped within the same day therefore
     * produce the same string.
     */
    public DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date, computed once per start command before the requests go out, and written into
     * sf_init_line and sf_init_station when a sync succeeds.
     */
    public String dateStr;

    /**
     * Binding throws, so clients can only use this service by starting it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listens for login requests, location updates and DownloadManager completions. The
        // receiver below acts only on the first two.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_location));
        filter.addAction(getString(R.string.action_login));
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        actionReceiver = new InitService.ActionReceiver();
        registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EventBus registration is made in onStartCommand, so it may not exist. The
        // isRegistered check avoids unregistering a subscriber that was never registered.
        unregisterReceiver(actionReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every startService call, and greenrobot EventBus throws if the
        // same subscriber is registered twice. The guard makes repeated starts harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Set up first because every request below reads application and sp, including inside
        // their asynchronous callbacks.
        application = (SuqianApplication) getApplication();
        sp = application.getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
        String account = sp.getString(getString(R.string.sf_user_account), "");
        // An automatic login is attempted only when a stored account exists. On a fresh install
        // the session chain is skipped, but the data syncs below still run.
        if (!TextUtils.isEmpty(account)) {
            requestLogin(sp.getString(getString(R.string.sf_user_account), ""), sp.getString(getString(R.string.sf_user_pwd), ""));
        }
        // Must be set before the requests are queued, because their success callbacks use it as
        // the refresh stamp.
        dateStr = formatter.format(new Date());
        String line = sp.getString(getString(R.string.sf_init_line), "");
        // Lines, stations and adverts are requested regardless of login state. Each call is
        // asynchronous, so their callbacks may finish in any order.
        requestLine();
        String station = sp.getString(getString(R.string.sf_init_station), "");
        requestStation();
        requestAdverte();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Also drops the EventBus registration when this context unbinds from another service, and
        // only then delegates to the default behaviour.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.unbindService(conn);
    }

    /**
     * Builds the login payload from the given credentials, the device id and the last known
     * location, then posts it through getUserCall. A success stores the credentials and session
     * and continues to requestUserInfo.
     */
    public void requestLogin(String account, String pwd) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(getString(R.string.json_user_name), account);
            object.put(getString(R.string.json_password), pwd);
            // Fixed login_type and phone_type values are sent with every login from this service.
            object.put("login_type", 2);
            object.put(getString(R.string.json_phone_type), 1);
            object.put(getString(R.string.json_phone_id), application.getUniqueId());
            object.put(getString(R.string.json_lat), aMapLocation == null ? "" : aMapLocation.getLatitude());
            object.put(getString(R.string.json_lng), aMapLocation == null ? "" : aMapLocation.getLongitude());
            // The object is replaced by what JsonUtils.getJsonParam returns for the login method
            // name, and that result is what gets sent. Either caught exception is logged and
            // leaves object null.
            object = JsonUtils.getJsonParam(application, getString(R.string.method_login), object);
        } catch (JSONException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_login) + "......" + e.getMessage());
            object = null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_login) + "......" + e.getMessage());
            object = null;
        }
        // The request is sent only when both the application and its API interface are available.
        // Otherwise the method does nothing.
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getUserCall(object.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        // Channels differ in which header field carries the status code. On the
                        // KanKanBus channel it is head.result, elsewhere head.result_code. That
                        // value is then compared with the result_200 integer resource.
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result :
                                response.body().head.result_code;
                        // On success the account and password are stored again together with the
                        // new session_id, so later calls such as requestUserInfo read a consistent
                        // set.
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            sp.edit().putString(getString(R.string.sf_user_account), account)
                                    .putString(getString(R.string.sf_user_pwd), pwd)
                                    .putString(getString(R.string.sf_session), response.body().content.session_id).apply();
                            requestUserInfo();
                            Log.d("bo", "onResponse: ");
                        } else if (203 == response.body().head.result_code) {
                            getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE).edit()
                                    .remove(getString(R.string.sf_user_id))
                                    .remove(getString(R.string.sf_session))
                                    .remove(getString(R.string.sf_user_pwd))
                                    .remove(getString(R.string.sf_pay_pwd))
                                    .remove(getString(R.string.sf_user_account))
                                    .remove(getString(R.string.sf_remark))
                                    .remove(getString(R.string.sf_true_name))
                                    .remove(getString(R.string.sf_birth))
                                    .remove(getString(R.string.sf_nick_name))
                                    .remove(getString(R.string.sf_pay_balance))
                                    .remove(getString(R.string.sf_ic_card))
                                    .remove(getString(R.string.sf_identity_card)).commit();
                        } else {
                            // Any other status shows the server's describle text to the user.
                            ToastUtil.show(InitService.this, response.body().head.describle);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    // Even a failed network call sends action_ok, so listeners waiting for the
                    // login attempt to finish are released. A non-200 response sends nothing.
                    InitService.this.sendBroadcast(new Intent(getString(R.string.action_ok)));
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_login) + "......" + t.getMessage());
                }
            });
        }
    }

    /**
     * Fetches the profile for the stored account and password and copies each returned field into
     * preferences. It then requests the balance, posts the real-name card state and broadcasts
     * action_ok. It is called after a successful login.
     */
    public void requestUserInfo() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // The KanKanBus channel expects the literal key user_name, while other channels use
            // the json_login_name resource key.
            if (ChannelNameUtils.Companion.isKanKanBus()) {
                object.put("user_name", sp.getString(getString(R.string.sf_user_account), ""));
            } else {
                object.put(getString(R.string.json_login_name), sp.getString(getString(R.string.sf_user_account), ""));
            }

            object.put(getString(R.string.json_password), sp.getString(getString(R.string.sf_user_pwd), ""));
            object = JsonUtils.getJsonParam(InitService.this.getApplicationContext(), getString(R.string.method_get_user_info), object);
        } catch (JSONException e) {
            ToastUtil.show(getApplicationContext(), e.getMessage());
            e.printStackTrace();
            object = null;
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.show(getApplicationContext(), e.getMessage());
            e.printStackTrace();
            object = null;
        }
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getUserCall(object.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result :
                                response.body().head.result_code;
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            // Each returned profile field overwrites its preference key, including
                            // the city_user_id and city_user_name pair used just below.
                            sp.edit().putString(getString(R.string.sf_user_id), response.body().content.id)
                                    .putString(getString(R.string.sf_nick_name), response.body().content.nick_name)
                                    .putString(getString(R.string.sf_identity_card), response.body().content.identity_card)
                                    .putString(getString(R.string.sf_true_name), response.body().content.true_name)
                                    .putString(getString(R.string.sf_ic_card), response.body().content.ic_card)
                                    .putString(getString(R.string.sf_birth), response.body().content.birth)
                                    .putString(getString(R.string.city_user_id), response.body().content.city_user_id)
                                    .putString(getString(R.string.city_user_name), response.body().content.city_user_name)
                                    .putString(getString(R.string.sf_remark), response.body().content.remark).apply();
                            // The balance request is queued before the event and the broadcast, so
                            // its result arrives later and separately from them.
                            requestAccountInfo();
                            // The real-name card flag is true only when both city_user_id and
                            // city_user_name are non-empty. An empty value in either one gives
                            // false.
                            if (TextUtils.isEmpty(response.body().content.city_user_id) || TextUtils.isEmpty(response.body().content.city_user_name)) {
                                EventBus.getDefault().post(new RealNameCardRequestEventBus(false));
                            } else {
                                EventBus.getDefault().post(new RealNameCardRequestEventBus(true));
                            }
                            String alias = sp.getString(getString(R.string.sf_alias), "");
                            String user = sp.getString(getString(R.string.sf_user_account), "");
                            // Only when no alias has been stored yet, and the account itself is
                            // non-empty, is sequence incremented and the account saved as the
                            // alias. Later logins leave the alias unchanged.
                            if (TextUtils.isEmpty(alias) && !alias.equals(user)) {
                                sequence++;
                                sp.edit().putString(getString(R.string.sf_alias), sp.getString(getString(R.string.sf_user_account), "")).apply();
                            }
                            // Broadcast only after the profile has been written, so receivers of
                            // action_ok can read the updated preferences.
                            InitService.this.sendBroadcast(new Intent(getString(R.string.action_ok)));
                        } else {
                            ToastUtil.show(InitService.this, response.body().head.describle);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_unread_info) + "......" + t.getMessage());
                }
            });

        }
    }

    /**
     * Fetches payment settings for the user id read from preferences. It stores the payPwdMark
     * value and the combined balance.
     */
    public void requestAccountInfo() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(getString(R.string.json_user_id), sp.getString(getString(R.string.json_user_id), ""));
            object = JsonUtils.getJsonParam(application, getString(R.string.method_get_user_account), object);
        } catch (JSONException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_user_account) + "......" + e.getMessage());
            object = null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_user_account) + "......" + e.getMessage());
            object = null;
        }
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getUserCall(object.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result :
                                response.body().head.result_code;
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            // The stored balance is banlanceGive plus banlanceBuy as a single
                            // float. For example, 3.5 given plus 10 bought is saved as 13.5.
                            sp.edit().putString(getString(R.string.sf_pay_pwd), response.body().content.payPwdMark())
                                    .putFloat(getString(R.string.sf_pay_balance), response.body().content.banlanceGive + response.body().content.banlanceBuy).apply();
                        } else {
                            ToastUtil.show(InitService.this, response.body().head.describle);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_user_account) + "......" + t.getMessage());
                }
            });

        }
    }

    /**
     * Downloads the full station list with an empty search text. It then reconciles the result
     * with the LitePal Station table so that only changed rows are written.
     */
    public void requestStation() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(getString(R.string.json_text), "");
            object = JsonUtils.getJsonParam(getApplicationContext(), getString(R.string.method_search_stations), object);
        } catch (JSONException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_search_stations) + "......" + e.getMessage());
            object = null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_search_stations) + "......" + e.getMessage());
            object = null;
        }
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getBusCall(object.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result :
                                response.body().head.result_code;
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            String data = response.body().content.data;
                            JsonParser jsonParser = new JsonParser();
                            // content.data is itself a JSON array string, so it is parsed
                            // separately from the Retrofit body.
                            JsonArray jsonObjects = jsonParser.parse(data).getAsJsonArray();
                            Map<Long, Station> map = new HashMap<>();
                            for (JsonElement temp : jsonObjects) {
                                Gson gson = new Gson();
                                Station station = gson.fromJson(temp,
                                        new TypeToken<Station>() {
                                        }.getType());
                                // The server id is copied into station_id, which is the key used
                                // for matching against stored rows. When ids repeat, the later
                                // element replaces the earlier one in the map.
                                station.setStation_id(station.getId());
                                map.put(station.getStation_id(), station);
                            }
                            // An empty download leaves both the table and the sf_init_station
                            // stamp untouched.
                            if (map.size() > 0) {
                                if (LitePal.count(Station.class) <= 0) {//本地无已存储的site
                                    // An empty table just takes the whole downloaded set.
                                    LitePal.saveAll(map.values());
                                } else {//本地有已存储的site
                                    // Reconciliation example: stored {1:A, 2:B, 3:C} against
                                    // downloaded {1:A, 2:B2, 4:D}. Row 1 is kept and removed from
                                    // the map. Rows 2 and 3 are deleted. The map is left with 2:B2
                                    // and 4:D, and those are saved.
                                    List<Station> stationList = LitePal.findAll(Station.class);
                                    for (int i = 0; i < stationList.size(); i++) {
                                        Station temp = stationList.get(i);
                                        if (map.containsKey(temp.getStation_id())) {
                                            Station station = map.get(temp.getStation_id());
                                            // Only the name is compared. A station whose other
                                            // fields change but whose name stays the same keeps
                                            // its stored row.
                                            if (temp.getName().equals(station.getName())) {
                                                //栈站点是否有修改
                                                map.remove(temp.getStation_id());
                                            } else {
                                                //修改过的站点删除掉
                                                temp.delete();
                                            }
                                        } else {
                                            //已经删除掉的站点
                                            temp.delete();
                                        }
                                    }
                                    // What remains in the map is the set of new or renamed
                                    // stations. Unchanged ones were removed in the loop, so they
                                    // are not saved twice.
                                    LitePal.saveAll(map.values());
                                }
                                // Stamped only after a non-empty sync.
                                sp.edit().putString(getString(R.string.sf_init_station), dateStr).apply();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_user_account) + "......" + t.getMessage());
                }
            });

        }
    }

    /**
     * Downloads all lines with an empty search text and stores them in the LitePal Line table,
     * keyed by line_id.
     */
    public void requestLine() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(getString(R.string.json_text), "");
            object = JsonUtils.getJsonParam(application, getString(R.string.method_search_lines), object);
        } catch (JSONException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_search_lines) + "......" + e.getMessage());
            object = null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_search_lines) + "......" + e.getMessage());
            object = null;
        }
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getBusCall(object.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result :
                                response.body().head.result_code;
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            String data = response.body().content.data;
                            JsonParser jsonParser = new JsonParser();
                            JsonArray jsonObjects = jsonParser.parse(data).getAsJsonArray();
                            // When ids repeat, the later line replaces the earlier one, as in
                            // requestStation.
                            Map<Long, Line> map = new HashMap<>();
                            for (JsonElement temp : jsonObjects) {
                                Gson gson = new Gson();
                                Line line = gson.fromJson(temp,
                                        new TypeToken<Line>() {
                                        }.getType());
                                line.setLine_id(line.getId());
                                map.put(line.getLine_id(), line);
                            }
                            // A non-empty download replaces the stored lines. The table is
                            // cleared, the map's lines are saved, and sf_init_line is stamped with
                            // today's date. An empty download keeps the old rows.
                            if (map.size() > 0) {
                                //清空数据
                                LitePal.deleteAll(Line.class);
                                if (LitePal.count(Line.class) <= 0) {
                                    LitePal.saveAll(map.values());
                                } else {
                                    List<Line> lineList = LitePal.findAll(Line.class);
                                    for (Line temp : lineList) {
                                        if (map.containsKey(temp.getLine_id())) {
                                            Line line = map.get(temp.getLine_id());
                                            if (temp.getName().equals(line.getName())) {
                                                //栈站点是否有修改
                                                map.remove(temp.getLine_id());
                                            } else {
                                                //修改过的站点删除掉
                                                temp.delete();
                                            }
                                        } else {
                                            //已经删除掉的站点
                                            temp.delete();
                                        }
                                    }
                                    LitePal.saveAll(map.values());
                                }
                                sp.edit().putString(getString(R.string.sf_init_line), dateStr).apply();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_search_lines) + "......" + t.getMessage());
                }
            });

        }
    }

    /**
     * Downloads the advert list for the fixed show_place value sent here and replaces the LitePal
     * Adverte table with it.
     */
    public void requestAdverte() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("show_place", "-1");
            object = JsonUtils.getJsonParam(application, getString(R.string.method_get_advert_info), object);
        } catch (JSONException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_advert_info) + "......" + e.getMessage());
            object = null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_advert_info) + "......" + e.getMessage());
            object = null;
        }
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getAdvertCall(object.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result :
                                response.body().head.result_code;
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            String data = response.body().content.data;
                            JsonParser jsonParser = new JsonParser();
                            JsonArray jsonObjects = jsonParser.parse(data).getAsJsonArray();
                            Map<Long, Adverte> map = new HashMap<>();
                            for (JsonElement temp : jsonObjects) {
                                Gson gson = new Gson();
                                Adverte adverte = gson.fromJson(temp,
                                        new TypeToken<Adverte>() {
                                        }.getType());
                                adverte.setAdverte_id(adverte.getId());
                                map.put(adverte.getAdverte_id(), adverte);
                            }
                            // Unlike the station and line syncs, the table is cleared on any
                            // successful response. An empty advert list therefore removes every
                            // stored advert.
                            LitePal.deleteAll(Adverte.class);
                            if (map.size() > 0) {
                                LitePal.saveAll(map.values());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_advert_info) + "......" + t.getMessage());
                }
            });

        }
    }

    /**
     * Inner receiver, so it reads and writes the enclosing service's sp and aMapLocation fields.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Login requests reuse the stored credentials. There is no empty-account check here,
            // unlike onStartCommand and onMainThread.
            if (intent.getAction().equals(getString(R.string.action_login))) {
                String account = sp.getString(getString(R.string.sf_user_account), "");
                String pwd = sp.getString(getString(R.string.sf_user_pwd), "");
                InitService.this.requestLogin(account, pwd);
            } else if (intent.getAction().equals(getString(R.string.action_location))) {
                // Stored only for the next login payload. Receiving a location does not trigger
                // any request.
                InitService.this.aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
            }
        }
    }

    /**
     * Incremented by requestUserInfo when the alias is first stored.
     */
    public int sequence = 0;

    /**
     * Runs on the main thread on each LoginEvent and logs in again with the stored credentials,
     * provided an account is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LoginEvent event) {
        String account = sp.getString(getString(R.string.sf_user_account), "");
        String pwd = sp.getString(getString(R.string.sf_user_pwd), "");
        if (!TextUtils.isEmpty(account)) {
            requestLogin(account, pwd);
        }
    }
}
