/*
 * Shows one Baidu transit plan in detail. It reads the route search result and bus line results
 * that an earlier page stored on SuqianApplication, plus the chosen index from the Intent.
 * drawRoute paints the plan on the map, a ViewPager lets the user swipe between plans, a row of
 * dot buttons marks the current one, and a segment list shows its steps. onPageSelected keeps the
 * plan, map, step list and dot in step with the page, and the map view follows the activity's
 * resume, pause and destroy.
 */
package com.cymeto.suqianbus.route.bdmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.route.bdmap.adapter.BDRoutePagerAdapter;
import com.cymeto.suqianbus.route.bdmap.adapter.BDSegmentListAdapter;
import com.cymeto.suqianbus.route.widget.ChildListView;
import com.cymeto.suqianbus.utils.AppConstant;
import com.cymeto.suqianbus.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘方案详情（百度）：所选方案画在地图上，顶部左右切换方案，下方为分段步骤
 */
public class BDRouteDetailActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TransitRouteResult mTransitRouteResult;
    private ArrayList<BusLineResult> mBusLineResults;
    private TransitRouteLine mRouteLine;
    private ViewPager mViewPager;
    private LinearLayout mPointList;
    private Button mSelectedBt;
    private ChildListView mSegmentListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_route_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(this);

        // 方案列表页把结果放在 SuqianApplication 中，Intent 只带所选位置
        SuqianApplication application = (SuqianApplication) getApplicationContext();
        mTransitRouteResult = application.getmTransitRouteResult();
        mBusLineResults = application.getmBusLineResults();
        // Only the bus line list gets an empty fallback. The route result is used as read, so it
        // must already be stored before this screen opens.
        if (mBusLineResults == null) {
            mBusLineResults = new ArrayList<>();
        }
        // With no position extra, the first plan is shown. The same index picks the route, the
        // starting page and the blue dot, so all three start out matching.
        int position = getIntent().getIntExtra(AppConstant.ARGS_POSITION, 0);
        List<TransitRouteLine> lines = mTransitRouteResult.getRouteLines();
        mRouteLine = lines.get(position);

        findViewById(R.id.ard_ib_back).setOnClickListener(this);
        mMapView = findViewById(R.id.ard_map);
        mBaiduMap = mMapView.getMap();
        drawRoute(mRouteLine);

        mViewPager = findViewById(R.id.ard_vp_item);
        mViewPager.setAdapter(new BDRoutePagerAdapter(this, mTransitRouteResult));
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(this);

        mPointList = findViewById(R.id.ard_ll_point);
        Bitmap point = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point_gray);
        // One dot is added per plan, in order, so the child index in mPointList equals the page
        // index that onPageSelected later looks up.
        for (int i = 0; i < lines.size(); i++) {
            Button button = new Button(this);
            // Each dot button is sized to the grey dot image, so the blue image swapped in later
            // takes the same space.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.getWidth(), point.getHeight());
            params.setMargins(6, 0, 0, 0);
            button.setLayoutParams(params);
            if (i == position) {
                button.setBackgroundResource(R.mipmap.icon_point_blue);
                mSelectedBt = button;
            } else {
                button.setBackgroundResource(R.mipmap.icon_point_gray);
            }
            mPointList.addView(button);
        }

        mSegmentListView = findViewById(R.id.ard_lv_segment);
        mSegmentListView.setAdapter(new BDSegmentListAdapter(this, mRouteLine, mBusLineResults));
    }

    /**
     * 起终点与上车站标记，步行段灰线、乘车段蓝线，地图移到路线中心
     */
    private void drawRoute(TransitRouteLine line) {
        // Clearing first removes the previous plan's overlays, since each page change redraws on
        // the same map.
        mBaiduMap.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        addMarker(line.getStarting(), R.mipmap.icon_route_start, bounds);
        addMarker(line.getTerminal(), R.mipmap.icon_route_end, bounds);
        for (TransitRouteLine.TransitStep step : line.getAllStep()) {
            boolean walk = step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
            // Only riding steps get a station marker at their entrance. Walking steps show just
            // their grey line.
            if (!walk) {
                addMarker(step.getEntrance(), R.mipmap.icon_station, bounds);
            }
            List<LatLng> points = step.getWayPoints();
            // Steps with fewer than two way points draw no line and add nothing to the bounds.
            if (points != null && points.size() >= 2) {
                mBaiduMap.addOverlay(new PolylineOptions().points(points).width(10)
                        .color(walk ? Color.GRAY : Color.parseColor("#2A8FFF")));
                for (LatLng p : points) {
                    bounds.include(p);
                }
            }
        }
        // The map is recentred and zoomed only when the plan's start has a location, so the bounds
        // hold at least that point before build() is called. The zoom comes from the plan's total
        // length, not from the bounds.
        if (line.getStarting() != null && line.getStarting().getLocation() != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(bounds.build().getCenter()));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(BDMapUtil.getBDZoomGrade(line.getDistance())));
        }
    }

    private void addMarker(RouteNode node, int icon, LatLngBounds.Builder bounds) {
        if (node == null || node.getLocation() == null) {
            return;
        }
        mBaiduMap.addOverlay(new MarkerOptions().position(node.getLocation()).title(node.getTitle())
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        bounds.include(node.getLocation());
    }

    @Override
    public void onPageSelected(int position) {
        // The current plan, its step list and the map drawing are rebuilt for the new page before
        // the dots change.
        mRouteLine = mTransitRouteResult.getRouteLines().get(position);
        mSegmentListView.setAdapter(new BDSegmentListAdapter(this, mRouteLine, mBusLineResults));
        drawRoute(mRouteLine);
        if (mSelectedBt != null) {
            mSelectedBt.setBackgroundResource(R.mipmap.icon_point_gray);
        }
        // The dot for the new page turns blue after the previous one has been greyed, so exactly
        // one dot is blue at a time.
        mSelectedBt = (Button) mPointList.getChildAt(position);
        mSelectedBt.setBackgroundResource(R.mipmap.icon_point_blue);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ard_ib_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The current activity is recorded on the application before the normal resume, then the
        // map view is resumed.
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
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed along with the activity so it releases its own resources.
        mMapView.onDestroy();
    }
}
