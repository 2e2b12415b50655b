/*
 * Shows one transit route from an AMap bus route search: a map with the chosen path drawn, a
 * swipeable pager of every candidate path, a row of indicator dots and a list of the path's
 * segments. The search result is read from the application object, while the intent carries only
 * the title and the starting path index. Swiping the pager runs onPageSelected, which switches the
 * current path, rebuilds the segment list, redraws the map and moves the blue dot. Each lifecycle
 * callback is forwarded to the MapView.
 */
package com.cymeto.suqianbus.route;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.route.bdmap.BDMapUtil;
import com.cymeto.suqianbus.route.utils.SchemeBusStep;
import com.cymeto.suqianbus.route.widget.BusRoutePagerAdapter;
import com.cymeto.suqianbus.route.widget.BusSegmentListAdapter;
import com.cymeto.suqianbus.route.widget.ChildListView;
import com.cymeto.suqianbus.utils.AppConstant;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BusRouteDetailActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private MapView mMapView;
    private AMap mAMap;
    private List<BusPath> mBusPathList;
    private ImageView mBack;
    private ViewPager mViewPager;
    private LinearLayout mPointList;

    /**
     * Dot currently shown blue; it is turned gray again when another page is selected.
     */
    private Button mSelectedBt;
    private BusPath mBuspath;
    private BusRouteResult mBusRouteResult;
    private BusRouteOverlay mBusrouteOverlay;
    private ChildListView mSegmentListView;
    private BusSegmentListAdapter mBusSegmentListAdapter;
    private NestedScrollingChildHelper mScrollingChildHelper;
    private SuqianApplication application;
    private int bdZoomGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        TextView title_tv = findViewById(R.id.title_tv);
        String strTitle = getIntent().getStringExtra(AppConstant.ROUT_BUS_CONTENT_TITLE);
        // A blank or whitespace-only title leaves the layout's default text in place.
        if(!TextUtils.isEmpty(strTitle.trim())){
            title_tv.setText(strTitle);
        }
        mSegmentListView = findViewById(R.id.ard_lv_segment);
        // The status bar colour and icon mode depend on the build channel.
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            StatusBarUtil.setColor(BusRouteDetailActivity.this, getResources().getColor(R.color.color_ff6373ad),0);
            StatusBarUtil.setDarkMode(BusRouteDetailActivity.this);
        }else {
            StatusBarUtil.setColor(BusRouteDetailActivity.this, getResources().getColor(R.color.color_white),0);
            StatusBarUtil.setLightMode(BusRouteDetailActivity.this);
        }

        this.application = (SuqianApplication) this.getApplicationContext();
        int busPathIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // The result must already be stored in the application before this activity starts;
            // the same path list also feeds the pager adapter.
            mBusRouteResult = application.getBusRouteResult();
            mBusPathList = mBusRouteResult.getPaths();
            List<BusPath> paths = mBusRouteResult.getPaths();
            // The zoom grade is taken from the first path's distance, whatever index is selected.
            if (paths != null && paths.size() >= 1) {
                float distance = paths.get(0).getDistance();
                this.bdZoomGrade = BDMapUtil.getBDZoomGrade(distance);
            }
            // The index defaults to 0 and must lie within the path list, or get throws
            // IndexOutOfBoundsException.
            busPathIndex = intent.getIntExtra(AppConstant.ARGS_POSITION, 0);
            mBuspath = mBusPathList.get(busPathIndex);
        }
        mBack = findViewById(R.id.ard_ib_back);
        mBack.setOnClickListener(this);
        mMapView = findViewById(R.id.ard_map);
        // The map view gets the saved state before getMap is called on it.
        mMapView.onCreate(savedInstanceState);


        mAMap = mMapView.getMap();
        // The starting path is drawn here because setCurrentItem runs before the page listener is
        // added, so onPageSelected does not fire for the starting index.
        drawRoute(mBuspath);
        mViewPager = findViewById(R.id.ard_vp_item);
        mViewPager.setAdapter(new BusRoutePagerAdapter(BusRouteDetailActivity.this, mBusRouteResult));
        mViewPager.setCurrentItem(busPathIndex);
        mViewPager.addOnPageChangeListener(this);
        mPointList = findViewById(R.id.ard_ll_point);

        //底部路线指示点
        Bitmap point = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point_gray);
        // One dot is added per path, in page order, and sized to the gray icon bitmap;
        // onPageSelected finds dots by page position. With 3 paths and index 1, the second dot
        // starts blue.
        for (int i = 0; i < mBusPathList.size(); i++) {
            Button button = new Button(BusRouteDetailActivity.this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.getWidth(), point.getHeight());
            params.setMargins(6, 0, 0, 0);
            button.setLayoutParams(params);
            if (i == busPathIndex) {
                button.setBackgroundResource(R.mipmap.icon_point_blue);
                mSelectedBt = button;
            } else {
                button.setBackgroundResource(R.mipmap.icon_point_gray);
            }
            mPointList.addView(button);
        }
        mBusSegmentListAdapter = new BusSegmentListAdapter(BusRouteDetailActivity.this, mBuspath);
        mSegmentListView.setAdapter(mBusSegmentListAdapter);
    }

    /**
     * Builds a flat step list framed by a start marker and an end marker. A BusStep adds a walk
     * entry only if its walk distance is above 0, then a bus entry if it has a bus line, so one
     * step can add two entries. For example, a 300 m walk plus a bus, followed by a step with no
     * walk distance and no line, gives start, walk, bus, end.
     */
    public List<SchemeBusStep> getBusList(BusPath busPath) {
        List<SchemeBusStep> chooseSteps = new ArrayList<SchemeBusStep>();
        chooseSteps.clear();
        SchemeBusStep start = new SchemeBusStep(null);
        start.setStart(true);
        chooseSteps.add(start);
        List<BusStep> steps = busPath.getSteps();
        for (BusStep step : steps) {
            if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                SchemeBusStep chooseStep = new SchemeBusStep(step);
                chooseStep.setWalk(true);
                chooseSteps.add(chooseStep);
            }
            if (step.getBusLine() != null) {
                SchemeBusStep chooseStep = new SchemeBusStep(step);
                chooseStep.setBus(true);
                chooseSteps.add(chooseStep);
            }
        }
        SchemeBusStep end = new SchemeBusStep(null);
        end.setEnd(true);
        chooseSteps.add(end);

        return chooseSteps;
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the same path list that the pager adapter was built from.
        mBuspath = mBusRouteResult.getPaths().get(position);
        if (null != mBusSegmentListAdapter) {
            // A new adapter is built for the path instead of changing the old one.
            mBusSegmentListAdapter = new BusSegmentListAdapter(BusRouteDetailActivity.this, mBuspath);
            mSegmentListView.setAdapter(mBusSegmentListAdapter);
        }
        drawRoute(mBuspath);
        if (mSelectedBt != null) {
            mSelectedBt.setBackgroundResource(R.mipmap.icon_point_gray);
        }
        // This works because the dots were added in the same order as the pages.
        Button button = (Button) mPointList.getChildAt(position);
        button.setBackgroundResource(R.mipmap.icon_point_blue);
        mSelectedBt = button;
    }

    public void drawRoute(BusPath busPath) {
        // Clears every overlay on the map, so only the new path stays visible.
        mAMap.clear();
        // The overlay uses the search's start and target positions for every path.
        mBusrouteOverlay = new BusRouteOverlay(
                BusRouteDetailActivity.this, mAMap, busPath,
                mBusRouteResult.getStartPos(),
                mBusRouteResult.getTargetPos());
        mBusrouteOverlay.removeFromMap();
        mBusrouteOverlay.addToMap();
        // Moves the camera so the whole route fits on screen.
        mBusrouteOverlay.zoomToSpan();


    }


    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the activity.
        switch (view.getId()) {
            default:
                break;
            case R.id.ard_ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onResume() {
        // Records this activity as the application's current one before the super call.
        SuqianApplication.setCurrentAcitivty(this);
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that onCreate passes back to the map view.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view after the activity is destroyed.
        mMapView.onDestroy();
    }
}
