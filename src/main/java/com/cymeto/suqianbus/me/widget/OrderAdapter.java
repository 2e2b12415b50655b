/*
 * Renders a user's orders as item_block_order rows, choosing the icon and field layout from each
 * Order's kind. Bus-line orders and advertising orders reuse the same four text slots for
 * different content. A public flag, set through setFlag, hides the state text on every row when it
 * equals 1.
 */
package com.cymeto.suqianbus.me.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.me.bean.Order;

import java.util.List;

/**
 * 我的订单列表
 */
public class OrderAdapter extends BaseAdapter {

    public Context mContext;
    public List<Order> mOrders;
    /**
     * Read on each getView call, so a change only shows once the rows are bound again.
     */
    public int flag;  // 为 1 时隐藏状态

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public OrderAdapter(Context context, List<Order> orders) {
        mContext = context;
        mOrders = orders;
    }

    @Override
    public int getCount() {
        return mOrders.size();
    }

    @Override
    public Object getItem(int i) {
        return mOrders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot, not the order, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_block_order, null);
            holder.icon = view.findViewById(R.id.ibo_iv_icon);
            holder.title = view.findViewById(R.id.ibo_tv_title);
            holder.text1 = view.findViewById(R.id.ibo_tv_1);
            holder.text2 = view.findViewById(R.id.ibo_tv_2);
            holder.text3 = view.findViewById(R.id.ibo_tv_3);
            holder.text4 = view.findViewById(R.id.ibo_tv_4);
            holder.state = view.findViewById(R.id.ibo_tv_state);
            view.setTag(holder);
        }
        Order order = mOrders.get(i);
        // 1：公交线路
        if (order.getKind() == 1) {
            holder.icon.setImageResource(R.mipmap.icon_order_bus);
            holder.title.setText(order.getFrom_area() + " - " + order.getTo_area());
            holder.text1.setText(order.getFrom_time() + " 发车");
            holder.text2.setText(order.getContent());
            holder.text3.setText("总价：" + order.getFee() + "元");
            holder.text4.setText("订单日期：" + order.getCreate_time());
            holder.state.setText(order.getState());

            // 2：广告
        } else if (order.getKind() == 2) {
            holder.icon.setImageResource(R.mipmap.icon_order_ad);
            holder.title.setText("广告 - " + order.getType());
            holder.text1.setText(order.getContent());
            holder.text2.setText("投放时间：" + order.getFrom_time() + " - " + order.getEnd_time());
            holder.text3.setText("总价：" + order.getFee() + "元");
            holder.text4.setText("订单日期：" + order.getCreate_time());
            holder.state.setText(order.getState());
        }

        // Both branches set visibility so that recycled rows follow the current flag. Any value
        // other than 1 shows the state.
        if (flag == 1) {
            holder.state.setVisibility(View.GONE);
        } else {
            holder.state.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        ImageView icon; // 图标
        TextView title; // 标题
        TextView text1;  // 发车时间 / 内容
        TextView text2;  // 内容 / 投放时间
        TextView text3;  // 总价
        TextView text4; // 订单日期
        TextView state; // 状态
    }
}
