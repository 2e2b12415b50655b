/*
 * Turns an AMap bus route (BusPath) into rows for a route detail list: a start row, a walk row
 * and/or bus row per step, and an end row. setmBusPath flattens the path into mBusStepList and
 * refreshes the list. getView then picks each row's look from its position and the entry's walk or
 * bus flag. Bus rows show the stations, line number, terminus and a stop count, which ArrowClick
 * toggles into the list of passed stations.
 */
package com.cymeto.suqianbus.route.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.route.utils.SchemeBusStep;

import java.util.ArrayList;
import java.util.List;

public class BusSegmentListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows in display order, rebuilt from scratch by each setmBusPath call; the first is always
	 * the start entry and the last the end entry.
	 */
	private List<SchemeBusStep> mBusStepList = new ArrayList<SchemeBusStep>();
	private BusPath mBusPath;

	public BusSegmentListAdapter(Context context,BusPath busPath) {
		mContext = context;
		// The rows are built at once, so busPath must be non-null when the adapter is created.
		setmBusPath(busPath);
	}

	/**
	 * Replaces the shown route and refreshes the list. For example, steps (walk 300 m + bus) and
	 * (bus, no walk) yield start, walk, bus, bus, end: five rows.
	 */
	public void setmBusPath(BusPath busPath) {
		mBusPath = busPath;
		mBusStepList.clear();
		SchemeBusStep startSegment = new SchemeBusStep(null);
		startSegment.setStart(true);
		mBusStepList.add(startSegment);
		for (BusStep step : mBusPath.getSteps()) {
			// A zero-distance walk adds no row, so a step holding only such a walk contributes
			// nothing.
			if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
				SchemeBusStep walk = new SchemeBusStep(step);
				walk.setWalk(true);
				mBusStepList.add(walk);
			}
			if (step.getBusLine() != null) {
				SchemeBusStep bus = new SchemeBusStep(step);
				bus.setBus(true);
				mBusStepList.add(bus);
			}
		}
		SchemeBusStep endSegment = new SchemeBusStep(null);
		endSegment.setEnd(true);
		mBusStepList.add(endSegment);
		this.notifyDataSetChanged();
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
		ViewHolder holder;
		View view;
		// A new row inflates the layout once and caches its child views in a ViewHolder kept as
		// the view's tag. A recycled row takes the holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_block_detail, null);
			holder.busLayout = view.findViewById(R.id.ibd_ll_bus);
			holder.on = view.findViewById(R.id.ibd_tv_on);
			holder.line = view.findViewById(R.id.ibd_tv_line);
			holder.destination = view.findViewById(R.id.ibd_tv_destination);
			holder.off = view.findViewById(R.id.ibd_tv_off);
			holder.expand = view.findViewById(R.id.ibd_tv_expand);
			holder.walkLayout = view.findViewById(R.id.ibd_ll_walk);
			holder.icon = view.findViewById(R.id.ibd_iv_img);
			holder.title = view.findViewById(R.id.ibd_tv_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		SchemeBusStep item = mBusStepList.get(position);
		// The first and last rows are chosen by position, not by the entry's start or end flag.
		// Both use the walk layout with a start or end icon and a bold 14sp title.
		if (position == 0) { 
			holder.busLayout.setVisibility(View.GONE);
			holder.walkLayout.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.mipmap.icon_route_start);
			holder.title.setText("我的位置");
			holder.title.setTextSize(14);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.text_dark));
			holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else if(position == mBusStepList.size() - 1){
			holder.busLayout.setVisibility(View.GONE);
			holder.walkLayout.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.mipmap.icon_route_end);
			holder.title.setText("目的地");
			holder.title.setTextSize(14);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.text_dark));
			holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}else {
			if (item.isWalk() && item.getWalk() != null&& item.getWalk().getDistance() > 0) { //步行
				holder.busLayout.setVisibility(View.GONE);
				holder.walkLayout.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.mipmap.icon_route_walk);
				// The int cast truncates the float distance, so 123.7 metres shows as 步行123米.
				holder.title.setText("步行" + (int) item.getWalk().getDistance()+ "米");
			} else if (item.isBus() && item.getBusLines().size() > 0) {//公交
				holder.busLayout.setVisibility(View.VISIBLE);
				holder.walkLayout.setVisibility(View.GONE);
				// Only the step's first bus line is shown, both here and in ArrowClick.
				RouteBusLineItem busLineItem = item.getBusLines().get(0);
				String lineName = busLineItem.getBusLineName();
				holder.on.setText(busLineItem.getDepartureBusStation().getBusStationName());
				// Line names are split on their punctuation: the text before the first "(" is the
				// line number (a name without "(" is kept whole), and the text after "--" up to the
				// last character is the terminus. A name lacking "--" gives wrong bounds.
				holder.line.setText(lineName.split("\\(", 2)[0]);
				holder.destination.setText("开往-"+ lineName.substring(lineName.indexOf("--") + 2,lineName.length() - 1));
				Drawable icon = mContext.getResources().getDrawable(R.mipmap.icon_route_down); 
				// setCompoundDrawables draws a drawable within its existing bounds, so the bounds
				// are first set to the icon's natural size.
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				holder.expand.setCompoundDrawables(icon, null, null, null);
				holder.expand.setTag(position);
				// The integer addition happens before the string join, so a line passing 5
				// stations shows 6站.
				holder.expand.setText(item.getBusLines().get(0).getPassStationNum() + 1 + "站  ");
				holder.expand.setOnClickListener(new ArrowClick(holder, item));
				holder.off.setText(busLineItem.getArrivalBusStation().getBusStationName());
			}
		}
		return view;
	}

	/**
	 * Click handler for a bus row's expand view. Each click switches between the stop count with a
	 * down arrow and the full list of passed station names.
	 */
	private class ArrowClick implements View.OnClickListener{
		private SchemeBusStep mItem;
		private ViewHolder mHolder;
		public ArrowClick(ViewHolder holder, SchemeBusStep item) {
			this.mHolder = holder;
			this.mItem = item;
		}
		@Override
		public void onClick(View view) {
			// The entry is looked up again from the position tag set in getView, which replaces
			// the entry passed to the constructor.
			int position = Integer.parseInt(String.valueOf(view.getTag()));
			mItem = mBusStepList.get(position);
			if (mItem.isBus()) {
				if (!mHolder.arrowExpend) {
					mHolder.arrowExpend = true;
					StringBuffer passedStationList = new StringBuffer();
					// The text begins with a newline and each station name is followed by one, so
					// the names appear one per line.
					passedStationList.append("\n");
					for (BusStationItem station : mItem.getBusLines().get(0)  .getPassStations()) {
						passedStationList.append(station.getBusStationName() + "\n");
					}
					mHolder.expand.setCompoundDrawables(null, null, null, null);
					mHolder.expand.setText(passedStationList.toString());
				} else {
					mHolder.arrowExpend = false;
					Drawable icon = mContext.getResources().getDrawable( R.mipmap.icon_route_down); 
					icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
					mHolder.expand.setCompoundDrawables(icon, null, null, null);
					mHolder.expand.setText(mItem.getBusLines().get(0).getPassStationNum() + 1 + "站  ");
				}
			}
		}
		
	}
	/**
	 * 定义控件类
	 */
	class ViewHolder {
		LinearLayout busLayout, walkLayout;
		TextView on, line, destination, off, expand;
		ImageView icon;
		TextView title;
		/**
		 * Per row view: true while the expand view shows the passed-station list instead of the
		 * stop count. Each click flips it.
		 */
		boolean arrowExpend = false;
	}

}
