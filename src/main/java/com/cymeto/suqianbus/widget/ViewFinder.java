/*
 * Scanner overlay that computes a centered, card-shaped frame whenever its size changes, gives
 * that frame to the scanner through getFramingRect, and draws a dark mask around it with a white
 * border.
 */
package com.cymeto.suqianbus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.shouzhong.scanner.IViewFinder;

/**
 * 扫描取景框：居中的卡片比例（85.6 × 54）方框，框外半透明遮罩
 */
public class ViewFinder extends View implements IViewFinder {
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Rect framingRect = new Rect();

    public ViewFinder(Context context) {
        super(context);
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is 90% of the width with card proportions: w = 1080 gives a width of 972, a
        // height of (int)(52488 / 85.6) = 613, left = 54 and top = (h - 613) / 2.
        int width = w * 9 / 10;
        int height = (int) (width * 54 / 85.6f);
        int left = (w - width) / 2;
        int top = (h - height) / 2;
        framingRect.set(left, top, left + width, top + height);
    }

    @Override
    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Rect r = framingRect;
        // Four strips cover the area outside the frame without overlapping, so the translucent
        // mask has one even shade.
        canvas.drawRect(0, 0, w, r.top, maskPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, maskPaint);
        canvas.drawRect(0, r.bottom, w, h, maskPaint);
        canvas.drawRect(r, borderPaint);
    }
}
