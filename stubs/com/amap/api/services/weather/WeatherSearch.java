/*
 * Stand-in for com.amap.api:search com.amap.api.services.weather.WeatherSearch: the live weather of
 * the stand-in city, worked out from today's date by stubdata.CityData (no service is asked), reported
 * later, on the main thread, with code 1000 (no live weather for another city). Forecasts are not computed (the app asks only for live
 * weather): a forecast query is answered with an error code.
 */
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubdata.CityData;
import stubdata.Post;

public class WeatherSearch {

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        if (q == null || q.getType() != WeatherSearchQuery.WEATHER_TYPE_LIVE) {
            Post.toMain(() -> {
                if (listener != null) {
                    listener.onWeatherForecastSearched(new LocalWeatherForecastResult(q), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                }
            });
            return;
        }
        Calendar now = Calendar.getInstance();
        CityData.City city = CityData.get().city();
        CityData.Weather w = CityData.get().weather(now);
        // The report time is the current hour here, not the time the weather service published.
        String reported = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.CHINA).format(now.getTime());
        final LocalWeatherLiveResult result = new LocalWeatherLiveResult(q, !CityData.get().isCity(q.getCity()) ? null
                : new LocalWeatherLive(city.name, city.adcode, w.weather, String.valueOf(w.temperature), w.windDirection,
                w.windPower, String.valueOf(w.humidity), reported));
        Post.toMain(() -> {
            if (listener != null) {
                listener.onWeatherLiveSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
