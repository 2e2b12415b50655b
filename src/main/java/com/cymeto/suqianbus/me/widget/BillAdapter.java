/*
 * Binds a list of Bill records to list rows, one item_block_bill layout per row. getCount takes
 * its size from the held list, and getView fills a new or recycled row from the Bill at that
 * position. Changes the caller makes to the list show once notifyDataSetChanged is called.
 */
package com.cymeto.suqianbus.me.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.me.bean.Bill;

import java.util.List;

/**
 * 账单列表
 */
public class BillAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept as the caller's list, not copied; every row reads from it by position.
     */
    private List<Bill> mBills;

    public BillAdapter(Context context, List<Bill> bills) {
        mContext = context;
        mBills = bills;
    }

    @Override
    public int getCount() {
        return mBills.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so the layout is inflated once and its
        // child views are cached in a ViewHolder stored as the tag. Later calls reuse that holder
        // and skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_block_bill, null);
            holder.icon = view.findViewById(R.id.ibb_iv_icon);
            holder.title = view.findViewById(R.id.ibb_tv_title);
            holder.way = view.findViewById(R.id.ibb_tv_pay_way);
            holder.time = view.findViewById(R.id.ibb_tv_time);
            holder.money = view.findViewById(R.id.ibb_tv_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Bill item = mBills.get(i);
        holder.title.setText(item.getTitle());
        // Every row gets the same icon whatever the bill is.
        holder.icon.setImageResource(R.mipmap.icon_balance_yellow);
        holder.way.setText(item.getPay_type());
        holder.time.setText(item.getDate());
        // The amount is prefixed with the yuan sign, so a money of 12.5 shows as ￥12.5.
        holder.money.setText("￥" + item.getMoney());
        return view;
    }

    class ViewHolder {
        ImageView icon;  // 图标
        TextView title;  // 标题
        TextView way;    // 支付方式
        TextView time;   // 时间
        TextView money;  // 金额
    }
}
