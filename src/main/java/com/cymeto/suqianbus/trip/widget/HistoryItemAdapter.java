/*
 * ListView adapter for history records, showing each record's name with an icon chosen by its type
 * code. Rows reuse converted views and keep their TextView and ImageView in a ViewHolder stored as
 * the view tag.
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

public class HistoryItemAdapter extends BaseAdapter {
    public List<Record> mItemList;
    public Context mContext;

    public HistoryItemAdapter(Context context, List<Record> itemList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // item_block_poi_search is inflated only for a new row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_block_poi_search, null);
            holder.icon = convertView.findViewById(R.id.isp_iv_icon);
            holder.name = convertView.findViewById(R.id.isp_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Record record = mItemList.get(position);
        holder.name.setText(record.getName());
        // The type code is checked against the station, line and address integers from resources,
        // in that order; a code that matches none leaves the icon unset, so a recycled row keeps
        // its previous record's icon.
        if (record.getTypeCode() == mContext.getResources().getInteger(R.integer.type_station)) {
            holder.icon.setImageResource(R.mipmap.icon_station);
        } else if (record.getTypeCode() == mContext.getResources().getInteger(R.integer.type_line)) {
            holder.icon.setImageResource(R.mipmap.icon_line);
        } else if (record.getTypeCode() == mContext.getResources().getInteger(R.integer.type_address)) {
            holder.icon.setImageResource(R.mipmap.icon_address);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private ImageView icon;
    }
}
