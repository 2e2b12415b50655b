/*
 * Searches a local LitePal database of bus lines and stations as the user types, shows a banner of
 * stored ads, and keeps a search history of chosen results. Each text change is debounced by 800
 * ms through handler and delayRun, which then runs selectLine and selectStation to refill the
 * lists that back LineAdapter and StationAdapter. Clicking a result saves a Record with kind 2 and
 * opens H5Activity for a line or CrossLineActivity for a station, and initHistory reloads those
 * kind-2 records into the history list. LocationReceiver stores the latest broadcast location in
 * aMapLocation, which is sent along with every line intent.
 */
package com.cymeto.suqianbus.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.CrossLineActivity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.bean.Station;
import com.cymeto.suqianbus.trip.widget.HistoryItemAdapter;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.HintDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 数据库查询
 */
public class LocalLineFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnBannerListener {

    private SharedPreferences mSp;
    private SuqianApplication application;
    //输入框
    private EditText mEditText;
    private ImageView mdelete;
    private Button mBack;
    //推荐轮播图
    private Banner mAd;
    /**
     * Image paths of the ads with show_place = 1, in query order, handed to the banner as its
     * image list.
     */
    private List<String> mAdUrls = new ArrayList<>();
    private List<Adverte> mAdvertes;

    //站点/线路/历史
    private List<Station> mStationItems = new ArrayList<>();
    private List<Line> mLineItems = new ArrayList<>();
    /**
     * The three result lists are cleared and refilled in place, never reassigned, because the
     * adapters read these exact list objects when they draw rows.
     */
    private List<Record> mHistories = new ArrayList<>();
    private StationAdapter mStationAdapter;
    private LineAdapter mLineAdapter;
    private HistoryItemAdapter mHistoryItemAdpater;
    private TextView mStationLable, mLineLable, mPoiLable, mHistoryLable;
    private LinearLayout mHistoryLayout;
    private ListView mStationList, mLineList, mHistoryList;
    private ScrollView mSearchLayout;
    private LocationReceiver mLocationReceiver;
    /**
     * Null until the first location broadcast arrives, so line intents can carry a null location
     * extra.
     */
    private AMapLocation aMapLocation;
    /**
     * Created with the fragment on the main thread, so the debounced search in delayRun also runs
     * on the main thread and may touch views directly.
     */
    private Handler handler = new Handler();
    private SharedPreferences mSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment container takes the root view as returned.
        View view = View.inflate(getActivity(), R.layout.activity_search, null);
        mSp = getActivity().getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
        application = (SuqianApplication) getActivity().getApplication();

