/*
 * Supplies one ViewPager page per route line of a Baidu transit search result, each page showing
 * the route's line names as bordered chips joined by arrows, plus a description line. Both come
 * from the map that BDMapUtil.getBusPathDes returns for the line. Built pages are kept in a map
 * keyed by position: destroyItem only detaches a page from the container, and instantiateItem
 * reattaches the kept view instead of inflating again. getItemPosition returns POSITION_NONE, so a
 * data-set change makes the pager drop and re-request every page.
 */
package com.cymeto.suqianbus.route.bdmap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.route.bdmap.BDMapUtil;
import com.cymeto.suqianbus.utils.AppConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BDRoutePagerAdapter extends PagerAdapter {
    private Context mContext;
    private TransitRouteResult mBusRouteResult;
    private List<TransitRouteLine> mTRLineList;
    //模拟ViewPager缓存
    private Map<Integer, View> mAllPageMap;

    public BDRoutePagerAdapter(Context context, TransitRouteResult busRouteResult) {
        this.mContext = context;
        this.mBusRouteResult = busRouteResult;
        mTRLineList = mBusRouteResult.getRouteLines();
        mAllPageMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mTRLineList.size();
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
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mAllPageMap so a later instantiateItem for the same position can reuse
        // it.
        if (mAllPageMap.containsKey(position)) {
            container.removeView(mAllPageMap.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mAllPageMap.containsKey(position)) {
            View child = mAllPageMap.get(position);
            // Each page is tagged with its own position before it is stored, and a cached view is
            // reused only while that tag still matches its key.
            if ((Integer) child.getTag() == position) {
                container.addView(child);
                return child;
            } else {
                container.removeView(child);
                mAllPageMap.remove(position);
            }
        }
        View view = View.inflate(mContext, R.layout.item_route_page, null);
        Map<String, String> maps = BDMapUtil.getBusPathDes(mTRLineList.get(position));

        String routeTag = null;
        LinearLayout ll_title = view.findViewById(R.id.irp_tv_title);
        // The title holds line names joined by "→": "1路→K2" gives two chips with one arrow between
        // them and none after the last. The title entry must be non-null for split to run.
        String[] routeTags = maps.get(AppConstant.ARGS_TITLE).split("→");
        for (int i = 0; i < routeTags.length; i++) {
            routeTag = routeTags[i];
            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.border_gray);
            tv.setLines(1);

            tv.setEllipsize(TextUtils.TruncateAt.END);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_route_bus);
            // Compound drawables are drawn only once bounds are set; here the bounds are a fixed
            // 24 by 24 pixel box.
            drawable.setBounds(0, 0, 24, 24);
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setText(" " + routeTag);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setTextColor(mContext.getResources().getColor(R.color.text_dark));
            ll_title.addView(tv);

            if (i != routeTags.length - 1) {
                ImageView iv = new ImageView(mContext);
                iv.setImageResource(R.mipmap.icon_route_next);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(15, 0, 15, 0);
                iv.setLayoutParams(layoutParams);
                ll_title.addView(iv);
            }
        }
        TextView tv_info = view.findViewById(R.id.irp_tv_info);
        tv_info.setText(maps.get(AppConstant.ARGS_DES));

        view.setTag(position);
        mAllPageMap.put(position, view);

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        //强制一进来就刷新
        return POSITION_NONE;
    }
}
