/*
 * Clips the image to the largest circle centred in the view, then strokes a ring over it when the
 * border width is above zero; the setters only update width or paint and invalidate, so the next
 * onDraw uses them.
 */
package com.tortelix.statistic.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.tortelix.statistic.fresco.base.ISHCircleImageView;

/**
 * SHImageView drawn inside a circle, with an optional border ring (width in pixels, an ARGB
 * color).
 */
public class SHCircleImageView extends SHImageView implements ISHCircleImageView {
    private final Path circle = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public SHCircleImageView(Context context) {
        this(context, null);
    }

    public SHCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the size so the circle fits: a 200 x 120 view gives radius 60.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // The stroke is centred on its path, so the radius is pulled in by half the width:
            // radius 60 with width 4 draws at 58, covering 56 to 60.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
        }
    }
}
