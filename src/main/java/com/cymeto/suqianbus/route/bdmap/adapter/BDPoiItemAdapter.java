/*
 * Binds a list of Baidu POI search results to rows of the item_block_poi layout, each row showing
 * the place name, a secondary line and a fixed station icon. Rows are recycled through a
 * ViewHolder held in the view tag.
 */
package com.cymeto.suqianbus.route.bdmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cymeto.suqianbus.R;

import java.util.List;

public class BDPoiItemAdapter extends BaseAdapter {
    public Context mContext;
    public List<PoiInfo> mItemList;

    public BDPoiItemAdapter(Context context, List<PoiInfo> items) {
        this.mContext = context;
        this.mItemList = items;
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
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_block_poi, null);
            // 控件初始化
            holder.icon = convertView.findViewById(R.id.isp_iv_icon);
            holder.name = convertView.findViewById(R.id.isp_tv_name);
            holder.address = convertView.findViewById(R.id.isp_tv_adress);
            convertView.setTag(holder);
        }
        PoiInfo item = mItemList.get(position);

        holder.name.setText(item.getName());
        // For a POI whose detail tag is exactly "公交线路", the second line shows that tag instead of
        // the address; a null detail info falls back to the address.
        if(item.getPoiDetailInfo() != null && "公交线路".equals(item.getPoiDetailInfo().getTag())) {
            holder.address.setText(item.getPoiDetailInfo().getTag());
        } else {
            holder.address.setText(item.getAddress());
        }
        // The second line is hidden when the chosen text is empty, for example for a POI with no
        // address, and shown again otherwise, so a recycled row does not keep the visibility of
        // its previous item.
        holder.address.setVisibility(TextUtils.isEmpty(holder.address.getText().toString()) ? View.GONE : View.VISIBLE);
        holder.icon.setImageResource(R.mipmap.icon_station);
        // Only the last row gets its name background set here, to white.
        if (position == mItemList.size() - 1) {
            holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView address;
    }
}
