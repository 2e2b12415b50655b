/*
 * Shows each Record as a row with a fixed address icon, its name and its address, reusing recycled
 * rows through a ViewHolder kept in the row's tag.
 */
package com.cymeto.suqianbus.trip.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.trip.bean.Record;

import java.util.List;

/**
 * 常用地点列表：名称与地址
 */
public class UseItemAdapter extends BaseAdapter {
    /**
     * This is the same list object the caller passed in, not a copy; it must not be null, and
     * changes to it show after notifyDataSetChanged.
     */
    public List<Record> mItemList;
    public Context mContext;

    public UseItemAdapter(Context context, List<Record> itemList) {
        this.mContext = context;
        mItemList = itemList;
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
        // The position doubles as the id, so ids do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_block_poi, null);
            holder.icon = convertView.findViewById(R.id.isp_iv_icon);
            holder.name = convertView.findViewById(R.id.isp_tv_name);
            holder.address = convertView.findViewById(R.id.isp_tv_adress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Record record = mItemList.get(position);
        holder.icon.setImageResource(R.mipmap.icon_address);
        holder.name.setText(record.getName());
        // A null address is shown as empty text, so a recycled row does not keep the previous
        // record's address.
        holder.address.setText(record.getAddress() == null ? "" : record.getAddress());
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView address;
    }
}
