/*
 * Binds a list of Baidu bus-line stations to rows of the item_block_poi layout, one row per
 * station, each showing the station title beside a fixed station icon. Row views are recycled
 * through a ViewHolder kept in each view's tag, so the inflate and findViewById work runs only for
 * new rows.
 */
package com.cymeto.suqianbus.route.bdmap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.cymeto.suqianbus.R;

import java.util.List;

public class BDBusStationItemAdapter extends BaseAdapter {
    public Context mContext;
    public List<BusLineResult.BusStation> mItemList;

    public BDBusStationItemAdapter(Context context, List<BusLineResult.BusStation> items) {
        this.mContext = context;
        this.mItemList = items;
    }

    @Override
    public int getCount() {
        // Counts straight from the list passed to the constructor, so that list must not be null.
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries the holder set in the branch below, so its child
            // views are reused without new lookups.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_block_poi, null);
            // 控件初始化
            holder.icon = convertView.findViewById(R.id.isp_iv_icon);
            holder.name = convertView.findViewById(R.id.isp_tv_name);
            convertView.setTag(holder);
        }
        BusLineResult.BusStation item = mItemList.get(position);

        holder.name.setText(item.getTitle());
        holder.icon.setImageResource(R.mipmap.icon_station);
        // Only the last row gets a white name background; other rows, recycled ones included, get
        // none.
        if (position == mItemList.size() - 1) {
            holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            holder.name.setBackground(null);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
