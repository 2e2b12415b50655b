/*
 * Shows custom shuttle routes as list rows built from item_block_customer, one per Customer in the
 * held list. getView reuses rows through a ViewHolder kept in the view tag. It styles a type badge
 * from the Customer's i_double value, then fills in the route, the two stops and the price.
 */
package com.cymeto.suqianbus.me.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.me.bean.Customer;

import java.util.List;

/**
 * 定制班车列表
 */
public class CustomerAdapter extends BaseAdapter {

    Context mContext;
    List<Customer> mCustomers;

    public CustomerAdapter(Context context, List<Customer> customers) {
        mContext = context;
        mCustomers = customers;
    }

    @Override
    public int getCount() {
        return mCustomers.size();
    }

    @Override
    public Customer getItem(int i) {
        // Returns the Customer itself, so click handlers can get the row's data without a cast. A
        // position outside the list throws from List.get.
        return mCustomers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_block_customer, null);
            holder.type = view.findViewById(R.id.icb_tv_type);
            holder.route = view.findViewById(R.id.icb_tv_route);
            holder.from = view.findViewById(R.id.icb_tv_from);
            holder.to = view.findViewById(R.id.icb_tv_to);
            holder.price = view.findViewById(R.id.icb_tv_price);
            view.setTag(holder);
        }
        Customer item = mCustomers.get(i);
        // Zero selects the single-trip label with border_single and dark yellow text. Any other
        // value gives the return label with border_return and the light primary colour. Both
        // branches set the text, background and colour, because a recycled row may still carry the
        // other style.
        if (item.getI_double() == 0) {
            holder.type.setText("单 程");
            holder.type.setBackground(mContext.getResources().getDrawable(
                    R.drawable.border_single));
            holder.type.setTextColor(mContext.getResources().getColor(
                    R.color.yellow_dark));
        } else {
            holder.type.setText("往 返");
            holder.type.setBackground(mContext.getResources().getDrawable(
                    R.drawable.border_return));
            holder.type.setTextColor(mContext.getResources().getColor(
                    R.color.color_primary_light));
        }
        // The route line joins both stations, so from_station A and to_station B give "A - B". The
        // next two fields show each station on its own.
        holder.route.setText(item.getFrom_station() + " - " + item.getTo_station());
        holder.from.setText(item.getFrom_station());
        holder.to.setText(item.getTo_station());
        // A price of 5 renders as "票价 5 元".
        holder.price.setText("票价 " + item.getPrice() + " 元");
        return view;
    }

    class ViewHolder {
        TextView type;   // 单程/往返
        TextView route;  // 线路 简写 A-B
        TextView from;   // 上车点
        TextView to;     // 下车点
        TextView price;  // 票价
    }
}
