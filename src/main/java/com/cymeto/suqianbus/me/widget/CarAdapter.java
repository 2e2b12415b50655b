/*
 * Backs a list of vehicle types, with rows showing each type's in-city and out-of-city fee. The
 * caller marks one row as chosen through setSelected, which redraws the list so that row gets the
 * highlight colour. Rows reuse their inflated views through a ViewHolder kept in the view tag.
 */
package com.cymeto.suqianbus.me.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.me.bean.Car;

import java.util.List;

/**
 * 包车车型及费用，选中的一行高亮
 */
public class CarAdapter extends BaseAdapter {

    private Context mContext;
    private List<Car> mCars;
    /**
     * Position of the highlighted row. The starting value of -1 matches no position, so no row is
     * highlighted until setSelected is called.
     */
    private int selected = -1;

    public CarAdapter(Context context, List<Car> cars) {
        mContext = context;
        mCars = cars;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCars.size();
    }

    @Override
    public Car getItem(int i) {
        return mCars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so lookups by view id happen
        // only when a row is first inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_block_car, null);
            holder.kind = view.findViewById(R.id.ibc_tv_kind);
            holder.inFee = view.findViewById(R.id.ibc_tv_in_fee);
            holder.outFee = view.findViewById(R.id.ibc_tv_out_fee);
            view.setTag(holder);
        }
        Car car = mCars.get(i);
        holder.kind.setText(car.getBus_kind());
        holder.inFee.setText("市内 " + car.getIn_city_fee() + " 元");
        holder.outFee.setText("市外 " + car.getOut_city_fee() + " 元");
        // The background is set for every row, not only the chosen one, because a recycled view
        // may still carry the highlight from the row it showed before.
        view.setBackgroundColor(mContext.getResources().getColor(
                i == selected ? R.color.color_primary_light : R.color.color_white));
        return view;
    }

    class ViewHolder {
        TextView kind;   // 车型
        TextView inFee;  // 市内费用
        TextView outFee; // 市外费用
    }
}
