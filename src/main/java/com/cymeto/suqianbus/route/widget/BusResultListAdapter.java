/*
 * Lists transit schemes from a bus route search. Each row shows chips of line names joined by
 * arrows, a summary of time, distance and walking, and the stop count with the first boarding
 * station. getLineNames and getPathDes are package-level helpers that BusRoutePagerAdapter also
 * uses. Tapping a row stores the whole result on the application object and opens the detail
 * screen with the row's position.
 */
package com.cymeto.suqianbus.route.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.route.BusRouteDetailActivity;
import com.cymeto.suqianbus.route.utils.AMapUtil;
import com.cymeto.suqianbus.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘方案列表（高德）：每行为线路、耗时与步行、站数与上车站；点击打开方案详情
 */
public class BusResultListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Kept whole so that a click can hand every scheme to the detail screen, not only the tapped
     * one.
     */
    private final BusRouteResult mBusRouteResult;
    private final List<BusPath> mPaths;

    public BusResultListAdapter(Context context, BusRouteResult busRouteResult) {
        this.mContext = context;
        this.mBusRouteResult = busRouteResult;
        this.mPaths = busRouteResult.getPaths();
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_block_route, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.irb_tv_title);
            holder.hint = convertView.findViewById(R.id.irb_tv_hint);
            holder.info = convertView.findViewById(R.id.irb_tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusPath path = mPaths.get(position);
        final List<String> names = getLineNames(path);
        // Recycled rows still hold the previous scheme's chips, so they are cleared before new
        // ones are added.
        holder.title.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            // An arrow goes before every name except the first. For example, ["1路", "5路"] gives
            // chip, arrow, chip.
            if (i > 0) {
                ImageView iv = new ImageView(mContext);
                iv.setImageResource(R.mipmap.icon_route_next);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 0);
                iv.setLayoutParams(params);
                holder.title.addView(iv);
            }
            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.bg_blue_corners);
            tv.setLines(1);
            tv.setText(names.get(i));
            tv.setTextSize(12);
            tv.setTextColor(mContext.getResources().getColor(R.color.color_white));
            holder.title.addView(tv);
        }
        holder.hint.setText(getPathDes(path));
        int stations = 0;
        String on = null;
        for (BusStep step : path.getSteps()) {
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                // Each bus leg adds its passed stations plus one. For example, legs passing 4 and
                // 2 stations give 5 + 3 = 8站.
                stations += line.getPassStationNum() + 1;
                // Only the first bus leg that has a departure station sets the boarding name.
                if (on == null && line.getDepartureBusStation() != null) {
                    on = line.getDepartureBusStation().getBusStationName();
                }
            }
        }
        // A scheme with no bus leg is shown as walkable.
        holder.info.setText(on == null ? "步行可达" : stations + "站 · " + on + " 上车");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 方案结果经 SuqianApplication 交给详情页，Intent 只带标题与所选位置
                ((SuqianApplication) mContext.getApplicationContext()).setBusRouteResult(mBusRouteResult);
                Intent intent = new Intent(mContext, BusRouteDetailActivity.class);
                // The title repeats the chip names joined by arrows, or "步行" when no bus is taken.
                intent.putExtra(AppConstant.ROUT_BUS_CONTENT_TITLE, names.isEmpty() ? "步行" : TextUtils.join(" → ", names));
                intent.putExtra(AppConstant.ARGS_POSITION, position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 方案所乘线路的简称，如 “1路(火车站--人文科技学院)” 取 “1路”
     */
    static List<String> getLineNames(BusPath path) {
        List<String> names = new ArrayList<>();
        for (BusStep step : path.getSteps()) {
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                String name = line.getBusLineName();
                // The name is cut only when "(" comes after the first character. A name without
                // "(" or starting with it is kept whole.
                int cut = name.indexOf("(");
                names.add(cut > 0 ? name.substring(0, cut) : name);
            }
        }
        return names;
    }

    /**
     * 耗时、全程与步行距离
     */
    static String getPathDes(BusPath path) {
        // Float values are truncated to int before formatting. For example, 3725 s, 12345 m and
        // 800 m walk give "1小时2分钟 · 12.3公里 · 步行800米".
        return AMapUtil.getFriendlyTime((int) path.getDuration()) + " · "
                + AMapUtil.getFriendlyLength((int) path.getDistance()) + " · 步行"
                + AMapUtil.getFriendlyLength((int) path.getWalkDistance());
    }

    class ViewHolder {
        LinearLayout title;
        TextView hint;
        TextView info;
    }
}
