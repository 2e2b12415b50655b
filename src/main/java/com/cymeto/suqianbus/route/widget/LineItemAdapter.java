/*
 * Shows AMap bus lines as rows of the shared item_block_poi layout. Each row has the line name, a
 * fixed line icon and the fixed label 公交线路 (bus line) in the address slot. The list is held by
 * reference, not copied, so getCount and getView read its current contents.
 */
package com.cymeto.suqianbus.route.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.cymeto.suqianbus.R;

import java.util.List;

public class LineItemAdapter extends BaseAdapter {
	public Context mContext;
	public List<BusLineItem> mItemList;

	public LineItemAdapter(Context context, List<BusLineItem> data) {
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
		// A recycled row reuses the ViewHolder from its tag. A new row inflates the layout and
		// caches its views once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_block_poi, null);
			holder.icon = convertView.findViewById(R.id.isp_iv_icon);
			holder.name = convertView.findViewById(R.id.isp_tv_name);
			holder.address = convertView.findViewById(R.id.isp_tv_adress);
			convertView.setTag(holder);
		}
		BusLineItem item = mItemList.get(position);
		holder.name.setText(item.getBusLineName());
		holder.icon.setImageResource(R.mipmap.icon_line);
		holder.address.setText("公交线路");
		// Only the last row gets a white name background.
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
		private TextView address;
	}
}
