/*
 * Shows one transit route as a vertical list of rows: a start row, one row per step of the route,
 * and an end row. Walking steps show their distance. Bus steps show the boarding stop, line name,
 * exit stop and a stop count; tapping the count toggles it into the names of the stops ridden,
 * taken from the BusLineResult whose uid matches the step's line. The constructor indexes those
 * line results by uid before it loads the steps, and each bus row keeps its expanded or collapsed
 * state in its ViewHolder, which it shares with the click listener.
 */
package com.cymeto.suqianbus.route.bdmap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.cymeto.suqianbus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站点线路展开
 */
public class BDSegmentListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Positions 0 and size-1 are empty placeholder steps added by setmBusPath; every position
     * between them holds one of the route's own steps, in order.
     */
    private List<TransitRouteLine.TransitStep> mBusStepList = new ArrayList<TransitRouteLine.TransitStep>();
    /**
     * Bus line results keyed by line uid, read when a bus row is bound and when its stop list is
     * expanded.
     */
    private Map<String, BusLineResult> lineMap;

    public BDSegmentListAdapter(Context mContext, TransitRouteLine transitRouteLine, ArrayList<BusLineResult> lineResults) {
        this.mContext = mContext;
        setLineMap(lineResults);
        setmBusPath(transitRouteLine);
    }

    private void setLineMap(ArrayList<BusLineResult> lineResults) {
        lineMap = new HashMap<>();
        // lineResults must be non-null; when a uid repeats, the last result given is kept.
        for (BusLineResult lineResult : lineResults) {
            lineMap.put(lineResult.getUid(), lineResult);
        }
    }

    @Override
    public int getCount() {
        return mBusStepList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBusStepList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_block_detail, null);
            // busLayout
            holder.busLayout = convertView.findViewById(R.id.ibd_ll_bus);
            holder.on = convertView.findViewById(R.id.ibd_tv_on);
            holder.line = convertView.findViewById(R.id.ibd_tv_line);
            holder.destination = convertView.findViewById(R.id.ibd_tv_destination);
            holder.off = convertView.findViewById(R.id.ibd_tv_off);
            holder.expand = convertView.findViewById(R.id.ibd_tv_expand);
            // walkLayout
            holder.walkLayout = convertView.findViewById(R.id.ibd_ll_walk);
            holder.icon = convertView.findViewById(R.id.ibd_iv_img);
            holder.title = convertView.findViewById(R.id.ibd_tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransitRouteLine.TransitStep step = mBusStepList.get(position);

        // The placeholder rows are told apart by position alone, so their empty steps are never
        // asked for a type.
        if (position == 0) {
            holder.busLayout.setVisibility(View.GONE);
            holder.walkLayout.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.mipmap.icon_route_start);
            holder.title.setText("我的位置");
            holder.title.setTextSize(14);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.text_dark));
            holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == mBusStepList.size() - 1) {
            holder.busLayout.setVisibility(View.GONE);
            holder.walkLayout.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.mipmap.icon_route_end);
            holder.title.setText("目的地");
            holder.title.setTextSize(14);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.text_dark));
            holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
            holder.busLayout.setVisibility(View.GONE);
            holder.walkLayout.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.mipmap.icon_route_walk);
            // Distance is shown in metres as given, e.g. "步行350米".
            holder.title.setText("步行" + step.getDistance() + "米");
        } else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
            String lineUid = step.getVehicleInfo().getUid();
            BusLineResult mBusLineResult = lineMap.get(lineUid);

            holder.busLayout.setVisibility(View.VISIBLE);
            holder.walkLayout.setVisibility(View.GONE);

            holder.on.setText(step.getEntrance().getTitle());
            holder.line.setText(step.getVehicleInfo().getTitle());

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_route_down);
            // setCompoundDrawables draws nothing without bounds, so the drawable's own minimum
            // size is applied.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.expand.setCompoundDrawables(drawable, null, null, null);
            // The click listener reads this tag back to find which step in mBusStepList was
            // tapped.
            holder.expand.setTag(position);
            // The collapsed text is the stop count, e.g. "3站  "; ArrowClick writes the same form
            // when collapsing.
            holder.expand.setText(step.getVehicleInfo().getPassStationNum() + "站 " + " ");
            // A new listener is made on each bind. The row is shown collapsed above, so its expand
            // flag is reset too, also when the row is recycled from an expanded bus step.
            holder.arrowExpend = false;
            holder.expand.setOnClickListener(new ArrowClick(holder, step));
            holder.off.setText(step.getExit().getTitle());
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * false means the row shows the stop count; true means it shows the expanded list of stop
         * names.
         */
        boolean arrowExpend = false;
        LinearLayout busLayout;
        LinearLayout walkLayout;
        ImageView icon;
        TextView title;
        TextView on;
        TextView line;
        TextView destination;
        TextView off;
        TextView expand;
    }

    /**
     * Rebuilds the step list as placeholder, route steps, placeholder, then tells the list to
     * redraw; a route with 3 steps gives 5 rows. busPath must be non-null, and in the constructor
     * lineMap is filled before this call.
     */
    public void setmBusPath(TransitRouteLine busPath) {
        mBusStepList.clear();
        TransitRouteLine.TransitStep startStep = new TransitRouteLine.TransitStep();
        mBusStepList.add(startStep);

        mBusStepList.addAll(busPath.getAllStep());

        TransitRouteLine.TransitStep endStep = new TransitRouteLine.TransitStep();
        mBusStepList.add(endStep);
        notifyDataSetChanged();
    }

    /**
     * Each listener holds the holder of the row it was bound to, so a tap updates that row's views
     * and its expand flag.
     */
    private class ArrowClick implements View.OnClickListener {
        public ArrowClick(ViewHolder holder, TransitRouteLine.TransitStep item) {
            this.mHolder = holder;
            this.mItem = item;
        }

        private TransitRouteLine.TransitStep mItem;
        private ViewHolder mHolder;

        @Override
        public void onClick(View v) {
            // The tapped step is taken again from the list, by the position tagged on the view,
            // and replaces the step given at construction.
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            mItem = mBusStepList.get(index);
            String lineUid = mItem.getVehicleInfo().getUid();
            String entranceTitle = mItem.getEntrance().getTitle();
            int sum = mItem.getVehicleInfo().getPassStationNum();
            BusLineResult mBusLineResult = lineMap.get(lineUid);
            // The row expands only from the collapsed state, and only when a line result with
            // stations was found for the step's uid. Every other tap goes to the collapse branch,
            // so a row without line data keeps showing its count.
            if (!mHolder.arrowExpend && mBusLineResult != null && mBusLineResult.getStations() != null) {
                mHolder.arrowExpend = true;
                StringBuffer desc = new StringBuffer();
                desc.append("\n");
                int boardingIndex = -1;
                for (int i = 0; i < mBusLineResult.getStations().size(); i++) {
                    RouteNode station = mBusLineResult.getStations().get(i);
                    // Stop titles are matched loosely against the entrance title, with either one
                    // containing the other, and each match moves boardingIndex to the latest
                    // matching stop.
                    if (station.getTitle().contains(entranceTitle) || entranceTitle.contains(station.getTitle())) {
                        boardingIndex = i;
                    }
                    // From the boarding stop on, sum stops are listed: stations A, B, C, D, E with
                    // entrance B and sum 3 give boardingIndex 1 and the list B, C, D. With no
                    // match, only the leading newline is shown.
                    if (boardingIndex != -1 && i < boardingIndex + sum) {
                        desc.append(station.getTitle() + "\n");
                    }
                }
                // The arrow is removed while the stop list is shown.
                mHolder.expand.setCompoundDrawables(null, null, null, null);
                mHolder.expand.setText(desc.toString());
            } else {
                mHolder.arrowExpend = false;

                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_route_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.expand.setCompoundDrawables(drawable, null, null, null);
                mHolder.expand.setText(mItem.getVehicleInfo().getPassStationNum() + "站 " + " ");
            }
        }

    }

}
