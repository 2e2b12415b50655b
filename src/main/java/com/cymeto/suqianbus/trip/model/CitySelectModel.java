/*
 * Fetches the city list from the server. requestAllCityList builds a JSON request: a head of
 * command, session and version fields read from SharedPreferences, and a fixed content block. It
 * appends that JSON to the H5 base URL as the req query parameter and wraps an asynchronous OkHttp
 * GET in an RxJava Observable. RxManager subscribes to the Observable, and each parsed
 * CityListResponse reaches the caller's HttpCallBack.success.
 */
package com.cymeto.suqianbus.trip.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.common.https.HttpCallBack;
import com.cymeto.suqianbus.common.https.RxManager;
import com.cymeto.suqianbus.common.https.response.CityListResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CitySelectModel {
    public CitySelectModel(){}


    /**
     * 请求全部城市列表
     */
    public void requestAllCityList(HttpCallBack<CityListResponse> httpCallBack) {
        // Uses the application context, so no Activity is needed; string resources supply the JSON
        // key names.
        Context context = SuqianApplication.getApplication().getApplicationContext();
        JSONObject json = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("city", "杭州市");
            content.put("district", "余杭区");
            // The prefs file name comes from a resource; the user, server user and session values
            // default to empty strings when their keys are absent.
            SharedPreferences sf = context.getSharedPreferences(context.getString(R.string.constant_database), Context.MODE_PRIVATE);
            JSONObject head = new JSONObject();
            head.put(context.getString(R.string.json_cmd), "get_city");
            head.put("isCompress", true);
            head.put(context.getString(R.string.json_server_id), "203.0.113.11");
            head.put(context.getString(R.string.json_server_user_id), sf.getString(context.getString(R.string.json_server_user_id), ""));
            head.put(context.getString(R.string.json_user_id), sf.getString(context.getString(R.string.sf_user_id), ""));
            head.put(context.getString(R.string.json_session_id), sf.getString(context.getString(R.string.sf_session), ""));
            // The version is "A" followed by the installed versionName, e.g. versionName 2.3.1
            // gives "A2.3.1".
            head.put(context.getString(R.string.json_version), "A" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            json.put(context.getString(R.string.json_head), head);
            json.put(context.getString(R.string.json_content), content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole JSON text is appended directly after req=; url is final so the anonymous
        // subscriber can read it.
        final String url = SuqianApplication.getApplication().getH5Url() + "Api/user_query.aspx?req=" + json.toString();
        Consumer<CityListResponse> consumer = new Consumer<CityListResponse>() {
            @Override
            public void accept(CityListResponse cityListResponse) throws Exception {
                httpCallBack.success(cityListResponse);
            }
        };
        // Observable.create defers the network call until RxManager subscribes; which thread runs
        // the consumer depends on how RxManager subscribes.
        Observable<CityListResponse> observable = Observable.create(new ObservableOnSubscribe<CityListResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<CityListResponse> emitter) throws Exception {
                // A new client is built for each subscription, with a 10 minute connect timeout
                // and a 30 minute read timeout.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.MINUTES) // 10_MINUTES
                        .readTimeout(30, TimeUnit.MINUTES) // 30
                        .build();
                Request request = null;
                try {
                    request = new Request.Builder()
                            .url(url)
                            .addHeader("cmd", "send_msg_record")
                            .addHeader("server_id", "203.0.113.13")
                            .addHeader("Accept-Encoding", "bzip")
                            .get()
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If building the Request threw, for example on a URL that Request.Builder cannot
                // parse, the subscription returns without emitting anything.
                if (null == request) {
                    return;
                }
                // enqueue returns at once, and the result arrives later through this Callback on
                // an OkHttp thread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Gson gson = new Gson();
                        try {
                            // string() reads the whole body and Gson maps it into
                            // CityListResponse; a read or parse error is printed and nothing is
                            // emitted.
                            CityListResponse cityListResponse = gson.fromJson(response.body().string(), CityListResponse.class);
                            emitter.onNext(cityListResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        });

        // Subscribing starts the request; each emitted response goes to consumer, which passes it
        // to httpCallBack.success.
        RxManager.Companion.getInstance().subscribe(observable, consumer);
    }
}
