/*
 * ViewPager adapter with one page per nearby station, showing the station's name, its distance and
 * the lines that stop there; a tap opens CrossLineActivity for that station name. instantiateItem
 * inflates each page, adds it to the container and stores it in allPageMap by position, so that
 * destroyItem can find and remove it. getItemPosition always returns POSITION_NONE, so after
 * notifyDataSetChanged every page is rebuilt from the current list.
 */
package com.cymeto.suqianbus.trip.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.trip.CrossLineActivity;
import com.cymeto.suqianbus.trip.bean.NearStation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearPagerAdapter extends PagerAdapter {
    /**
     * Maps each position to its page view; an entry is overwritten each time that position is
     * instantiated again.
     */
    private Map<Integer, View> allPageMap;

    private List<NearStation> mNearStations;
    private Context mContext;

    public NearPagerAdapter(Context context, List<NearStation> nearStations) {
        this.mContext = context;
        this.mNearStations = nearStations;
        this.allPageMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mNearStations.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view recorded for this position; the map keeps the entry until the position
        // is instantiated again.
        if (allPageMap.containsKey(position)) {
            container.removeView(allPageMap.get(position));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 新建一个Page对应的View
        View view = View.inflate(mContext, R.layout.item_block_near, null);

        TextView name = view.findViewById(R.id.inb_tv_name);
        TextView distance = view.findViewById(R.id.inb_tv_distance);
        TextView cross = view.findViewById(R.id.inb_tv_cross);
        final ImageView arrow = view.findViewById(R.id.inb_iv_arrow);

        // The arrow is hidden on every page this adapter creates.
        arrow.setVisibility(View.GONE);

        final NearStation nearStation = mNearStations.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CrossLineActivity.class);
                // Only the station name is passed to CrossLineActivity, under the args_data key.
                intent.putExtra(mContext.getString(R.string.args_data),
                        nearStation.getName());
                mContext.startActivity(intent);
            }
        });

        name.setText(nearStation.getName());
        distance.setText("" + nearStation.getDistance() + "m");
        StringBuffer line_names = new StringBuffer("途经");
        for (NearStation.CrossLine l : nearStation.getList()
        ) {
            line_names.append(l.getLine_name() + " ");
        }
        cross.setText(line_names.toString());
        // The tag records the page's position in the list.
        view.setTag(position);

        allPageMap.put(position, view);
        container.addView(view);

        return view;
    }
}
