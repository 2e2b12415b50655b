/*
 * For one station name passed in the intent, lists each bus line serving that station with live
 * vehicle data. A swipe on a row swaps in the data for the line's reverse station, and a tap opens
 * the line's route diagram. onCreate sets up the list and an ad banner from the local Adverte
 * table, then requestCrossLine posts a request and fills mCrossLines, which CrossLineAdapter
 * displays. Each entry's Line and Station come from the local LitePal database via findLine and
 * findStation. Swipe callbacks call requestVehicle, which replaces one list entry and writes
 * directly into that row's views instead of notifying the adapter.
 */
package com.cymeto.suqianbus.trip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.bean.CrossLine;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Station;
import com.cymeto.suqianbus.trip.widget.CrossLineAdapter;
import com.cymeto.suqianbus.trip.widget.SlideListView;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossLineActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SlideListView.OnFlingListener, OnBannerListener {

    private ImageButton mBack;

    private TextView mStation;

    private SlideListView mListLayout;

    private Banner mAd;           //广告条

    private SuqianApplication application;

    /**
     * The adapter is built on this same list. Changes show after notifyDataSetChanged, or in
     * requestVehicle through direct writes to the row's views.
     */
    private List<CrossLine> mCrossLines = new ArrayList<>();

    /**
     * Image paths of the ads, in the order LitePal returns the Adverte rows.
     */
    private List<String> mAdUrls = new ArrayList<>();

    private List<Adverte> mAdvertes;

    private CrossLineAdapter mCrossLineAdapter;

    /**
     * Set only when the intent carries args_data, then shown in the title and sent as the station
     * name in requestCrossLine.
     */
    private String mStationName; // 站点名

    private SharedPreferences mSp;

    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_line);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_blue), 0);

        StatusBarUtil.setLightMode(this);

        application = (SuqianApplication) getApplication();

        mSp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);

        // 获取传入的值
        Intent intent = getIntent();
        if (intent != null) {
            mStationName = intent.getStringExtra(getString(R.string.args_data));
        }

        mBack = findViewById(R.id.acl_ib_back);
        mBack.setOnClickListener(this);
        mStation = findViewById(R.id.acl_tv_station);
        mStation.setText(mStationName);

        mListLayout = findViewById(R.id.acl_lv_list);
        mCrossLineAdapter = new CrossLineAdapter(this, mCrossLines);
        mListLayout.setAdapter(mCrossLineAdapter);
        mListLayout.setOnItemClickListener(this);
        // Taps go to onItemClick, and swipe gestures from SlideListView go to onLeftFling and
        // onRightFling.
        mListLayout.setOnFlingListener(this);

        // 广告条设置
        mAd = findViewById(R.id.acl_b_ad);
        // Only ads whose show_place is 2 feed this banner. With none, the banner gets no images,
        // style, loader or click listener.
        mAdvertes = LitePal.where("show_place = 2").find(Adverte.class);
        if (mAdvertes.size() > 0) {
            for (Adverte adverte : mAdvertes) {
                mAdUrls.add(adverte.getImage_path());
            }
            mAd.isAutoPlay(true);
            mAd.setImages(mAdUrls);
            //设置banner样式
            mAd.setBannerStyle(BannerConfig.NOT_INDICATOR);
            //设置图片加载器
            mAd.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // Glide is given the application context, so image loads are not tied to this
                    // activity's lifecycle.
                    Glide.with(context.getApplicationContext()).load(path).into(imageView);
                }
            });
            //设置banner动画效果
            mAd.setBannerAnimation(Transformer.Default);
            //设置轮播时间
            mAd.setDelayTime(3000);
            //设置点击监听
            mAd.setOnBannerListener(this);
        }
        // start() sits outside the size check, so it runs even when no ads matched.
        mAd.start();
        // Sent once per onCreate. The list stays empty until a successful response arrives.
        requestCrossLine();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acl_ib_back:
                finish();
                break;
        }
    }

    // 请求该站点所有可以乘坐的车的状况
    public void requestCrossLine() {

        // Builds a payload holding the station name, wraps it through JsonUtils with the
        // get-lines-by-station method name, and sends it as a string. Errors while building it are
        // shown as a toast.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(getString(R.string.json_station_name), mStationName);

            JSONObject param = JsonUtils.getJsonParam(this, getString(R.string.method_get_lines_by_station), jsonObject);

            // With no application or no API interface, nothing is sent and the list stays empty.
            if (application != null && application.getApiInterface() != null) {
                application.getApiInterface().getBusCall(param.toString()).enqueue(new Callback<RetrofitResponse>() {
                    @Override
                    public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                        // A null body, as Retrofit gives for a non-2xx HTTP status, is dropped
                        // without any message.
                        if (response.body() != null) {

                            // The result field depends on the channel: head.result for the
                            // KanKanBus channel, head.result_code otherwise. Either one is
                            // compared with the result_200 integer resource.
                            int resultCode = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;

                            if (resultCode == getResources().getInteger(R.integer.result_200)) {
                                // 返回结果正常

                                // 每次先全删，免掉因为数据变化造成索引问题
                                mCrossLines.clear();

                                // 返回成功
                                String data = response.body().content.data;
                                // content.data is a JSON array string. Each element is parsed on
                                // its own into a CrossLine, then linked to its local Line and
                                // Station rows, which stay null when the database has no match.
                                JsonArray jsonArray = new JsonParser().parse(data).getAsJsonArray();
                                for (JsonElement jsonElement : jsonArray) {
                                    CrossLine crossLine = new Gson().fromJson(jsonElement, new TypeToken<CrossLine>() {}.getType());
                                    crossLine.setLine(findLine(crossLine.getLine_id()));
                                    crossLine.setStation(findStation(crossLine.getStation_id()));
                                    mCrossLines.add(crossLine);
                                }
                                // A single notify after the loop redraws the whole list.
                                mCrossLineAdapter.notifyDataSetChanged();
                            } else {
                                // 返回不正常
                                ToastUtil.show(CrossLineActivity.this, response.body().head.describle);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                        // Network or conversion failures show the throwable's message.
                        ToastUtil.show(CrossLineActivity.this, t.getMessage());
                    }
                });
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }

    }

    // 请求具体车辆信息
    public void requestVehicle(String lineId, String stationId, final View view, final boolean isUp, final int position) {
        // Asks for the vehicle on one line at one station. On a 200 result it builds a new
        // CrossLine from the response content, stores it at position, and writes into the views of
        // the passed row. view must still be the row showing position when the response arrives,
        // otherwise another line's row gets these values.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(getString(R.string.json_line_id), lineId);
            jsonObject.put(getString(R.string.json_station_id), stationId);

            JSONObject param = JsonUtils.getJsonParam(this, getString(R.string.method_get_vehicle_by_line_station), jsonObject);

            if (application != null && application.getApiInterface() != null) {
                application.getApiInterface().getBusCall(param.toString()).enqueue(new Callback<RetrofitResponse>() {
                    @Override
                    public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                        if (response.body() != null) {

                            // Same channel-dependent result field as in requestCrossLine. Here a
                            // non-200 result and a null body both leave the row unchanged
                            // silently.
                            int resultCode = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;

                            if (resultCode == getResources().getInteger(R.integer.result_200)) {
                                // 返回结果正常
                                CrossLine line = new CrossLine();
                                // Every field is copied from content directly, not parsed from
                                // content.data as in requestCrossLine.
                                line.setLine_id(response.body().content.line_id);
                                line.setStation_id(response.body().content.station_id);
                                line.setDistance(response.body().content.distance);
                                line.setTime(response.body().content.time);
                                line.setStation_count(response.body().content.station_count);
                                line.setVehicle_id(response.body().content.vehicle_id);
                                line.setReverse_station_id(response.body().content.reverse_station_id);
                                line.setFrom_station_name(response.body().content.from_station_name);
                                line.setTo_station_name(response.body().content.to_station_name);
                                line.setFirst_time(response.body().content.first_time);
                                line.setLast_time(response.body().content.last_time);

                                // Line and Station are relinked from the local database, the same
                                // way as the entries built in requestCrossLine.
                                line.setLine(findLine(line.getLine_id()));
                                line.setStation(findStation(line.getStation_id()));

                                // Replacing the entry makes later taps and swipes use the new
                                // station and reverse station ids. position must still be inside
                                // the list, or set throws IndexOutOfBoundsException.
                                mCrossLines.set(position, line);

                                TextView from = view.findViewById(R.id.icb_tv_from);
                                TextView to = view.findViewById(R.id.icb_tv_to);
                                from.setText(line.getFrom_station_name());
                                to.setText(line.getTo_station_name());

                                // 具体车辆也可以更新,但是必须要解析成功返回的路线
                                TextView name = view.findViewById(R.id.icb_tv_name);
                                // Without a matching local Line, the raw line id is shown as the
                                // name.
                                if (line.getLine() != null) {
                                    name.setText(line.getLine().getName());
                                } else {
                                    name.setText(line.getLine_id());
                                }

                                TextView stationCount = view.findViewById(R.id.icb_tv_count);
                                TextView expectedTime = view.findViewById(R.id.icb_tv_et);
                                // A station_count of -1 shows 无车辆信息 and hides the expected time
                                // while keeping its space. Otherwise, count 3 and time 5 show 距离3站
                                // and 大约5分钟.
                                if (line.getStation_count() == -1) {
                                    stationCount.setText("无车辆信息");
                                    expectedTime.setVisibility(View.INVISIBLE);
                                } else {
                                    stationCount.setText("距离" + line.getStation_count() + "站");
                                    expectedTime.setVisibility(View.VISIBLE);
                                    expectedTime.setText("大约" + line.getTime() + "分钟");
                                }

                                TextView time = view.findViewById(R.id.icb_tv_hint);
                                // For example, first_time 06:00 and last_time 21:00 show 首：06:00
                                // 末：21:00.
                                time.setText("首：" + line.getFirst_time() + "   末：" + line.getLast_time());

                                RadioGroup check = view.findViewById(R.id.icb_check);
                                // isUp picks the checked radio button: icb_up comes from a right
                                // swipe and icb_down from a left swipe.
                                if (isUp) {
                                    check.check(R.id.icb_up);
                                } else {
                                    check.check(R.id.icb_down);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                        ToastUtil.show(CrossLineActivity.this, t.getMessage());
                    }
                });
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }

    }

    // 通过线路id获取完整线路
    public Line findLine(String lineId) {
        // Returns the first Line whose line_id matches, or null when the local table has none.
        return LitePal.where("line_id = ?", lineId).findFirst(Line.class);
    }

    // 通过id查找站点
    public Station findStation(String stationId) {
        // Returns the first Station whose station_id matches, or null when none exists locally.
        return LitePal.where("station_id = ?", stationId).findFirst(Station.class);
    }

    // 跳转线路详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Guards against taps past the end of the list, for example right after requestCrossLine
        // cleared it. A null entry, or one without a local Line, only shows a toast.
        if (mCrossLines.size() > position && mCrossLines.get(position) != null) {
            if (mCrossLines.get(position).getLine() != null) {

                CrossLine crossLine = mCrossLines.get(position);
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_line));
                // Uses the same bus-sketch path form as the favourites list:
                // <h5Url2>bus-sketch/<line_id>/1/<station_id>/<line name>/0. The name comes from
                // the local Line, which is why a Line is required.
                intent.putExtra(
                        getString(R.string.args_url),
                        application.getH5Url2() + "bus-sketch/"
                                + crossLine.getLine_id() + "/1/"
                                + crossLine.getStation_id() + "/"
                                + crossLine.getLine().getName() + "/0"
                );
                startActivity(intent);
            } else {
                ToastUtil.showShor("线路为空");
            }
        } else {
            ToastUtil.showShor("线路为空");
        }
    }

    // 向左滑
    @Override
    public void onLeftFling(View v, int position) {
        // A reverse_station_id of 0 makes the swipe do nothing. Otherwise a left swipe requests
        // the reverse station and marks the row as down.
        CrossLine line = mCrossLines.get(position);
        if (line.getReverse_station_id() != 0) {
            requestVehicle(line.getLine_id(), "" + line.getReverse_station_id(), v, false, position);
        }
    }

    // 向右滑
    @Override
    public void onRightFling(View v, int position) {
        // Sends the same reverse-station request as a left swipe but marks the row as up. The size
        // check skips positions beyond the list.
        if (mCrossLines.size() > position) {
            CrossLine line = mCrossLines.get(position);
            if (line.getReverse_station_id() != 0) {
                requestVehicle(line.getLine_id(), "" + line.getReverse_station_id(), v, true, position);
            }
        }
    }

    /**
     * Banner taps are received but do nothing.
     */
    @Override
    public void OnBannerClick(int position) {

    }
}
