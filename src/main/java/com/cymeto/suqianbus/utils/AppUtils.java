/*
 * Static helpers that size a ListView to its full content, wrap text in an HTML font tag, convert
 * a GCJ-02 point back to WGS-84 and pick a weather icon.
 */
package com.cymeto.suqianbus.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cymeto.suqianbus.R;

import heweather.com.weathernetsdk.location.CoordTransform;

import java.util.HashMap;

/**
 * 界面与坐标的小工具
 */
public class AppUtils {
    /**
     * ScrollView 中的 ListView 按全部子项撑开高度
     */
    public static void setHegiht(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Each row is built fresh with no recycled view and measured unbounded, so the sum is the
        // height needed to show every row without scrolling.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with a 2 px divider give 304. The list
        // must already have layout params, so it has to be placed in a layout first.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 给文字加上 html 颜色
     */
    public static String colorFont(String text, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * 高德(GCJ-02)坐标转为 WGS-84，键为 lat 与 lon：减去该点上 WGS-84→GCJ-02 的偏移
     */
    public static HashMap<String, Double> delta(double lat, double lon) {
        double[] shifted = CoordTransform.transform(lon, lat);
        HashMap<String, Double> result = new HashMap<>();
        // 2 * lat - shifted equals lat - (shifted - lat), so the offset the transform adds at this
        // point is subtracted once; result indices 1 and 0 are read as latitude and longitude.
        result.put("lat", 2 * lat - shifted[1]);
        result.put("lon", 2 * lon - shifted[0]);
        return result;
    }

    /**
     * 按天气描述显示图标
     */
    public static void showWeatherPic(ImageView imageView, String weather) {
        int res;
        if (weather == null) {
            res = R.mipmap.weather_sunny;
        } else if (weather.contains("雪")) {
            res = R.mipmap.weather_snow;
        } else if (weather.contains("雨")) {
            res = R.mipmap.weather_rain;
        } else if (weather.contains("云") || weather.contains("阴")) {
            res = R.mipmap.weather_cloudy;
        } else {
            res = R.mipmap.weather_sunny;
        }
        imageView.setImageResource(res);
    }
}
