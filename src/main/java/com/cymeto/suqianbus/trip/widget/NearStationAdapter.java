/*
 * Adapts a list of nearby stops to a RecyclerView with an optional header view and footer view.
 * Each set call refreshes the whole list. Positions are mapped as header first, then stops, then
 * footer. When a footer is set and there are at least 3 stops, only the first three stops are
 * shown and the footer's load-more button opens the full list. Tapping a stop opens the lines that
 * pass it.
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
import com.cymeto.suqianbus.trip.CrossLineActivity;
import com.cymeto.suqianbus.trip.NearStationLineActivity;
import com.cymeto.suqianbus.trip.bean.NearStation;

import java.io.Serializable;
import java.util.List;

/**
 * 附近站点列表：站名、距离和途经线路；有底部时只列前3个站点，底部“查看更多”打开全部站点
 */
public class NearStationAdapter extends RecyclerView.Adapter<NearStationAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;

    private final Context mContext;
    private final List<NearStation> mNearStations;
    /**
     * Each is a single View instance shared by its holder, not inflated per row.
     */
    private View mHeaderView;
    private View mFooterView;

    public NearStationAdapter(Context context, List<NearStation> nearStations) {
        mContext = context;
        mNearStations = nearStations;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private boolean showFooter() {
        // With fewer than 3 stops the footer is hidden and every stop is listed.
        return mFooterView != null && mNearStations.size() >= 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only when one is set.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // The footer takes the last position only when it is shown.
        if (showFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_near_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            // The listener is set on the shared footer view on every bind, so each bind replaces
            // the one before.
            mFooterView.findViewById(R.id.ft_loadmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, NearStationLineActivity.class);
                    // The whole list is sent, not just the three shown. The cast requires the list
                    // object to be Serializable.
                    intent.putExtra("list", (Serializable) mNearStations);
                    // Lets the activity start even when mContext is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            return;
        }
        if (type != TYPE_NORMAL) {
            return;
        }
        // Subtracting the header count maps adapter positions to stops. With a header, position 1
        // is stop 0.
        final NearStation nearStation = mNearStations.get(position - headerCount());
        holder.name.setText(nearStation.getName());
        holder.distance.setText(nearStation.getDistance() + "m");
        StringBuilder lines = new StringBuilder("途经");
        if (nearStation.getList() != null) {
            for (NearStation.CrossLine l : nearStation.getList()) {
                // Each name is followed by a space. For example, two lines give "途经1路 2路 ".
                lines.append(l.getLine_name()).append(" ");
            }
        }
        holder.cross.setText(lines.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CrossLineActivity.class);
                // Only the stop name is passed, under the key stored in the args_data string
                // resource.
                intent.putExtra(mContext.getString(R.string.args_data), nearStation.getName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (showFooter()) {
            // Header, three stops and the footer. With 10 stops and a header this gives 5
            // positions: header at 0, stops at 1–3 and footer at 4.
            return headerCount() + 4;
        }
        return headerCount() + mNearStations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, distance, cross;

        /**
         * For header and footer views these lookups may return null. Those fields are only used
         * for stop rows.
         */
        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.ins_tv_name);
            distance = view.findViewById(R.id.ins_tv_distance);
            cross = view.findViewById(R.id.ins_tv_cross);
        }
    }
}
