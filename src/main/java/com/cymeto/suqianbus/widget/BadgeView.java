/*
 * Inflates layout_badge into itself as a badge: an icon plus a count view. The icon is chosen once
 * by channel, toutiao for the isPeiXianBus build and icon_trip_nocation otherwise. setNum only
 * toggles the count view's visibility, so no digits are written by this class.
 */
package com.cymeto.suqianbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.utils.ChannelNameUtils;

public class BadgeView  extends RelativeLayout {
    private TextView num;
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.layout_badge, this);
        num = view.findViewById(R.id.num);

        ImageView icon = view.findViewById(R.id.icon);

        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            icon.setImageResource(R.mipmap.toutiao);
        } else {
            icon.setImageResource(R.mipmap.icon_trip_nocation);
        }
    }

    public void setNum(int number) {

        // Only visibility changes: 3 shows the count view, while 0 or -1 hides it with GONE so it
        // takes no space.
        if (number > 0) {
            num.setVisibility(VISIBLE);
        } else {
            num.setVisibility(GONE);
        }
    }

}
