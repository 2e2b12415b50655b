/*
 * Lists AMap bus stations in the shared item_block_poi layout, with the station name and a fixed
 * station icon. Only the icon and name views are bound, so the layout's address view stays as
 * inflated. Views are recycled through a ViewHolder kept in the view tag.
 */
package com.cymeto.suqianbus.route.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.cymeto.suqianbus.R;

import java.util.List;

public class StationItemAdapter extends BaseAdapter {
	public Context mContext;
	public List<BusStationItem> mItemList;

	public StationItemAdapter(Context context, List<BusStationItem> data) {
		this.mContext = context;
		mItemList = data;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_block_poi, null);
			holder.icon = convertView.findViewById(R.id.isp_iv_icon);
			holder.name = convertView.findViewById(R.id.isp_tv_name);
			convertView.setTag(holder);
		}
		// The position indexes straight into the caller's list, which getCount also reads.
		BusStationItem item = mItemList.get(position);
		holder.name.setText(item.getBusStationName());
		holder.icon.setImageResource(R.mipmap.icon_station);
		// Only the last row's name gets a white background.
		if (position == mItemList.size() - 1) {
			holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
		}
		return convertView;
	}

	/**
	 * 定义控件类
	 *
	 */
	class ViewHolder {
		private ImageView icon;
		private TextView name;
	}
}
