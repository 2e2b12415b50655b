/*
 * Builds the swipeable header pages of the scheme-detail screen, one page per transit scheme. Each
 * page shows the same line names and summary text as the result list. Pages are inflated fresh on
 * demand and not recycled. The inflated view itself serves as the page key, which isViewFromObject
 * checks by identity and destroyItem removes from the container.
 */
package com.cymeto.suqianbus.route.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.cymeto.suqianbus.R;

import java.util.List;

/**
 * 方案详情顶部：每个公交方案一页，线路名与耗时、距离、步行
 */
public class BusRoutePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<BusPath> mPaths;

    public BusRoutePagerAdapter(Context context, BusRouteResult busRouteResult) {
        this.mContext = context;
        // The path list is read once here. getCount and instantiateItem use the same list.
        this.mPaths = busRouteResult.getPaths();
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_route_page, null);
        BusPath path = mPaths.get(position);
        LinearLayout title = view.findViewById(R.id.irp_tv_title);
        List<String> names = BusResultListAdapter.getLineNames(path);
        for (int i = 0; i < names.size(); i++) {
            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.border_gray);
            tv.setLines(1);
            tv.setText(names.get(i));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setTextColor(mContext.getResources().getColor(R.color.text_dark));
            title.addView(tv);
            // Arrows go after every name but the last, giving the same chip, arrow, chip order as
            // the result list.
            if (i != names.size() - 1) {
                ImageView iv = new ImageView(mContext);
                iv.setImageResource(R.mipmap.icon_route_next);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 0, 15, 0);
                iv.setLayoutParams(params);
                title.addView(iv);
            }
        }
        TextView info = view.findViewById(R.id.irp_tv_info);
        info.setText(BusResultListAdapter.getPathDes(path));
        // The pager expects the page to be attached to the container before it is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
