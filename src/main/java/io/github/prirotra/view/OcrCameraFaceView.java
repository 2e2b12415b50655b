/*
 * Draws a dashed oval marking where the portrait should sit. It uses the same card frame as the
 * mask, so the outline stays inside that frame.
 */
package io.github.prirotra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.github.prirotra.iddetect.util.BmpUtil;

/** Outline of where the portrait sits on the portrait side of the card (right third of the frame). */
public class OcrCameraFaceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OcrCameraFaceView(Context context) {
        this(context, null);
    }

    public OcrCameraFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and dash lengths are scaled by density, so they look the same across screens.
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xCCFFFFFF);
        paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed from this view's size; it lines up with the mask only when both views have the
        // same size.
        Rect frame = BmpUtil.cardFrame(getWidth(), getHeight());
        float w = frame.width();
        float h = frame.height();
        // With a 600×378 frame, the oval spans x 372–552 and y 45–272 from the frame's corner.
        RectF face = new RectF(frame.left + w * 0.62f, frame.top + h * 0.12f,
                frame.left + w * 0.92f, frame.top + h * 0.72f);
        canvas.drawOval(face, paint);
    }
}
