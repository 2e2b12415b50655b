/*
 * Shows live weather for a city name passed in the "extra_data" extra. onCreate binds the views
 * and starts an asynchronous live-weather query. The SDK then calls onWeatherLiveSearched, which
 * fills in temperature, condition, icon, wind, humidity and report time. The hint view is shown
 * whenever there is no city, the query cannot be created, or the result is empty or failed.
 */
package com.cymeto.suqianbus.trip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;

/**
 * 天气页：按传入的城市名（extra_data）查询实况天气并显示
 */
public class WeatherActivity extends AppCompatActivity implements WeatherSearch.OnWeatherSearchListener {
    /**
     * View references bound once in onCreate. They are read only by the search callback.
     */
    private TextView mCity;
    private ImageView mIcon;
    private TextView mTemp;
    private TextView mWeather;
    private TextView mWind;
    private TextView mHumidity;
    private TextView mTime;
    private TextView mHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.aw_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCity = findViewById(R.id.aw_tv_city);
        mIcon = findViewById(R.id.aw_iv_weather);
        mTemp = findViewById(R.id.aw_tv_temp);
        mWeather = findViewById(R.id.aw_tv_weather);
        mWind = findViewById(R.id.aw_tv_wind);
        mHumidity = findViewById(R.id.aw_tv_humidity);
        mTime = findViewById(R.id.aw_tv_time);
        mHint = findViewById(R.id.aw_tv_hint);

        String city = getIntent().getStringExtra("extra_data");
        // Without a city no query is made, and the screen shows only the hint.
        if (TextUtils.isEmpty(city)) {
            mHint.setVisibility(View.VISIBLE);
            return;
        }
        mCity.setText(city);
        try {
            // Creating the search can throw AMapException. In that case the hint is shown and no
            // callback will follow.
            WeatherSearch search = new WeatherSearch(this);
            search.setOnWeatherSearchListener(this);
            search.setQuery(new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE));
            search.searchWeatherAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
            mHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it returns to the
        // foreground.
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode) {
        // A failed code, a null result or a missing live block all end in the hint, and the value
        // views keep their layout defaults.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getLiveResult() == null) {
            mHint.setVisibility(View.VISIBLE);
            return;
        }
        LocalWeatherLive live = result.getLiveResult();
        // The hint is hidden here, so a successful result replaces any earlier failure text.
        mHint.setVisibility(View.GONE);
        mTemp.setText(live.getTemperature() + "℃");
        mWeather.setText(live.getWeather());
        AppUtils.showWeatherPic(mIcon, live.getWeather());
        // For example, direction "东" and power "3" give "东风 3级".
        mWind.setText(live.getWindDirection() + "风 " + live.getWindPower() + "级");
        mHumidity.setText("湿度 " + live.getHumidity() + "%");
        mTime.setText(live.getReportTime() + " 发布");
    }

    /**
     * Only a live query is issued, so forecast results are ignored.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode) {
    }
}
