/*
 * Dims everything outside the centred card frame, outlines the frame, and puts the tip text above
 * it on a rounded background. The frame comes from BmpUtil.cardFrame, so it matches the area later
 * clipped from the photo. Each setter calls invalidate so the change is redrawn.
 */
package io.github.prirotra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.github.prirotra.iddetect.util.BmpUtil;

/**
 * Dims the camera picture outside the card frame, draws the frame border and, above the frame,
 * the tip text on its own background.
 */
public class OcrCameraMaskView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "";

    public OcrCameraMaskView(Context context) {
        this(context, null);
    }

    public OcrCameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.WHITE);
        tipBackPaint.setColor(Color.WHITE);
        textPaint.setColor(0xFF222222);
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTipText(String tipText) {
        // A null tip becomes an empty string, which onDraw relies on for isEmpty and measureText.
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }

    public String getTipText() {
        return tipText;
    }

    public void setTextBackColor(int color) {
        tipBackPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Recomputed on every draw, so the frame follows size changes with no stored state.
        Rect frame = BmpUtil.cardFrame(width, height);
        // Four strips surround the frame. The top and bottom strips span the full width, and the
        // side strips only the frame's height, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, width, height, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, dimPaint);
        canvas.drawRect(frame, borderPaint);
        // An empty tip draws no background at all.
        if (!tipText.isEmpty()) {
            // The padding is half the text size: with 15 sp at density 2, the size is 30 px and
            // the padding is 15 px.
            float pad = textPaint.getTextSize() / 2;
            float textWidth = textPaint.measureText(tipText);
            // The background's bottom sits one padding above the frame's top edge.
            float bottom = frame.top - pad;
            RectF back = new RectF(width / 2f - textWidth / 2 - pad, bottom - textPaint.getTextSize() - pad,
                    width / 2f + textWidth / 2 + pad, bottom);
            canvas.drawRoundRect(back, pad, pad, tipBackPaint);
            // The baseline is set one padding above the background's bottom, raised by half the
            // descent, which roughly centres the glyphs vertically.
            canvas.drawText(tipText, width / 2f, bottom - pad - textPaint.descent() / 2, textPaint);
        }
    }
}
