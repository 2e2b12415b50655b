/*
 * Numeric password field that draws its own look: six bordered boxes across its width, with a
 * filled dot in each box that has a digit. The input is capped at LENGTH characters. onDraw does
 * not call super, so the typed digits themselves are never painted, only the boxes and dots.
 */
package com.cymeto.suqianbus.me.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框：6 位数字，画成 6 个格子，已输入的格子显示圆点
 */
public class PswView extends EditText {
    public static final int LENGTH = 6;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PswView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at LENGTH, so getText().length() stays in 0..6 and
        // onDraw never needs more boxes than it draws.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        border.setColor(Color.parseColor("#999999"));
        dot.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box takes an equal share of the width. For example, a 600×100 px view gives boxes
        // 100 px wide, with dots of radius 12.5 px.
        float w = getWidth() / (float) LENGTH, h = getHeight();
        int n = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * w + 1, 1, (i + 1) * w - 1, h - 1, border);
            if (i < n) {
                // Dots fill from the left, one per typed digit. With three digits, boxes 0 to 2
                // get dots and boxes 3 to 5 stay empty.
                canvas.drawCircle(i * w + w / 2, h / 2, Math.min(w, h) / 8, dot);
            }
        }
    }
}
