/*
 * ListView adapter showing the lines that cross a station, one row per CrossLine, with row views
 * recycled through a ViewHolder kept in the view tag. Each row shows the line name, its from and
 * to stations and its first and last times. It also shows either the stop count and estimated
 * minutes or a no-vehicle notice, and a RadioGroup that is visible only when the line has a
 * nonzero reverse station id.
 */
package com.cymeto.suqianbus.trip.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.trip.bean.CrossLine;

import java.util.List;

public class CrossLineAdapter extends BaseAdapter {
    private List<CrossLine> mCrossLines;
    private Context mContext;

    public CrossLineAdapter(Context mContext, List<CrossLine> mCrossLines) {
        this.mContext = mContext;
        this.mCrossLines = mCrossLines;
    }

    @Override
    public int getCount() {
        return mCrossLines.size();
    }

    @Override
    public CrossLine getItem(int position) {
        return mCrossLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; later calls reuse the holder
        // from the tag, so findViewById is not repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_block_crossline, null);
            holder.from = view.findViewById(R.id.icb_tv_from);
            holder.to = view.findViewById(R.id.icb_tv_to);
            holder.name = view.findViewById(R.id.icb_tv_name);
            holder.count = view.findViewById(R.id.icb_tv_count);
            holder.et = view.findViewById(R.id.icb_tv_et);
            holder.hint = view.findViewById(R.id.icb_tv_hint);
            holder.check = view.findViewById(R.id.icb_check);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        CrossLine cl = mCrossLines.get(position);
        // Falls back to the raw line id when no Line object is attached.
        if (cl.getLine() != null) {
            holder.name.setText(cl.getLine().getName());
        } else {
            holder.name.setText(cl.getLine_id());
        }
        holder.from.setText(cl.getFrom_station_name());
        holder.to.setText(cl.getTo_station_name());
        holder.hint.setText("首：" + cl.getFirst_time() + "   末：" + cl.getLast_time());
        // A station count of -1 shows the no-information text and makes the estimate INVISIBLE, so
        // it keeps its space; e.g. count 2 and time 5 show 距离2站 and 大约5分钟.
        if (cl.getStation_count() == -1) {
            holder.count.setText("无车辆信息");
            holder.et.setVisibility(View.INVISIBLE);
        } else {
            holder.count.setText("距离" + cl.getStation_count() + "站");
            holder.et.setVisibility(View.VISIBLE);
            holder.et.setText("大约" + cl.getTime() + "分钟");
        }
        // A reverse station id of 0 makes the RadioGroup INVISIBLE, so it still takes space; any
        // other value shows it.
        if (cl.getReverse_station_id() != 0) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }
        // Each call sets every view that the row shows, so a recycled row carries nothing visible
        // over from its previous item.
        return view;
    }


    class ViewHolder {
        TextView from, to, name, count, et, hint;
        RadioGroup check;
    }
}
