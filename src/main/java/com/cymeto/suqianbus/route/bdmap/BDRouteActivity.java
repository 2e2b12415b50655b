/*
 * Lets the user pick a start and an end point, runs a Baidu transit route search between them
 * within one fixed city, and lists the routes found. Points come from a search screen opened with
 * startActivityForResult, from the saved home and work entries, or from the common-place and
 * history lists. All of these are Record rows kept through LitePal and reloaded in onResume.
 * showLineContent builds the plan option and starts the search, onCheckedChanged reruns it with
 * another policy, and onGetTransitRouteResult fills the route list and starts one bus line search
 * per distinct line. Tapping a route hands the results to the application object and opens the
 * detail screen.
 */
package com.cymeto.suqianbus.route.bdmap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.beizi.fusion.BannerAd;
import com.beizi.fusion.BannerAdListener;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.route.bdmap.adapter.BDRouteLineAdapter;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.widget.HistoryItemAdapter;
import com.cymeto.suqianbus.trip.widget.UseItemAdapter;
import com.cymeto.suqianbus.utils.AppConstant;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 路线页面
 */
public class BDRouteActivity extends AppCompatActivity implements
        View.OnClickListener
        , RadioGroup.OnCheckedChangeListener
        , View.OnLongClickListener
        , AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener
        , OnGetRoutePlanResultListener
        , OnBannerListener {

    /**
     * Prefixed to every banner ad callback log message in initBannerAd.
     */
    private static final String TAG = "RouteActivity";
    /**
     * Built by showLineContent and reused by onCheckedChanged, which changes only its policy
     * before searching again.
     */
    private TransitRoutePlanOption transitRoutePlanOption;
    /**
     * Filled asynchronously by bus line search callbacks, so it grows in the order the answers
     * arrive, not in route order.
     */
    private ArrayList<BusLineResult> mBusLineResults;
    private BusLineSearch mBusLineSearch;
    private BDRouteLineAdapter mTransitAdapter;//路线结果适配器
    /**
     * Kept from the last successful search so a tapped row can hand it to the detail screen.
     */
    private TransitRouteResult mTransitRouteResult;//路线结果

    /**
     * Either endpoint stays null until the user picks it, and every search path checks both before
     * searching.
     */
    private PlanNode mStartPoint;//所选起点
    private PlanNode mEndPoint;//所选终点

    private ImageButton mBack, mSwitch;
    private Button mSearch, mDemo;
    private TextView mStar, mEnd;
    private View mAdd;
    private TextView mHome, mWork;
    private ScrollView mUseLayout;
    private RelativeLayout mContentLayout;
    private RadioGroup mSwitchView;
    private ListView mUseListView, mHistoryListView, mRouteListView;
    private TextView mHistoryLable, mHint;

    private RoutePlanSearch mRoutPlanSearch;//搜索功能
    /**
     * Opened in onCreate before initBannerAd, which reads the ad flag from it.
     */
    SharedPreferences mSp = null;

    private FrameLayout mAdContainer;
    private BannerAd mBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a missing resource is caught. Setup stops at the failing step, and the views set up
        // after that step stay unassigned.
        try {
            setContentView(R.layout.activity_route);

            // The preferences file name comes from a string resource, so any screen that writes
            // the ad flag must use the same name.
            mSp = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white),0);
            StatusBarUtil.setLightMode(this);

            // Route results come back asynchronously through this activity's
            // onGetTransitRouteResult.
            mRoutPlanSearch = RoutePlanSearch.newInstance();
            mRoutPlanSearch.setOnGetRoutePlanResultListener(this);

            mBusLineSearch = BusLineSearch.newInstance();

            mBack = findViewById(R.id.ar_ib_back);
            mBack.setOnClickListener(this);
            mStar = findViewById(R.id.ar_tv_star);
            mStar.setOnClickListener(this);
            mSearch = findViewById(R.id.ar_b_right);
            mSearch.setOnClickListener(this);
            mEnd = findViewById(R.id.ar_tv_end);
            mEnd.setOnClickListener(this);
            mSwitch = findViewById(R.id.ar_ib_switch);
            mSwitch.setOnClickListener(this);
            mAdd = findViewById(R.id.ar_b_add);
            mAdd.setOnClickListener(this);


            mHome = findViewById(R.id.ar_tv_home);
            mHome.setOnClickListener(this);
            mHome.setOnLongClickListener(this);
            //设置记录
            String exp = "typeCode = '" + getResources().getInteger(R.integer.type_home) + "'";
            if (LitePal.isExist(Record.class, exp)) {
                List<Record> records = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_home) + "'").find(Record.class);
                if (records != null && records.size() != 0) {
                    mHome.setText(records.get(0).getName());
                }
            }

            mWork = findViewById(R.id.ar_tv_work);
            mWork.setOnClickListener(this);
            mWork.setOnLongClickListener(this);
            // Same restore as for home, using the work type code.
            exp = "typeCode = '" + getResources().getInteger(R.integer.type_work) + "'";
            if (LitePal.isExist(Record.class, exp)) {
                List<Record> records = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_work) + "'").find(Record.class);
                if (records != null && records.size() != 0) {
                    mWork.setText(records.get(0).getName());
                }
            }

            mUseLayout = findViewById(R.id.ar_ll_use);
            mUseListView = findViewById(R.id.ar_lv_use);
            // The adapter wraps mUse itself, so initUse refreshes the list by refilling that same
            // list and notifying.
            mUseItemAdapter = new UseItemAdapter(this, mUse);
            mUseListView.setAdapter(mUseItemAdapter);
            mUseListView.setOnItemClickListener(this);
            mUseListView.setOnItemLongClickListener(this);

            mHistoryLable = findViewById(R.id.ar_tv_history);
            mHistoryListView = findViewById(R.id.ar_lv_history);
            // The adapter shares mHistories, which initHistory clears and refills in place.
            mHistoryItemAdapter = new HistoryItemAdapter(this, mHistories);
            mHistoryListView.setAdapter(mHistoryItemAdapter);
            mHistoryListView.setOnItemClickListener(this);
            mHistoryListView.setOnItemLongClickListener(this);
            // The clear button is added as a list footer. Its position equals mHistories.size(),
            // which is why the history click handlers check the position first.
            Button btnClearHistory = new Button(this);
            btnClearHistory.setBackground(null);
            btnClearHistory.setText("清空历史记录");
            btnClearHistory.setTextColor(getResources().getColor(R.color.text_clear));
            btnClearHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(BDRouteActivity.this, "清空历史记录");
                    // Uses the same kind and type code filter as initHistory, so it removes
                    // exactly the rows the list shows. It then reloads the list, which hides the
                    // label and list once they are empty.
                    LitePal.deleteAll(Record.class, "kind = 3 and typeCode = ?",
                            "" + getResources().getInteger(R.integer.type_station));
                    initHistory();
                }
            });
            mHistoryListView.addFooterView(btnClearHistory);

            mContentLayout = findViewById(R.id.ar_ll_content);
            mSwitchView = findViewById(R.id.ar_rg_switch);
            mSwitchView.setOnCheckedChangeListener(this);
            mRouteListView = findViewById(R.id.ar_lv_list);
            mHint = findViewById(R.id.ar_tv_hint);

            initBannerAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is built only when the preference "AD_CONFIG_4" equals "1". An empty or missing
     * value also fails that test, so the container is hidden.
     */
    private void initBannerAd(){
        mAdContainer = findViewById(R.id.ad_container);
        // 添加广告
        String ad4 = mSp.getString("AD_CONFIG_4","");
        if(TextUtils.isEmpty(ad4)||!"1".equals(ad4)){
            mAdContainer.setVisibility(View.GONE);
            return;
        }else{
            mAdContainer.setVisibility(View.VISIBLE);
            // Destroys any earlier banner before making a new one, so a repeated call keeps a
            // single live ad.
            if (mBanner != null) {
                mBanner.destroy();
                mBanner = null;
            }
           // The listener only logs, apart from onAdClosed, which empties the container. The last
           // argument is a timeout of 5000, passed as is to the ad library.
           mBanner = new BannerAd(BDRouteActivity.this, "YOUR_BANNER_AD_ID", new BannerAdListener() {
               @Override
               public void onAdFailed(int errorCode) {
                   Log.i("BeiZisDemo", TAG + " Banner ad onAdFailed " + errorCode);
               }

               @Override
               public void onAdLoaded() {
                   Log.i("BeiZisDemo", TAG + " Banner ad onAdLoaded");
               }

               @Override
               public void onAdShown() {
                   Log.i("BeiZisDemo", TAG + " Banner ad onAdShown");
               }

               @Override
               public void onAdClosed() {
                   Log.i("BeiZisDemo", TAG + " Banner ad onAdClosed");
                   // Removing the child views clears the space the closed ad held, while the
                   // container itself stays visible.
                   if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
                       mAdContainer.removeAllViews();
                   }
               }

               @Override
               public void onAdClick() {
                   Log.i("BeiZisDemo", TAG + " Banner ad onAdClick");
               }
           }, 5000);
            // The banner height is about one sixth of the width. For example, a 1080 px screen at
            // density 3 gives 360.5 dp, and 360.5 / 6.4 = 56.33, which rounds to 56.
            float dp = getScreenWidthDp(getApplicationContext());
            int height = Math.round(dp / 6.4f);
            mBanner.loadAd(dp, height, mAdContainer);

        }
    }
    /**
     * Converts the screen width from pixels to dp and adds 0.5. A density of zero or below is
     * treated as 1, so the division cannot fail or go negative.
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / (dm.density <= 0 ? 1.0f : dm.density) + 0.5f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the search screen without a choice returns no data, and in that case nothing
        // changes.
        if (data == null)
            return;
        Record record = data.getParcelableExtra(getString(R.string.args_data));
        // The literal codes are matched against the request codes that onClick takes from integer
        // resources. A code with no case is ignored.
        switch (requestCode) {
            case 20000://起点
                // A picked start or end point is stored as coordinates, unlike the home and work
                // shortcuts, which use a place name.
                mStartPoint = PlanNode.withLocation(new LatLng(record.getLat(), record.getLon()));
                mStar.setText(record.getName());
                break;
            case 20001://终点
                mEndPoint = PlanNode.withLocation(new LatLng(record.getLat(), record.getLon()));
                mEnd.setText(record.getName());
                break;
            case 20002://家
                record.setTypeCode(getResources().getInteger(R.integer.type_home));
                // saveOrUpdate updates any rows whose typeCode matches and inserts only when none
                // do. Picking home again therefore replaces the saved home instead of adding a
                // row.
                record.saveOrUpdate(" typeCode = ?", "" + getResources().getInteger(R.integer.type_home));
                mHome.setText(record.getName());
                break;
            case 20003://公司
                record.setTypeCode(getResources().getInteger(R.integer.type_work));
                record.saveOrUpdate(" typeCode = ?", "" + getResources().getInteger(R.integer.type_work));
                mWork.setText(record.getName());
                break;
            case 20004://常用
                record.setTypeCode(getResources().getInteger(R.integer.type_use));
                // A plain save is used for common places, so each pick adds another row. The list
                // is then reloaded to show it.
                record.save();
                initUse();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Registers this screen with the application as the current activity before the lifecycle
        // call.
        SuqianApplication.setCurrentAcitivty(this);
        super.onResume();
        // Both lists are reloaded on every resume, so rows added or deleted while another screen
        // was open show up here.
        initUse();
        initHistory();
    }

    //常用设置
    private UseItemAdapter mUseItemAdapter;
    private List<Record> mUse = new ArrayList<>();

    /**
     * 初始化常用设置
     */
    public void initUse() {
        // Clearing and refilling keeps the list instance the adapter holds. The list view height
        // is then recalculated for the new row count, because it sits inside a ScrollView.
        mUse.clear();
        List<Record> list = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_use) + "'").find(Record.class);
        mUse.addAll(list);
        mUseItemAdapter.notifyDataSetChanged();
        AppUtils.setHegiht(mUseListView);
    }

    //历史记录
    private HistoryItemAdapter mHistoryItemAdapter;
    private List<Record> mHistories = new ArrayList<>();

    /**
     * 初始化历史记录
     */
    public void initHistory() {
        // The history shows only records whose kind is 3 and whose typeCode is the station type.
        mHistories.clear();
        mHistories.addAll(LitePal.where("kind = 3 and typeCode = ?",
                "" + getResources().getInteger(R.integer.type_station)).find(Record.class));
        mHistoryItemAdapter.notifyDataSetChanged();
        AppUtils.setHegiht(mHistoryListView);
        // The label and the list are hidden together when no history is left.
        if (mHistories.size() == 0) {
            mHistoryLable.setVisibility(View.GONE);
            mHistoryListView.setVisibility(View.GONE);
        } else {
            mHistoryLable.setVisibility(View.VISIBLE);
            mHistoryListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        String exp;
        switch (view.getId()) {
            case R.id.ar_ib_back:
                // Back first returns from the route results to the input panel. Only when the
                // results are not showing does it close the screen.
                if (mContentLayout.getVisibility() == View.VISIBLE) {
                    mUseLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.GONE);
                    mSearch.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.ar_tv_star:
                intent = new Intent(this, BDMapSearchActivity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_star));
                startActivityForResult(intent, getResources().getInteger(R.integer.flag_star));//界面跳转
                break;
            case R.id.ar_tv_end:
                intent = new Intent(this, BDMapSearchActivity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_end));
                startActivityForResult(intent, getResources().getInteger(R.integer.flag_end));//界面跳转
                break;
            case R.id.ar_ib_switch:
                // Swaps both the plan nodes and the labels, so text and coordinates stay paired,
                // and then searches again at once.
                PlanNode node = mStartPoint;
                mStartPoint = mEndPoint;
                mEndPoint = node;
                String startText = mStar.getText().toString();
                mStar.setText(mEnd.getText().toString());
                mEnd.setText(startText);
                showLineContent();
                break;
            case R.id.ar_b_add:
                // The request code for adding a common place routes the picked result to
                // onActivityResult, which saves it as a common place.
                startActivityForResult(new Intent(this, BDMapSearchActivity.class), getResources().getInteger(R.integer.flag_add));//界面跳转
                break;
            case R.id.ar_tv_home:
                exp = "typeCode = '" + getResources().getInteger(R.integer.type_home) + "'";
                // When a home record exists, tapping it sets only the end point. It uses the city
                // and place name rather than coordinates. Without a record, the search screen
                // opens to choose one.
                if (LitePal.isExist(Record.class, exp)) {
                    Record home = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_home) + "'").findFirst(Record.class);
                    // findFirst can still return nothing after the existence check, so the picker
                    // is the fallback here as well.
                    if (home == null) {
                        intent = new Intent(this, BDMapSearchActivity.class);
                        startActivityForResult(intent, getResources().getInteger(R.integer.flag_home));//界面跳转
                    } else {
                        mEndPoint = PlanNode.withCityNameAndPlaceName(getString(R.string.city_name), home.getName());
                        mEnd.setText(home.getName());
                    }
                } else {
                    intent = new Intent(this, BDMapSearchActivity.class);
                    startActivityForResult(intent, getResources().getInteger(R.integer.flag_home));//界面跳转
                }
                break;
            case R.id.ar_tv_work:
                // Mirrors the home case for the work record and its request code.
                exp = "typeCode = '" + getResources().getInteger(R.integer.type_work) + "'";
                if (LitePal.isExist(Record.class, exp)) {
                    Record work = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_work) + "'").findFirst(Record.class);
                    if (work == null) {
                        intent = new Intent(this, BDMapSearchActivity.class);
                        startActivityForResult(intent, getResources().getInteger(R.integer.flag_work));//界面跳转
                    } else {
                        mEndPoint = PlanNode.withCityNameAndPlaceName(getString(R.string.city_name), work.getName());
                        mEnd.setText(work.getName());
                    }
                } else {
                    intent = new Intent(this, BDMapSearchActivity.class);
                    startActivityForResult(intent, getResources().getInteger(R.integer.flag_work));//界面跳转
                }
                break;
            case R.id.ar_b_right:
                // Resets the policy tabs to time-first before the search, matching the policy that
                // showLineContent sets.
                mSwitchView.check(R.id.ar_rb_time);
                showLineContent();
                break;
            default:
                break;
        }
    }

    private void showLineContent() {
        // Both points must be set. Otherwise the user is told to enter the full trip and the input
        // panel stays visible.
        if (mStartPoint == null || mEndPoint == null) {
            ToastUtil.show(this, "请输入完整起始站点");
            return;
        }
        // Shows the results area and hides the hint and search button until
        // onGetTransitRouteResult decides what to show.
        mUseLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        mHint.setVisibility(View.GONE);
        mSearch.setVisibility(View.GONE);
        transitRoutePlanOption = new TransitRoutePlanOption();
        transitRoutePlanOption.from(mStartPoint);
        transitRoutePlanOption.to(mEndPoint);
        // The search is limited to the city named in the string resource, and the default policy
        // is least travel time.
        transitRoutePlanOption.city(getString(R.string.city_name));
        transitRoutePlanOption.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
        mRoutPlanSearch.transitSearch(transitRoutePlanOption);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each tab reuses the option that showLineContent built, changing only the policy. It is
        // time-first for ar_rb_time, fewest transfers for ar_rb_switch and least walking for
        // ar_rb_walk.
        switch (checkedId) {
            case R.id.ar_rb_time:
                if (mStartPoint == null || mEndPoint == null) {
                    ToastUtil.show(this, "请输入完整起始站点");
                    return;
                }
                transitRoutePlanOption.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
                mRoutPlanSearch.transitSearch(transitRoutePlanOption);
                break;
            case R.id.ar_rb_switch:
                if (mStartPoint == null || mEndPoint == null) {
                    ToastUtil.show(this, "请输入完整起始站点");
                    return;
                }
                transitRoutePlanOption.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST);
                mRoutPlanSearch.transitSearch(transitRoutePlanOption);
                break;
            case R.id.ar_rb_walk:
                if (mStartPoint == null || mEndPoint == null) {
                    ToastUtil.show(this, "请输入完整起始站点");
                    return;
                }
                transitRoutePlanOption.policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST);
                mRoutPlanSearch.transitSearch(transitRoutePlanOption);
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除提示
     */
    private void showNormalDialog(final Record record, final int type) {
        // Asks before deleting. On confirm the record is removed from the database, and its type
        // code picks what to refresh.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setMessage("删除-" + record.getName());
        normalDialog.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        record.delete();
                        // Codes 10000 to 10002 reload the history, 10003 and 10004 reset the home
                        // or work label, and 10005 reloads common places. Other codes only delete.
                        switch (type) {
                            case 10000:
                            case 10001:
                            case 10002:
                                initHistory();
                                break;
                            case 10003:
                                mHome.setText("点击设置");
                                break;
                            case 10004:
                                mWork.setText("点击设置");
                                break;
                            case 10005:
                                initUse();
                                break;
                            default:
                                break;

                        }
                    }
                });
        // Cancel only closes the dialog and leaves the record in place.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    @Override
    public boolean onLongClick(View view) {
        String exp;
        // A long press on home or work offers to delete the saved record. Nothing happens when
        // none is saved.
        switch (view.getId()) {
            case R.id.ar_tv_home:
                exp = "typeCode = '" + getResources().getInteger(R.integer.type_home) + "'";
                if (LitePal.isExist(Record.class, exp)) {
                    Record home = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_home) + "'").findFirst(Record.class);
                    if (home != null) {
                        showNormalDialog(home, home.getTypeCode());
                    }
                }
                break;
            case R.id.ar_tv_work:
                exp = "typeCode = '" + getResources().getInteger(R.integer.type_work) + "'";
                if (LitePal.isExist(Record.class, exp)) {
                    Record work = LitePal.where("typeCode = '" + getResources().getInteger(R.integer.type_work) + "'").findFirst(Record.class);
                    if (work != null) {
                        showNormalDialog(work, work.getTypeCode());
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.ar_lv_history:
                // The position can point at the clear-history footer, which has no record, so
                // positions past the last record are ignored.
                if (position < mHistories.size()) {
                    Record record = mHistories.get(position);
                    mEndPoint = PlanNode.withLocation(new LatLng(record.getLat(), record.getLon()));
                    mEnd.setText(record.getName());
                }
                break;
            case R.id.ar_lv_use:
                // A common place becomes the end point by its coordinates. No search starts until
                // the user presses search.
                Record use = mUse.get(position);
                mEndPoint = PlanNode.withLocation(new LatLng(use.getLat(), use.getLon()));
                mEnd.setText(use.getName());
                break;
            case R.id.ar_lv_list:
                // The result and the bus lines go through the application object, and only the row
                // position goes in the intent. The bus line list may hold just the lines whose
                // searches have already answered.
                SuqianApplication application = (SuqianApplication) getApplicationContext();
                application.setmTransitRouteResult(mTransitRouteResult);
                application.setmBusLineResults(mBusLineResults);

                Intent intent = new Intent(this, BDRouteDetailActivity.class);
                intent.putExtra(AppConstant.ARGS_POSITION, position);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Long-pressing a history or common-place row offers to delete it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.ar_lv_history:
                if (position < mHistories.size()) {
                    Record record = mHistories.get(position);
                    showNormalDialog(record, record.getTypeCode());
                }
                break;
            case R.id.ar_lv_use:
                Record record = mUse.get(position);
                showNormalDialog(record, record.getTypeCode());
                break;
            default:
                break;
        }
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        // A null result or any error code shows the hint and hides both the policy tabs and the
        // route list.
        if (transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            mHint.setVisibility(View.VISIBLE);
            mSwitchView.setVisibility(View.GONE);
            mRouteListView.setVisibility(View.GONE);
        } else {
            mHint.setVisibility(View.GONE);
            mSwitchView.setVisibility(View.VISIBLE);
            mRouteListView.setVisibility(View.VISIBLE);
            mTransitRouteResult = transitRouteResult;

            // Keying by line uid collapses a bus line used by several routes into one entry, so
            // each line is searched once.
            Map<String, String> map = new HashMap<>();
            for (TransitRouteLine line : transitRouteResult.getRouteLines()) {
                for (TransitRouteLine.TransitStep step : line.getAllStep()) {
                    if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                        map.put(step.getVehicleInfo().getUid(), step.getVehicleInfo().getTitle());
                    }
                }
            }
            // A fresh list replaces the previous search's bus lines before the new answers start
            // arriving.
            mBusLineResults = new ArrayList<>();
            for (String uid : map.keySet()) {
                // Each search answers asynchronously. The listener adds every answer to
                // mBusLineResults.
                mBusLineSearch.searchBusLine((new BusLineSearchOption().city(getString(R.string.city_name)).uid(uid)));
                mBusLineSearch.setOnGetBusLineSearchResultListener(new OnGetBusLineSearchResultListener() {
                    @Override
                    public void onGetBusLineResult(BusLineResult busLineResult) {
                        mBusLineResults.add(busLineResult);
                    }
                });
            }

            // A new adapter is built for each successful result, and this listener sends row taps
            // to onItemClick.
            mTransitAdapter = new BDRouteLineAdapter(this, transitRouteResult);
            mRouteListView.setAdapter(mTransitAdapter);
            mRouteListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void OnBannerClick(int position) {

    }
}
