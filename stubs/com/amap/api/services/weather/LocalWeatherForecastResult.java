/*
 * Stand-in for com.amap.api:search com.amap.api.services.weather.LocalWeatherForecastResult: the
 * app only names it in its listener; the stand-in computes no forecasts.
 */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private final WeatherSearchQuery query;

    LocalWeatherForecastResult(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getWeatherForecastQuery() {
        return query;
    }
}
