/*
 * Lists AMap points of interest in the item_block_poi layout. Each row shows the title, the
 * snippet as the address line and a fixed address icon. Views are reused through a ViewHolder kept
 * in the view tag, and getCount and getView read the caller's list directly.
 */
package com.cymeto.suqianbus.route.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cymeto.suqianbus.R;

import java.util.List;

public class PoiItemAdapter extends BaseAdapter {
	public Context mContext;
	public List<PoiItem> mItemList;

	public PoiItemAdapter(Context context, List<PoiItem> data) {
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
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
		// new rows.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_block_poi, null);
			holder.icon = convertView.findViewById(R.id.isp_iv_icon);
			holder.name = convertView.findViewById(R.id.isp_tv_name);
			holder.adress = convertView.findViewById(R.id.isp_tv_adress);
			convertView.setTag(holder);
		}
		PoiItem item = mItemList.get(position);
		holder.name.setText(item.getTitle());
		// TextUtils.isEmpty is true for both a null and an empty snippet, and either case shows
		// the placeholder ——.
		if(TextUtils.isEmpty(item.getSnippet())){
			holder.adress.setText("——");
		}else{
			holder.adress.setText(item.getSnippet());
		}
		holder.icon.setImageResource(R.mipmap.icon_address);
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
		private TextView adress;
	}
}
