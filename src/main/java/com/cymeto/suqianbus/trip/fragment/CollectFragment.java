/*
 * Shows the logged-in user's saved line-and-station entries, with live vehicle data for each, and
 * keeps them refreshed while the fragment is resumed. onResume reads the stored account. With no
 * account it shows the login hint. Otherwise it starts a 10-second polling loop that calls
 * getCollectionInfo, and in both cases it registers a receiver whose action also triggers a
 * refresh. getCollectionInfo fetches the saved entries, resolves each entry's Line from the local
 * LitePal table and refills mCollect, which the adapter shares. getBusStations then sends the
 * line/station pairs and merges station count, distance and time into the matching entries.
 * onPause removes the polling runnable and unregisters the receiver.
 */
package com.cymeto.suqianbus.trip.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.BusQueryResponse;
import com.cymeto.suqianbus.bean.CollectResponse;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.me.LoginActivity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.widget.CollctionItemAdapter;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectFragment extends Fragment {

    /**
     * Set in onCreate by casting getActivity(), so the fragment only works inside MainActivity;
     * any other host makes the cast throw ClassCastException.
     */
    private MainActivity mMainActivity;
    private SuqianApplication application;

    private View mHintLayout;
    private RelativeLayout mContentLayout;

    private Button mLogin;
    private RecyclerView mCollectList;
    private CollctionItemAdapter mCollctionItemAdapter;
    private TextView mHint;
    /**
     * This same list instance is handed to the adapter in onCreateView, so refreshes clear and
     * refill it in place and then call notifyDataSetChanged instead of replacing it.
     */
    private List<CollectResponse.Collect> mCollect = new ArrayList<>();
    private List<BusQueryResponse.BusQuery> mBusQuery = new ArrayList<>();

    private SharedPreferences mSp;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the polling runnable runs on that thread.
     */
    Handler handler = new Handler();
    private Runnable runnable;

    public static CollectFragment newInstance() {
        return new CollectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainActivity = (MainActivity) getActivity();
        application = (SuqianApplication) mMainActivity.getApplication();

        // Private preferences file named by the constant_database resource; onResume reads the
        // account from it and getCollectionInfo reads the user id.
        mSp = mMainActivity.getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_collect, container, false);

        mHintLayout = view.findViewById(R.id.fc_ll_hint);
        mLogin = view.findViewById(R.id.fc_b_login);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到登录页
                startActivity(new Intent(mMainActivity, LoginActivity.class));
            }
        });
        mContentLayout = view.findViewById(R.id.fc_rl_collects);

        //初始化列表，RecyclerView写法
        mCollectList = view.findViewById(R.id.fc_lv_collects);
        //设置adapter
        mCollctionItemAdapter = new CollctionItemAdapter(mMainActivity, mCollect);
        //设置LayoutManager
        mCollectList.setLayoutManager(new LinearLayoutManager(mMainActivity, RecyclerView.VERTICAL, false));
        //设置具体实现的adapte，上面已经实现好了
        mCollectList.setAdapter(mCollctionItemAdapter);
        //添加底部
        View footerView = inflater.inflate(R.layout.footer_view, container, false);
        // The footer is inflated with attachToRoot false and given to the adapter, and the header
        // is passed as null.
        mCollctionItemAdapter.setFooterView(footerView);
        mCollctionItemAdapter.setHeaderView(null);


        mHint = view.findViewById(R.id.fc_tv_hint);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing account returns the default "", which counts as logged out: only the login
        // hint is shown and no polling is scheduled.
        if (TextUtils.isEmpty(mSp.getString(getString(R.string.sf_user_account), ""))) {
            mContentLayout.setVisibility(View.GONE);
            mHintLayout.setVisibility(View.VISIBLE);
        } else {
            // Each resume builds a new runnable that re-posts itself every 10000 ms, so the first
            // call comes 1000 ms after resume and then every 10 s; onPause removes it.
            runnable = new Runnable() {
                @Override
                public void run() {
                    //每10秒刷新一次收藏信息
                    getCollectionInfo();
                    handler.postDelayed(this, 10000);
                }
            };
            //1秒后开始首次刷新
            handler.postDelayed(runnable, 1000);

            mHintLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
        }
        //广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_ok));
        actionReceiver = new CollectFragment.ActionReceiver();
        mMainActivity.registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The polling and the receiver of this resume stop here; the next resume starts them again.
        handler.removeCallbacks(runnable);
        // Clearing the field after unregistering means a second onPause without a resume in
        // between does not unregister the same receiver again.
        if (actionReceiver != null) {
            mMainActivity.unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    /**
     * Builds a request object holding the user id, the city name and kind 2, wraps it through
     * JsonUtils.getJsonParam under the get-collection-info method name, and sends it
     * asynchronously; the response updates mCollect and the list and hint visibility.
     */
    private void getCollectionInfo() {
        JSONObject jsonObject = null;

        try {
            JSONObject jo = new JSONObject();
            jo.put(getString(R.string.json_user_id), mSp.getString(getString(R.string.sf_user_id), ""));
            jo.put(getString(R.string.json_city), getString(R.string.city_name));
            jo.put(getString(R.string.json_kind), 2);

            jsonObject = JsonUtils.getJsonParam(mMainActivity, getString(R.string.method_get_collection_info), jo);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_collection_info) + "......" + e.getMessage());
        }

        // If the application or its API interface is null, no request is sent and the view keeps
        // its current state.
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getCollect(jsonObject.toString()).enqueue(new Callback<CollectResponse>() {
                @Override
                public void onResponse(Call<CollectResponse> call, Response<CollectResponse> response) {
                    // Both callbacks return early once the fragment is detached, because
                    // getResources and getString below need an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        try {
                            // Whether head.result or head.result_code is read depends on
                            // ChannelNameUtils' channel check, and either is compared with the
                            // result_200 integer resource. Any other code hides the list and shows
                            // the hint without touching mCollect.
                            if ((ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code) == getResources().getInteger(R.integer.result_200)) {

                                // Cleared before parsing; an item that fails to resolve is left
                                // out and the others are still added.
                                mCollect.clear();
                                CollectResponse.Collect[] collects = response.body().content.data;
                                for (int i = 0; i < collects.length; i++) {
                                    try {
                                        CollectResponse.Collect collect = collects[i];
                                        if (collect != null) {
                                            Log.e("CollectResponse", collect.toString());
                                            // Two lookups: the object id finds the local line, and
                                            // its line_id is then looked up again; a missing line
                                            // gives null here and the catch skips this item.
                                            collect.setLine(findLine(collect.getObject_id()));
                                            // The second lookup uses the Long overload with the
                                            // first result's line id, so the stored Line is the
                                            // row found by that id.
                                            collect.setLine(findLine(collect.getLine().getLine_id()));
                                            collect.setStation_id(collect.getStation_id());
                                            mCollect.add(collect);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Vehicle data is requested only when at least one entry resolved.
                                // With zero entries the adapter is still notified and the list
                                // stays visible but empty.
                                if (mCollect.size() != 0) {
                                    getBusStations();
                                }

                                mCollctionItemAdapter.notifyDataSetChanged();

                                mCollectList.setVisibility(View.VISIBLE);
                                mHint.setVisibility(View.GONE);
                            } else {
                                mCollectList.setVisibility(View.GONE);
                                mHint.setVisibility(View.VISIBLE);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CollectResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_collection_info) + "......" + t.getMessage());

                    mCollectList.setVisibility(View.GONE);
                    mHint.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sends one {line_id, station_id} object per entry of mCollect, in list order, under the key
     * "list", and merges the vehicle figures from the reply back into those entries.
     */
    private void getBusStations() {
        JSONObject jsonObject = null;

        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            for (int i = 0; i < mCollect.size(); i++) {
                JSONObject js = new JSONObject();
                js.put(getString(R.string.json_line_id), mCollect.get(i).getLine().getLine_id());
                js.put(getString(R.string.json_station_id), mCollect.get(i).getStation_id());
                ja.put(js);
            }
            jo.put("list", ja);

            jsonObject = JsonUtils.getJsonParam(mMainActivity, getString(R.string.method_get_vehicle_by_line_stations), jo);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_vehicle_by_line_stations) + "......" + e.getMessage());
        }

        // The same application and API-interface check as in getCollectionInfo applies; if it
        // fails, the entries keep their previous vehicle figures.
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getBusStation(jsonObject.toString()).enqueue(new Callback<BusQueryResponse>() {
                @Override
                public void onResponse(Call<BusQueryResponse> call, Response<BusQueryResponse> response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        if ((ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code) == getResources().getInteger(R.integer.result_200)) {
                            mBusQuery.clear();
                            BusQueryResponse.BusQuery[] busQuery = response.body().content.data;

                            for (int i = 0; i < busQuery.length; i++) {
                                BusQueryResponse.BusQuery busQueryResult = busQuery[i];
                                for (int j = 0; j < mCollect.size(); j++) {
                                    CollectResponse.Collect tempInnerCollect = mCollect.get(j);
                                    // The reply's line_id string is parsed to a long and compared
                                    // with the local line id, and station ids must be equal
                                    // strings. For example, a reply item with line "12" and
                                    // station "S3" fills the first entry whose line id is 12 and
                                    // whose station is "S3". The break stops at that first match,
                                    // and entries with no match keep their earlier values.
                                    if (Long.parseLong(busQueryResult.getLine_id()) == tempInnerCollect.getLine().getLine_id() && busQueryResult.getStation_id().equals(tempInnerCollect.getStation_id())) {
                                        tempInnerCollect.setStation_count(busQueryResult.getStation_count());
                                        tempInnerCollect.setDistance(busQueryResult.getDistance());
                                        tempInnerCollect.setTime(busQueryResult.getTime());
                                        break;
                                    }

                                }
                            }

                            mCollctionItemAdapter.notifyDataSetChanged();

                            for (int i = 0; i < mBusQuery.size(); i++) {
                                Log.i("sfdeefg", "onResponse: " + mBusQuery.get(i).getLine_id());
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<BusQueryResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    // On failure only a log line is written; the list keeps the figures from the
                    // last successful reply.
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_collection_info) + "......" + t.getMessage());
                }
            });
        }
    }

    /**
     * Created in each onResume and set back to null in onPause.
     */
    private CollectFragment.ActionReceiver actionReceiver;

    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared with the same action_ok string the filter was built with
            // before a refresh starts.
            if (intent.getAction().equals(getString(R.string.action_ok))) {
                getCollectionInfo();
            }
        }
    }

    /**
     * Returns the first local Line whose line_id column equals the given string, or null if there
     * is none.
     */
    public Line findLine(String id) {
        return LitePal.where("line_id = ?", id).findFirst(Line.class);
    }

    /**
     * Same query as the String overload; the id is turned into a string first, so 5L queries
     * line_id = "5".
     */
    public Line findLine(Long id) {
        return LitePal.where("line_id = ?", String.valueOf(id)).findFirst(Line.class);
    }
}
