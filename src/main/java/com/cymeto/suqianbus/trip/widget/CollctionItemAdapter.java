/*
 * Shows collected bus line and station pairs in a RecyclerView as a short preview. When a footer
 * is set and there are at least three items, only the first three rows plus the footer are shown.
 * Normal rows take their text from the Collect item and from the first matching Line row in the
 * local LitePal database, and a tap opens H5Activity on the line sketch page. The footer's
 * load-more button opens CollectLineActivity with the whole item list. getItemCount and
 * getItemViewType must agree on when the footer exists, because onBindViewHolder picks the row
 * kind from getItemViewType.
 */
package com.cymeto.suqianbus.trip.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.CollectResponse;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.CollectLineActivity;
import com.cymeto.suqianbus.trip.bean.Line;

import java.io.Serializable;
import java.util.List;

import org.litepal.LitePal;

public class CollctionItemAdapter extends RecyclerView.Adapter<CollctionItemAdapter.ViewHolder> {
    public Context mContext;
    public List<CollectResponse.Collect> mItemList;

    /**
     * getItemViewType below only ever returns TYPE_FOOTER or TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的

    private View mFooterView;

    private View mHeaderView;

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Reports the last position as inserted, and getItemCount already counts the new footer;
        // e.g. with five items the count becomes 4, so position 3 is reported.
        notifyItemInserted(getItemCount() - 1);
    }

    public CollctionItemAdapter(Context context, List<CollectResponse.Collect> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {

        if (mFooterView != null) {
            // The footer takes the last position only with three or more items; with two items and
            // a footer set, both rows are normal and no footer appears.
            if (mItemList.size() >= 3 && position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
        }

        return TYPE_NORMAL;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }

        // Normal rows get a fresh item_block_collect layout, while the footer holder wraps the
        // single footer view stored in the adapter.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_collect, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // Positions map straight onto mItemList because no header row comes first; in the
            // capped case positions 0 to 2 are items and 3 is the footer.
            final CollectResponse.Collect collect = mItemList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SuqianApplication application = (SuqianApplication) mContext.getApplicationContext();
                    Intent intent = new Intent(mContext, H5Activity.class);
                    intent.putExtra(mContext.getString(R.string.args_flag), mContext.getResources().getInteger(R.integer.flag_line));
                    // The path after getH5Url2 is the object id, 1, the station id, the line name
                    // and 0; e.g. object 12, station 34 and name K1 give bus-sketch/12/1/34/K1/0.
                    intent.putExtra(mContext.getString(R.string.args_url), application.getH5Url2()+"bus-sketch/"+ collect.getObject_id()+"/"+"1"+"/"+collect.getStation_id()+"/"+collect.getObject_name()+"/"+"0");
                    mContext.startActivity(intent);
                }
            });
            holder.station.setText(collect.getStation_name());
            holder.line.setText(collect.getObject_name());
            // Finds the first local Line whose line_id equals the collect's object id; the result
            // is null when none is stored.
            Line line = LitePal.where("line_id = ?", collect.getObject_id()).findFirst(Line.class);
            // With no matching Line, the NullPointerException is caught and printed, and the time
            // text keeps whatever the recycled holder last showed.
            try {
                holder.time.setText("首:" + line.getFirst_sx_time() + " 末:" + line.getLast_sx_time());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (line != null) {
                holder.to.setText("开往" + line.getLast_sx_station());
            }
            if (collect.getStation_count() != null) {
                // station_count is a numeric string: "-1" shows the no-vehicle text, and otherwise
                // e.g. "3" shows 相距3站; a non-numeric value makes parseInt throw
                // NumberFormatException during binding.
                if (Integer.parseInt(collect.getStation_count()) == -1) {
                    holder.count.setText("暂无车辆");
                } else {
                    holder.count.setText("相距" + collect.getStation_count() + "站");
                }
            }

            if (collect.getDistance() != null) {
                // A distance of "-1" clears the text, otherwise e.g. "250" shows 250m; a null
                // distance leaves the previous text in place.
                if (Integer.parseInt(collect.getDistance()) == -1) {
                    holder.ibc_tv_distance.setText("");
                } else {
                    holder.ibc_tv_distance.setText(collect.getDistance() + "m");
                }
            }

        } else {
            // Footer binding only wires its load-more button, because the footer holder has no
            // text views.
            mFooterView.findViewById(R.id.ft_loadmore).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CollctionItemAdapter.this.mContext, CollectLineActivity.class);
                            // Passes the full list, not only the three previewed rows; the cast
                            // throws ClassCastException unless the list object is Serializable at
                            // runtime.
                            intent.putExtra("list",(Serializable) CollctionItemAdapter.this.mItemList);
                            // Lets startActivity work even when mContext is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CollctionItemAdapter.this.mContext.startActivity(intent);
                        }
                    }
                    );
        }
    }

    @Override
    public int getItemCount() {

        // Caps the count at four, e.g. ten items with a footer give three item rows plus the
        // footer; below three items the count is just the list size.
        if (mItemList.size() >= 3 && mFooterView != null) {
            return 4;
        }
        return mItemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView form, station, line, time, to, count, ibc_tv_distance;

        public ViewHolder(View layout) {
            super(layout);
            // The footer view has none of these ids, so its holder leaves the text fields null.
            if (layout == mFooterView) return;
            station = layout.findViewById(R.id.ibc_tv_station);
            line = layout.findViewById(R.id.ibc_tv_line);
            time = layout.findViewById(R.id.ibc_tv_time);
            to = layout.findViewById(R.id.ibc_tv_to);
            count = layout.findViewById(R.id.ibc_tv_count);
            ibc_tv_distance = layout.findViewById(R.id.ibc_tv_distance);

        }

    }
}
