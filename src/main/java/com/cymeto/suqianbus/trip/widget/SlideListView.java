/*
 * Detects horizontal flings on list rows with a GestureDetector fed from onTouchEvent and passes
 * the row's view and adapter position to an OnFlingListener. Flings that are too short or mostly
 * vertical are left to the ListView, so normal scrolling and taps still work.
 */
package com.cymeto.suqianbus.trip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView that reports a horizontal swipe on a row (left or right) with the row's view and
 * position; taps and vertical scrolling work as in a plain ListView.
 */
public class SlideListView extends ListView {
    /**
     * Minimum horizontal travel, in raw pixels, for a fling to count as a row swipe.
     */
    private static final int MIN_DISTANCE = 50;
    private OnFlingListener mOnFlingListener;
    private final GestureDetector mGestureDetector;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || mOnFlingListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Example: dx = -80, dy = 30 passes (80 ≥ 50 and 80 > 30) and becomes a left
                // fling, while dx = 40, or dx = 60 with dy = 90, is ignored.
                if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                // The row is found from where the gesture started, not where it ended.
                int position = pointToPosition((int) e1.getX(), (int) e1.getY());
                if (position == AdapterView.INVALID_POSITION) {
                    return false;
                }
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible one.
                View row = getChildAt(position - getFirstVisiblePosition());
                if (dx < 0) {
                    mOnFlingListener.onLeftFling(row, position);
                } else {
                    mOnFlingListener.onRightFling(row, position);
                }
                return true;
            }
        });
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a handled fling returns true here, and then the ListView never sees that event, so
        // a swipe is not also treated as a tap.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnFlingListener {
        void onLeftFling(View v, int position);

        void onRightFling(View v, int position);
    }
}