        mEditText = view.findViewById(R.id.as_et_edit);
        mEditText.addTextChangedListener(mTextWatcher);
        mdelete = view.findViewById(R.id.as_iv_del);
        mdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        mBack = view.findViewById(R.id.as_b_back);
        mAd = view.findViewById(R.id.as_b_ad);
        mAdvertes = LitePal.where("show_place = 1").find(Adverte.class);
        // The banner is configured only when at least one ad exists, but start() below is still
        // called with whatever state it has.
        if (mAdvertes.size() > 0) {
            for (Adverte adverte : mAdvertes) {
                mAdUrls.add(adverte.getImage_path());
            }
            //设置是否自动轮播
            mAd.isAutoPlay(true);
            mAd.setImages(mAdUrls);
            //设置banner显示样式（带数字/不带/圆点/不显示）
            mAd.setBannerStyle(BannerConfig.NOT_INDICATOR);
            //设置图片加载器

            mAd.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // Uses the application context so the Glide request does not hold this
                    // fragment's activity, and rounds each image's corners with a radius of 10.
                    Glide.with(context.getApplicationContext())
                            .load(path)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                            .into(imageView);
                }

            });

            //设置banner动画效果
            mAd.setBannerAnimation(Transformer.Default);
            // Each slide stays for 3000 ms before auto play moves to the next.
            mAd.setDelayTime(3000);
            //设置点击监听
            mAd.setOnBannerListener(this);
        }
        mAd.start();

        //历史纪录
        mHistoryLayout = view.findViewById(R.id.as_ll_history);
        mHistoryLable = view.findViewById(R.id.as_tv_history);
        mHistoryList = view.findViewById(R.id.as_lv_history);
        // The history adapter gets the mHistories reference itself, which is why initHistory must
        // refill that list rather than replace it.
        mHistoryItemAdpater = new HistoryItemAdapter(getActivity(),mHistories);
        mHistoryList.setAdapter(mHistoryItemAdpater);
        mHistoryList.setOnItemClickListener(this);
        mHistoryList.setOnItemLongClickListener(this);
        // This footer clears the history: it removes every Record with kind 2, the same filter the
        // history query uses, then reloads the list so it hides itself. As a footer it occupies
        // the row at index mHistories.size(), which the click and long-click handlers guard
        // against.
        Button button = new Button(getActivity());
        button.setBackground(null);
        button.setText("清空历史记录");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(getActivity(),"清空历史记录");
                LitePal.deleteAll(Record.class, "kind = 2");
                initHistory();
            }
        });
        mHistoryList.addFooterView(button);
        mSearchLayout = view.findViewById(R.id.as_sl_search);
        mStationLable = view.findViewById(R.id.as_tv_station);
        mStationList = view.findViewById(R.id.as_lv_station);
        // StationAdapter and LineAdapter are inner classes and read mStationItems and mLineItems
        // straight from the fragment.
        mStationAdapter = new StationAdapter();
        mStationList.setAdapter(mStationAdapter);
        mStationList.setOnItemClickListener(this);
        mLineLable = view.findViewById(R.id.as_tv_line);
        mLineList = view.findViewById(R.id.as_lv_line);
        mLineAdapter = new LineAdapter();
        mLineList.setAdapter(mLineAdapter);
        mLineList.setOnItemClickListener(this);

        mLocationReceiver = new LocationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_location));
        // The receiver is registered on the activity when the view is created and unregistered in
        // onDestroyView; these two calls must stay paired or the activity leaks the receiver.
        getActivity().registerReceiver(mLocationReceiver,intentFilter);

        return view;
    }

    @Override
    public void onResume() {
        // Reloading on each resume shows records that were saved by result clicks just before
        // another activity was opened.
        initHistory();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        if (mLocationReceiver != null) getActivity().unregisterReceiver(mLocationReceiver);
        super.onDestroyView();
    }

    /**
     * 历史纪录
     */
    public void initHistory() {
        mHistories.clear();
        // Ordering by typeCode groups the line records and the station records together, and
        // within a group the database order decides.
        mHistories.addAll(LitePal.where("kind = 2").order("typeCode").find(Record.class));
        mHistoryItemAdpater.notifyDataSetChanged();
        // With no records, the label and the list are hidden together, so the footer clear button
        // is hidden as well.
        if (mHistories.size() == 0) {
            mHistoryLable.setVisibility(View.GONE);
            mHistoryList.setVisibility(View.GONE);
        } else {
            mHistoryLable.setVisibility(View.VISIBLE);
            mHistoryList.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 搜索站点
     */
    public void selectStation(String keyword) {
        // Any search hides the history panel and shows the results panel; delayRun reverses this
        // when the text becomes empty.
        mHistoryLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mStationItems.clear();
        // The keyword is a bound argument wrapped in % on both sides, so it matches anywhere in
        // the name. For example, keyword "12" finds both "12路" and "112路". A % or _ typed by the
        // user still acts as a LIKE wildcard.
        mStationItems.addAll(LitePal.where("name like ?","%" + keyword + "%").order("name").find(Station.class));
        mStationAdapter.notifyDataSetChanged();
        if (mStationItems.size() == 0) {
            mStationLable.setVisibility(View.GONE);
            mStationList.setVisibility(View.GONE);
        } else {
            mStationLable.setVisibility(View.VISIBLE);
            mStationList.setVisibility(View.VISIBLE);
            // Called only when the list has rows to show.
            AppUtils.setHegiht(mStationList);
        }
    }


    /**
     * 搜索线路
     */
    public void selectLine(String keyword) {
        mHistoryLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mLineItems.clear();
        // Same substring match as the station search, run against the Line table.
        mLineItems.addAll(LitePal.where("name like ?","%" + keyword + "%").order("name").find(Line.class));
        mLineAdapter.notifyDataSetChanged();
        if (mLineItems.size() == 0) {
            mLineLable.setVisibility(View.GONE);
            mLineList.setVisibility(View.GONE);
        } else {
            mLineLable.setVisibility(View.VISIBLE);
            mLineList.setVisibility(View.VISIBLE);
            AppUtils.setHegiht(mLineList);
        }
    }


    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops clicks that come too close together, so a double tap cannot save two records or
        // open two activities.
        if (OnClickHelper.Companion.isFastClick()) {
            return;
        }

        // One listener serves all three lists, and the list that was clicked is told apart by its
        // view id.
        switch (parent.getId()) {
            //选择路线
            case R.id.as_lv_line:
                Line lineItem = mLineItems.get(position);
                //存储历史记录
                Record record = new Record();
                // Kind 2 marks the record as history from this screen. The history query, the
                // clear button and the long-click delete all work only on rows with this kind.
                record.setKind(2);
                // The line id is turned into a string by concatenation because poiId is stored as
                // text.
                record.setPoiId(lineItem.getLine_id()+"");
                record.setTypeCode(getResources().getInteger(R.integer.type_line));
                record.setName(lineItem.getName());
                record.save();
                Intent intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_line));
                intent.putExtra(getString(R.string.args_data), aMapLocation);
                // The page path is the H5 base, then "bus-sketch/", the line id, "/1/0/", the line
                // name and "/0". For line id 15 named K1 this gives base +
                // "bus-sketch/15/1/0/K1/0".
                intent.putExtra(getString(R.string.args_url), application.getH5Url2() + "bus-sketch/" + lineItem.getLine_id() + "/1/0/" + lineItem.getName() + "/0");
                startActivity(intent);
                break;
            //选择站点
            case R.id.as_lv_station:
                Station stationItem = mStationItems.get(position);
                //存储历史记录
                record = new Record();
                record.setKind(2);
                record.setPoiId(stationItem.getStation_id()+"");
                record.setTypeCode(getResources().getInteger(R.integer.type_station));
                record.setName(stationItem.getName());
                // The station's coordinates are kept in the record, but the history click below
                // passes only the name on.
                record.setLat(stationItem.getLat());
                record.setLon(stationItem.getLng());
                record.save();

                intent = new Intent(getActivity(), CrossLineActivity.class);
                // CrossLineActivity is given only the station name, not its id.
                intent.putExtra(getString(R.string.args_data), stationItem.getName());
                startActivity(intent);
                break;
            //查看历史记录
            case R.id.as_lv_history:
                // A position at or past the list size is the footer clear button, which has its
                // own listener, so nothing more is done here.
                if (position >= mHistories.size()) {
                    break;
                }
                record = mHistories.get(position);

                //历史记录:过去查找的线路
                if (record.getTypeCode() == getResources().getInteger(R.integer.type_line)) {
                    intent = new Intent(getActivity(), H5Activity.class);
                    intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_line));
                    intent.putExtra(getString(R.string.args_data),  aMapLocation);
                    // The stored poiId is the line id saved when the line was chosen, so this
                    // rebuilds the same bus-sketch path as a fresh line selection.
                    intent.putExtra(getString(R.string.args_url), application.getH5Url2() + "bus-sketch/" + record.getPoiId() + "/1/0/" + record.getName() + "/0");
                    startActivity(intent);
                    //历史记录:过去查找的站点
                } else if (record.getTypeCode() == getResources().getInteger(R.integer.type_station)) {
                    intent = new Intent(getActivity(), CrossLineActivity.class);
                    intent.putExtra(getString(R.string.args_data), record.getName());
                    startActivity(intent);
                }
                break;
        }
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long pressing the footer row is consumed without showing a dialog.
        if (position >= mHistories.size()) {
            return true;
        }

        // Final so the dialog listener can delete this record later.
        final Record history = mHistories.get(position);
        new HintDialog(getActivity())
                .setContent("确定要删除- " + history.getName() + " ?")
                .setNegativeButton("取 消")
                .setPositiveButton("删 除")
                .setListener(new HintDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Only the confirm button deletes; cancelling closes the dialog and leaves
                        // the history as it was.
                        if (confirm) {
                            history.delete();
                            initHistory();
                        }
                        }
                })
                .show();

        return true;
    }



    @Override
    public void OnBannerClick(int position) {
    }


    /**
     * 选择站点result adapter
     */
    public class StationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mStationItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mStationItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its ViewHolder as a tag, which saves repeating the
            // findViewById lookups for every row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_block_poi, null);
                holder.icon = convertView.findViewById(R.id.isp_iv_icon);
                holder.name = convertView.findViewById(R.id.isp_tv_name);
                convertView.setTag(holder);
            }

            final Station stationItem = mStationItems.get(position);

            holder.name.setText(stationItem.getName());
            holder.icon.setImageResource(R.mipmap.icon_station);

            // Only the last row's name gets the white background.
            if (position == mStationItems.size() - 1) {
                holder.name.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            return convertView;
        }

        /**
         * Caches the icon and name views of one inflated row.
         */
        class ViewHolder {
            private ImageView icon;
            private TextView name;
        }
    }


    /**
     * 选择路线result adapter
     */
    public class LineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLineItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mLineItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                // Line rows use the same row layout as station rows and differ only in their icon
                // and text.
                convertView = View.inflate(getActivity(), R.layout.item_block_poi, null);
                holder.icon = convertView.findViewById(R.id.isp_iv_icon);
                holder.name = convertView.findViewById(R.id.isp_tv_name);
                convertView.setTag(holder);
            }

            final Line line = mLineItems.get(position);

            holder.name.setText(line.getName());
            holder.icon.setImageResource(R.mipmap.icon_line);

            // The last line row's name gets the same white background as the last station row.
            if (position == mLineItems.size() - 1) {
                holder.name.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            return convertView;
        }

        class ViewHolder {
            private ImageView icon;
            private TextView name;
        }
    }


    /**
     * 输入框变化
     */
    private String editString;
    /**
     * Reads editString when it runs rather than when it is posted, so the search always uses the
     * latest text.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // Clearing the field brings back the history panel and hides the results panel,
            // without running a query.
            if (TextUtils.isEmpty(editString)) {
                mHistoryLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
            } else {
                // Both searches run on every change, each showing or hiding its own section, so
                // one keyword can fill both lists.
                selectLine(editString);
                selectStation(editString);
            }
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The delete icon is shown only while the field holds text.
            if (mEditText.getText().length() > 0) {
                mdelete.setVisibility(View.VISIBLE);
            } else {
                mdelete.setVisibility(View.GONE);
            }
            // Cancelling the pending search before posting a new one is what debounces input. For
            // example, if "a", "ab" and "abc" are typed less than 800 ms apart, only one search
            // runs, for "abc", 800 ms after the last key.
            if (delayRun != null) {
                handler.removeCallbacks(delayRun);
            }
            editString = s.toString();
            handler.postDelayed(delayRun, 800);
        }
    };

    /**
     * 接收定位
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, though the filter registered in onCreateView already admits
            // only this action.
            if (intent.getAction().equals(getString(R.string.action_location))) {
                // Replaces the stored location with each broadcast, so line intents carry
                // whichever location arrived last.
                aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
            }
        }
    }


}
