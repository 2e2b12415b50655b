/*
 * Runs the bus transfer screen: the user picks a start and an end point, and the fragment asks the
 * AMap route service for bus routes between them, showing the results in a list. Points come from
 * AmapSearchActivity results, saved home and work places, a frequent-places list, or history
 * records, all stored as LitePal Record rows told apart by typeCode. Every bus route query runs
 * asynchronously, and its answer comes back to onBusRouteSearched, which fills the result list.
 * Tapping a bus line in the history starts a line search instead; its stations appear in a bottom
 * sheet, and a chosen station becomes the destination. Long presses open a delete dialog, which
 * then refreshes whichever view showed the deleted record.
 */
package com.cymeto.suqianbus.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.route.AmapSearchActivity;
import com.cymeto.suqianbus.route.widget.BusResultListAdapter;
import com.cymeto.suqianbus.route.widget.StationItemAdapter;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.widget.HistoryItemAdapter;
import com.cymeto.suqianbus.trip.widget.UseItemAdapter;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 换乘页面
 */
public class TransferFragment extends Fragment
        implements View.OnClickListener, RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnLongClickListener, BusLineSearch.OnBusLineSearchListener, RadioGroup.OnCheckedChangeListener ,OnBannerListener{

    /** 搜索参数 */
    private LatLonPoint mStartPoint;//起点
    /**
     * Start and end stay null until the user picks them, and every route query checks that both
     * are non-null first, so a missing point gives a toast instead of a request.
     */
    private LatLonPoint mEndPoint;//终点

    /** 顶部导航 */
    private TextView titleTv;//标题
    private ImageButton mBack;//返回
    private TextView mStar;//起点
    private Button mSearch;//搜索
    private TextView mEnd;//终点
    private ImageButton mSwitch;//交替
    private RadioGroup mSwitchView;//切换条

    /** 常用线路 */
    private View mAdd;//添加
    private TextView mHome;//家
    private TextView mWork;//公司
    /**
     * Saved-places area; it is shown or hidden as the opposite of mContentLayout, which holds the
     * route results.
     */
    private ScrollView mUseLayout;//顶布局
    private ListView mUseListView;//常用list
    private UseItemAdapter mUseItemAdapter;
    /**
     * The adapter keeps this same list object, so reloads clear and refill it in place rather than
     * replacing the field.
     */
    private List<Record> mUse = new ArrayList<>();

    /** 历史记录 */
    private ListView mHistoryListView;//历史记录list
    private HistoryItemAdapter mHistoryItemAdapter;
    /**
     * The adapter keeps this same list object; it is cleared and refilled in place by initHistory.
     */
    private List<Record> mHistories = new ArrayList<>();

    /** 路线结果 */
    private RelativeLayout mContentLayout;//顶布局
    /**
     * Shown when a route query fails or returns no paths, in place of the tab bar and result list.
     */
    private TextView mHint;
    private ListView mRouteListView;//路线结果List

    /** 公交线路搜索参数 */
    private RouteSearch mRouteSearch;
    /**
     * The latest successful route result, which is handed whole to the result adapter.
     */
    private BusRouteResult mBusRouteResult;

    /** 广告位 */
    private Banner mAd;
    private List<Adverte> mAdvertes;
    /**
     * Image paths taken from the ad records, in query order; this list is what the banner
     * displays.
     */
    private List<String> mAdUrls = new ArrayList<>();
    private TextView mHistoryLable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen in one pass: it inflates the layout, wires every listener to this
        // fragment, fills the home and work labels from storage, adds a clear-history footer and
        // sets up the ad banner.
        final View view = inflater.inflate(R.layout.activity_route, container, false);

        try {
            // One RouteSearch is made per view, and its listener is this fragment, so every bus
            // query sent from here reports back to onBusRouteSearched.
            mRouteSearch = new RouteSearch(getActivity());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mRouteSearch.setRouteSearchListener(this);

        mBack = view.findViewById(R.id.ar_ib_back);
        titleTv = view.findViewById(R.id.title_tv);
        mBack.setOnClickListener(this);
        mStar = view.findViewById(R.id.ar_tv_star);
        mStar.setOnClickListener(this);
        mSearch = view.findViewById(R.id.ar_b_right);
        mSearch.setOnClickListener(this);
        mEnd = view.findViewById(R.id.ar_tv_end);
        mEnd.setOnClickListener(this);
        mSwitch = view.findViewById(R.id.ar_ib_switch);
        mSwitch.setOnClickListener(this);

        mAdd = view.findViewById(R.id.ar_b_add);
        mAdd.setOnClickListener(this);
        mHome = view.findViewById(R.id.ar_tv_home);
        mHome.setOnClickListener(this);
        mHome.setOnLongClickListener(this);
        // The home label shows the name of the first record with the home type code; with no such
        // record, the label keeps its text from the layout.
        if (LitePal.isExist(Record.class, "typeCode = '" + getResources().getInteger(R.integer.type_home) + "'")) {
            List<Record> records = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_home) + "'").find(Record.class);
            if (records != null && records.size() != 0) {
                Record home = records.get(0);
                mHome.setText(home.getName());
            }
        }
        mWork = view.findViewById(R.id.ar_tv_work);
        mWork.setOnClickListener(this);
        mWork.setOnLongClickListener(this);
        // Fills the work label the same way as the home label, from the first record with the work
        // type code.
        if (LitePal.isExist(Record.class, "typeCode = '" + getResources().getInteger(R.integer.type_work) + "'")) {
            List<Record> records = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_work) + "'").find(Record.class);
            if (records != null && records.size() != 0) {
                Record work = records.get(0);
                mWork.setText(work.getName());
            }
        }
        mUseLayout = view.findViewById(R.id.ar_ll_use);
        mUseListView = view.findViewById(R.id.ar_lv_use);
        // The adapter is built on mUse before any data has loaded; onResume fills the list later.
        mUseItemAdapter = new UseItemAdapter(getActivity(), mUse);
        mUseListView.setAdapter(mUseItemAdapter);
        mUseListView.setOnItemClickListener(this);
        mUseListView.setOnItemLongClickListener(this);

        mHistoryLable = view.findViewById(R.id.ar_tv_history);
        mHistoryListView = view.findViewById(R.id.ar_lv_history);
        mHistoryItemAdapter = new HistoryItemAdapter(getActivity(), mHistories);
        mHistoryListView.setAdapter(mHistoryItemAdapter);
        mHistoryListView.setOnItemClickListener(this);
        mHistoryListView.setOnItemLongClickListener(this);

        // The footer button is made in code; it deletes every kind 1 record of line, station or
        // address type, then reloads the history list.
        Button button = new Button(getActivity());
        button.setBackground(null);
        button.setText("清空历史记录");
        button.setTextColor(getResources().getColor(R.color.text_clear));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(getActivity(), "清空历史记录");
                LitePal.deleteAll(Record.class, "kind = 1 and typeCode in (?,?,?)", "" + getResources().getInteger(R.integer.type_line), "" + getResources().getInteger(R.integer.type_station), "" + getResources().getInteger(R.integer.type_address));
                initHistory();
            }
        });
        // Because the button is a footer, it takes the list position just after the last history
        // row, so the item handlers check position < mHistories.size() before reading the list.
        mHistoryListView.addFooterView(button);

        mContentLayout = view.findViewById(R.id.ar_ll_content);
        mSwitchView = view.findViewById(R.id.ar_rg_switch);
        mSwitchView.setOnCheckedChangeListener(this);
        mRouteListView = view.findViewById(R.id.ar_lv_list);
        mHint = view.findViewById(R.id.ar_tv_hint);

        mAd = view.findViewById(R.id.fm_b_ad);
        // Loads the ads for show_place 3. The banner is only set up when at least one ad exists,
        // but start is called either way.
        mAdvertes = LitePal.where("show_place = 3").find(Adverte.class);
        if (mAdvertes.size() > 0) {
            for (Adverte adverte :
                    mAdvertes) {
                mAdUrls.add(adverte.getImage_path());
            }
            mAd.isAutoPlay(true);
            mAd.setImages(mAdUrls);
            mAd.setBannerStyle(BannerConfig.NOT_INDICATOR);//设置样式
            // Glide loads each image with the application context and fitCenter scaling, so the
            // images are scaled to fit inside the view.
            mAd.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    RequestOptions options = new RequestOptions().fitCenter();
                    Glide.with(context.getApplicationContext()).setDefaultRequestOptions(options)
                            .load(path)
                            .into(imageView);
                }
            });//设置图片加载器
            mAd.setBannerAnimation(Transformer.Default);
            // Each slide stays for 3000 ms before the banner moves to the next one.
            mAd.setDelayTime(3000);
            mAd.setOnBannerListener(this);
        }
        mAd.start();

        return view;
    }

    @Override
    public void onResume() {
        // Both lists reload every time the fragment resumes, so records changed elsewhere, such as
        // in the search activity, show up here.
        initUse();
        initHistory();
        super.onResume();
    }

    /**
     * Reloads every record with the frequent-place type code, then notifies the adapter and calls
     * AppUtils.setHegiht on the refreshed list.
     */
    public void initUse() {
        mUse.clear();
        List<Record> records = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_use) + "'").find(Record.class);
        mUse.addAll(records);
        mUseItemAdapter.notifyDataSetChanged();
        AppUtils.setHegiht(mUseListView);
    }

    public void initHistory() {
        mHistories.clear();
        // Takes only kind 1 records of station, line or address type, ordered by typeCode so that
        // entries of the same type sit together.
        mHistories.addAll(LitePal.where("kind = 1 and typeCode in (?,?,?)", "" + getResources().getInteger(R.integer.type_station), "" + getResources().getInteger(R.integer.type_line), "" + getResources().getInteger(R.integer.type_address)).order("typeCode").find(Record.class));
        mHistoryItemAdapter.notifyDataSetChanged();
        AppUtils.setHegiht(mHistoryListView);
        // With no history, the label and the list are both hidden; the footer button is hidden
        // along with the list.
        if (mHistories.size() == 0){
            mHistoryLable.setVisibility(View.GONE);
            mHistoryListView.setVisibility(View.GONE);
        }else {
            mHistoryLable.setVisibility(View.VISIBLE);
            mHistoryListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early when OnClickHelper reports a fast click, so a burst of taps only acts
        // once.
        if (OnClickHelper.Companion.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ar_ib_back:
                // Back only does something while route results are showing: it returns to the
                // saved-places view, shows the search button again and resets the title.
                if (mContentLayout.getVisibility() == View.VISIBLE) {
                    mUseLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.GONE);
                    mSearch.setVisibility(View.VISIBLE);
                    titleTv.setText("路 线");
                }
                break;
            case R.id.ar_b_right:
                // If another tab was checked, check() fires onCheckedChanged, which sends a
                // default query before showLineContent sends its own. If the time tab is already
                // checked, only showLineContent queries.
                mSwitchView.check(R.id.ar_rb_time);
                showLineContent();
                break;
            case R.id.ar_tv_star:
                // The flag goes both into the extras and into the request code, so the picked
                // place comes back to onActivityResult under the start request code.
                Intent startIntent = new Intent(getActivity(), AmapSearchActivity.class);
                startIntent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_star));
                startActivityForResult(startIntent, getResources().getInteger(R.integer.flag_star));
                break;
            case R.id.ar_tv_end:
                Intent endIntent = new Intent(getActivity(), AmapSearchActivity.class);
                endIntent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_end));
                startActivityForResult(endIntent, getResources().getInteger(R.integer.flag_end));
                break;
            case R.id.ar_ib_switch:
                // Swaps both points and both labels together so they stay matched, then queries
                // again. showLineContent shows a toast if either point is still missing.
                LatLonPoint latLonPoint = mStartPoint;
                mStartPoint = mEndPoint;
                mEndPoint = latLonPoint;
                String location = mStar.getText().toString();
                mStar.setText(mEnd.getText().toString());
                mEnd.setText(location);
                showLineContent();
                break;
            case R.id.ar_tv_home:
                // With a saved home record, a tap makes it the destination without starting a
                // search. Without one, a tap opens the search screen so a home can be picked, and
                // the result is handled in onActivityResult.
                if (LitePal.isExist(Record.class, "typeCode = '" + getResources().getInteger(R.integer.type_home) + "'")) {
                    Record record = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_home) + "'").findFirst(Record.class);
                    if (record == null) {
                        startActivityForResult(new Intent(getActivity(), AmapSearchActivity.class), getResources().getInteger(R.integer.flag_home));
                    } else {
                        mEndPoint = new LatLonPoint(record.getLat(), record.getLon());
                        mEnd.setText(record.getName());
                    }
                } else {
                    startActivityForResult(new Intent(getActivity(), AmapSearchActivity.class), getResources().getInteger(R.integer.flag_home));
                }
                break;
            case R.id.ar_tv_work:
                // Same as home, using the work type code and the work request flag.
                if (LitePal.isExist(Record.class, "typeCode = '" + getResources().getInteger(R.integer.type_work) + "'")) {
                    Record record = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_work) + "'").findFirst(Record.class);
                    if (record == null) {
                        startActivityForResult(new Intent(getActivity(), AmapSearchActivity.class), getResources().getInteger(R.integer.flag_work));
                    } else {
                        mEndPoint = new LatLonPoint(record.getLat(), record.getLon());
                        mEnd.setText(record.getName());
                    }
                } else {
                    startActivityForResult(new Intent(getActivity(), AmapSearchActivity.class), getResources().getInteger(R.integer.flag_work));
                }
                break;
            case R.id.ar_b_add:
                // Opens the search screen to add a frequent place; the picked record is stored in
                // onActivityResult.
                Intent intent = new Intent(getActivity(), AmapSearchActivity.class);
                startActivityForResult(intent, getResources().getInteger(R.integer.flag_add));
                break;
            default:
                break;
        }
    }

    /**
     * Needs both points. It switches to the results layout, clears the hint and starts an async
     * default-mode bus query. The title becomes "start - end"; for example, start "A" and end "B"
     * give "A - B".
     */
    private void showLineContent() {
        if (mStartPoint != null && mEndPoint != null) {
            mUseLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);
            // 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);

            // The city passed to the query comes from a string resource, not from the points.
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BUS_DEFAULT, getString(R.string.city_name), 0);
            mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
            mSearch.setVisibility(View.GONE);
            titleTv.setText(mStar.getText().toString() + " - " + mEnd.getText().toString());
        }else {
            ToastUtil.show(getActivity(),"请输入完整起始站点");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no data comes back, for example if the search screen closed without a pick, all
        // state stays as it was; otherwise the Record extra is read without a null check.
        if (data == null){
            return ;
        }
        Record record = data.getParcelableExtra(getString(R.string.args_data));
        switch (requestCode) {
            // Literal request codes: 20000 sets the start, 20001 the end, 20002 stores home, 20003
            // stores work and 20004 adds a frequent place.
            case 20000:
                mStartPoint = new LatLonPoint(record.getLat(), record.getLon());
                mStar.setText(record.getName());
                break;
            case 20001:
                mEndPoint = new LatLonPoint(record.getLat(), record.getLon());
                mEnd.setText(record.getName());
                break;
            case 20002:
                record.setTypeCode(getResources().getInteger(R.integer.type_home));
                // saveOrUpdate updates the rows already holding the home type code, or inserts one
                // if there are none, so picking again replaces the saved home.
                record.saveOrUpdate(" typeCode = ?", "" + getResources().getInteger(R.integer.type_home));
                mHome.setText(record.getName());
                break;
            case 20003:
                record.setTypeCode(getResources().getInteger(R.integer.type_work));
                record.saveOrUpdate(" typeCode = ?", "" + getResources().getInteger(R.integer.type_work));
                mWork.setText(record.getName());
                break;
            case 20004:
                record.setTypeCode(getResources().getInteger(R.integer.type_use));
                // A plain save always inserts, so adding the same place twice gives two frequent
                // entries.
                record.save();
                initUse();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps only the two points: the labels are not changed and no query is sent.
     */
    LatLonPoint temPoint = null;
    public void switchLinePoint(){
        temPoint = mStartPoint;
        mStartPoint = mEndPoint;
        mEndPoint = temPoint;

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        // Success needs both the success code and at least one path; any other outcome shows the
        // hint and hides the tabs and the list.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && busRouteResult.getPaths().size() != 0) {
            mHint.setVisibility(View.GONE);
            mSwitchView.setVisibility(View.VISIBLE);
            mRouteListView.setVisibility(View.VISIBLE);
            mBusRouteResult = busRouteResult;
            BusPath busPath = mBusRouteResult.getPaths().get(0);
            // A new adapter is built for each result and wraps the whole result object.
            BusResultListAdapter adapter = new BusResultListAdapter(getActivity(), mBusRouteResult);
            mRouteListView.setAdapter(adapter);
        } else {
            mHint.setVisibility(View.VISIBLE);
            mSwitchView.setVisibility(View.GONE);
            mRouteListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only bus queries are sent from this class, so the drive, walk and ride callbacks are left
     * empty.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.ar_lv_use:
                Record record = mUse.get(position);
                mEndPoint = new LatLonPoint(record.getLat(), record.getLon());
                mEnd.setText(record.getName());
                break;
            case R.id.ar_lv_history:
                // This guard skips the footer button, whose position equals mHistories.size().
                if (position < mHistories.size()) {
                    Record history = mHistories.get(position);
                    if (history.getTypeCode() == getResources().getInteger(R.integer.type_station) || history.getTypeCode() == getResources().getInteger(R.integer.type_address)) {
                        mEndPoint = new LatLonPoint(history.getLat(), history.getLon());
                        mEnd.setText(history.getName());
                    }else if(history.getTypeCode() == getResources().getInteger(R.integer.type_line)){
                        // Searches by line ID in the configured city, asking for page 1 with up to
                        // 5 results; the answer arrives in onBusLineSearched.
                        BusLineQuery query = new BusLineQuery(history.getPoiId(), BusLineQuery.SearchType.BY_LINE_ID, getString(R.string.city_code));
                        query.setPageSize(5);
                        query.setPageNumber(1);
                        BusLineSearch busLineSearch = null;
                        try {
                            busLineSearch = new BusLineSearch(getActivity(), query);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        busLineSearch.setOnBusLineSearchListener(TransferFragment.this);
                        busLineSearch.searchBusLineAsyn();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.ar_lv_use:
                Record record = mUse.get(position);
                showNormalDialog(record, record.getTypeCode());
                break;
            case R.id.ar_lv_history:
                // This guard skips the footer button, whose position is past the last history row.
                if (position < mHistories.size()) {
                    Record history = mHistories.get(position);
                    showNormalDialog(history, history.getTypeCode());
                }
                break;
        }
        return true;
    }

    /**
     * Asks before deleting. On confirm, the record is deleted first, and then its type code picks
     * which view to refresh.
     */
    private void showNormalDialog(Record record, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("删除-" + record.getName());
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                record.delete();
                // Literal type codes: 10003 resets the home label, 10004 resets the work label,
                // 10005 reloads the frequent list, and 10000–10002 reload the history.
                switch (type) {
                    case 10003:
                        mHome.setText("点击设置");
                        break;
                    case 10004:
                        mWork.setText("点击设置");
                        break;
                    case 10005:
                        initUse();
                        break;
                    case 10000:
                    case 10001:
                    case 10002:
                        initHistory();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.ar_tv_home:
                if (LitePal.isExist(Record.class, "typeCode = '" + getResources().getInteger(R.integer.type_home) + "'")) {
                    Record record = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_home) + "'").findFirst(Record.class);
                    if (record != null) {
                        showNormalDialog(record, record.getTypeCode());
                    }
                }
                break;
            case R.id.ar_tv_work:
                if (LitePal.isExist(Record.class, "typeCode = '" + getResources().getInteger(R.integer.type_work) + "'")) {
                    Record record = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_work) + "'").findFirst(Record.class);
                    if (record != null) {
                        showNormalDialog(record, record.getTypeCode());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (busLineResult.getQuery().getCategory().equals(BusLineQuery.SearchType.BY_LINE_ID)) {
                List<BusLineItem> busLineItems = busLineResult.getBusLines();
                if (busLineItems.size() >= 1) {
                    showSheetDialog(busLineItems.get(0).getBusStations());
                }
            }
        } else {
            ToastUtil.showerror(getActivity(), rCode);
        }
    }

    private void showSheetDialog(List<BusStationItem> stationItems) {
        // Each station tap saves a new kind 1 station record, which adds to the history list on
        // the next reload, sets that station as the destination and closes the sheet.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.MainFragmentDialog);
        View view = View.inflate(getActivity(), R.layout.layout_popup_station, null);
        final ListView stationListView = view.findViewById(R.id.ps_lv_stations);
        stationListView.setAdapter(new StationItemAdapter(getActivity(), stationItems));
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BusStationItem busStationItem = stationItems.get(position);
                Record record = new Record();
                record.setKind(1);
                record.setPoiId(busStationItem.getBusStationId());
                record.setTypeCode(getResources().getInteger(R.integer.type_station));
                record.setName(busStationItem.getBusStationName());
                record.setLat(busStationItem.getLatLonPoint().getLatitude());
                record.setLon(busStationItem.getLatLonPoint().getLongitude());
                record.save();
                mEndPoint = new LatLonPoint(record.getLat(), record.getLon());
                mEnd.setText(record.getName());
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The three tabs send the same query and differ only in bus mode: default, fewest
        // transfers or least walking. The layout is not changed here, and the answer comes back to
        // onBusRouteSearched.
        switch (checkedId) {
            case R.id.ar_rb_time:
                if (mStartPoint != null && mEndPoint != null) {
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint,
                            mEndPoint);
                    RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
                            RouteSearch.BUS_DEFAULT, getString(R.string.city_name), 0);
                    mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
                } else {
                    ToastUtil.show(getActivity(), "请输入完整起始站点");
                }
                break;
            case R.id.ar_rb_switch:
                if (mStartPoint != null && mEndPoint != null) {
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint,
                            mEndPoint);
                    RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
                            RouteSearch.BUS_LEASE_CHANGE, getString(R.string.city_name), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
                    mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
                } else {
                    ToastUtil.show(getActivity(), "请输入完整起始站点");
                }
                break;
            case R.id.ar_rb_walk:
                if (mStartPoint != null && mEndPoint != null) {
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint,
                            mEndPoint);
                    RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
                            RouteSearch.BUS_LEASE_WALK, getString(R.string.city_name), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
                    mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
                } else {
                    ToastUtil.show(getActivity(), "请输入完整起始站点");
                }
                break;
        }
    }

    @Override
    public void OnBannerClick(int i) {

    }
}
