/*
 * Shows the city from the location broadcast on a city-selection screen and asks its presenter for
 * the full city list. initPresenter stores the presenter in mPresenter, and initData uses it to
 * call requestAllCityList after registering the broadcast receiver, so initPresenter must have run
 * first. The receiver runs on the main thread and passes the city to setLocationName.
 * setLocationName updates both cityName and the label. onDestroy unregisters the receiver
 * registered in initData.
 */
package com.cymeto.suqianbus.trip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.common.mvpbase.BaseActivity;
import com.cymeto.suqianbus.trip.prestener.CitySelectPresenter;
import com.cymeto.suqianbus.trip.view.ICitySelectView;
import com.cymeto.suqianbus.utils.StatusBarUtil;

public class CitySelectActivity extends BaseActivity<ICitySelectView, CitySelectPresenter> implements ICitySelectView {
    /**
     * Set only in initPresenter and null until then.
     */
    CitySelectPresenter mPresenter = null;

    /**
     * Registered in initData and unregistered in onDestroy. The two must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    LocationReceiver mLocationReceiver;
    private TextView locationCityName;
    private ImageView comeBackIv;

    /**
     * Last city passed to setLocationName while the label existed. It starts empty.
     */
    String cityName = "";
    private AMapLocation mAMapLocation;

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_background),0);
        StatusBarUtil.setDarkMode(this);

        locationCityName = findViewById(R.id.location_city_name);
        comeBackIv = findViewById(R.id.come_back_iv);
    }

    @Override
    public void addListener() {
        // The activity is passed as the listener, and only come_back_iv is wired here.
        comeBackIv.setOnClickListener(this);
    }

    @Override
    public CitySelectPresenter initPresenter() {
        mPresenter = new CitySelectPresenter();
        return mPresenter;
    }

    @Override
    public void initData() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Both actions reach one receiver, but onReceive acts only on action_location.
        // action_refresh broadcasts arrive and are ignored.
        filter.addAction(getString(R.string.action_location));
        filter.addAction(getString(R.string.action_refresh));
        mLocationReceiver = new LocationReceiver();
        registerReceiver(mLocationReceiver, filter);

        // Sent after the receiver is registered, once per initData call.
        mPresenter.requestAllCityList();
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(mLocationReceiver);
        super.onDestroy();
    }

    /**
     * 监听自动定位
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 定位信息
            if (intent.getAction().equals(getString(R.string.action_location))) {
                // The location broadcast carries an AMapLocation under args_data; one without it
                // leaves the shown city as it is.
                mAMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
                if (mAMapLocation != null) {
                    setLocationName(mAMapLocation.getCity());
                }
            }
        }
    }

    /**
     * Before initView finds location_city_name, the call is dropped and cityName keeps its old
     * value. A null name from getCity() is stored as null and shown as empty text.
     */
    public void setLocationName(String name) {
        if (locationCityName != null) {
            cityName = name;
            locationCityName.setText(name);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Only come_back_iv is handled, and any other id does nothing.
        switch (v.getId()) {
            case R.id.come_back_iv:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_select;
    }
}
