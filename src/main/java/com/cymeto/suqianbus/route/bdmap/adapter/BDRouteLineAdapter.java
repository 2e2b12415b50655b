/*
 * Lists the candidate routes of a Baidu transit search, one row per route line. For each row it
 * walks the route's steps once, summing walking distance and stops passed, and builds a strip of
 * line-name chips separated by arrow icons. It then writes a hint with the total duration and
 * walking kilometres, and an info line with the stop count and the stop where the first bus is
 * boarded. Row views are recycled through a holder kept in the view tag.
 */
package com.cymeto.suqianbus.route.bdmap.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.route.utils.AMapUtil;

import java.util.List;

public class BDRouteLineAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<? extends RouteLine> routeLines;
    private TransitRouteResult mTransitRouteResult;

    public BDRouteLineAdapter(Context mContext, TransitRouteResult result) {
        this.mContext = mContext;
        this.mTransitRouteResult = result;
        routeLines = result.getRouteLines();
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the route line.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NodeViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_block_route, null);
            holder = new NodeViewHolder();
            holder.hint = view.findViewById(R.id.irb_tv_hint);
            holder.title = view.findViewById(R.id.irb_tv_title);
            holder.info = view.findViewById(R.id.irb_tv_info);
            view.setTag(holder);
        } else {
            holder = (NodeViewHolder) view.getTag();
        }
        // The route is read from the search result by position each time the row is bound.
        TransitRouteLine transitRouteLine = mTransitRouteResult.getRouteLines().get(position);
        int stationCount = 0;
        Float walkDistance = 0.0f;
        String routeTag = null;
        // A recycled row still holds the chips of the route it showed before, so they are cleared
        // before new ones are added.
        holder.title.removeAllViews();
        for (TransitRouteLine.TransitStep step : transitRouteLine.getAllStep()) {
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                walkDistance += step.getDistance();
            } else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                stationCount += step.getVehicleInfo().getPassStationNum();

                // The first bus step supplies the boarding stop for the info line and gets no
                // leading arrow; each later bus step is preceded by an arrow, giving a strip such
                // as [1路] > [K2].
                if (routeTag == null) {
                    routeTag = step.getEntrance().getTitle();
                } else {
                    ImageView iv = new ImageView(mContext);
                    iv.setImageResource(R.mipmap.icon_route_next);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 0, 10, 0);
                    iv.setLayoutParams(layoutParams);
                    holder.title.addView(iv);
                }

                TextView tv = new TextView(mContext);
                tv.setBackgroundResource(R.drawable.bg_blue_corners);
                tv.setLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(step.getVehicleInfo().getTitle());
                tv.setTextSize(12);
                tv.setTextColor(mContext.getResources().getColor(R.color.color_white));
                holder.title.addView(tv);
            }
        }

        // Step distances are in metres and are shown in kilometres: walks of 300 and 200 metres
        // sum to 500.0, printed as "0.5公里".
        holder.hint.setText(AMapUtil.getFriendlyTime(transitRouteLine.getDuration()) + "\n步行" + walkDistance / 1000 + "公里");

        StringBuilder infoBuilder = new StringBuilder();
        // With bus steps passing 5 and 3 stops and entrance X on the first, this reads "8站 · X
        // 上车", with the boarding part wrapped by AMapUtil.colorFont.
        infoBuilder.append(stationCount + "站 · ").append(AMapUtil.colorFont(routeTag + " 上车", "#6982AA"));

        // The text is parsed with Html.fromHtml, so markup in it renders instead of showing
        // literally.
        holder.info.setText(Html.fromHtml(infoBuilder.toString()));
        return view;
    }

    private class NodeViewHolder {
        TextView hint;
        TextView info;
        LinearLayout title;
    }
}
