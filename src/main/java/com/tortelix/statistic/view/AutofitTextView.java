/*
 * Keeps maxTextSize as the ceiling and refits whenever the text, the view's width or the requested
 * size changes. Each refit starts from the ceiling and steps down one pixel at a time until the
 * widest line fits or the floor is reached. The result is applied through super.setTextSize, so
 * the overriding setTextSize is not re-entered and the ceiling stays as the caller set it.
 */
package com.tortelix.statistic.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks until its longest line fits the view's width. The size set last
 * is the largest it shows.
 */
public class AutofitTextView extends TextView {
    private static final float MIN_TEXT_SIZE_PX = 8;
    /**
     * Stays 0 until a size is known, which is how refit tells it is running inside TextView's
     * constructor.
     */
    private float maxTextSize;
    /**
     * Scratch paint for trial measurements, so trying sizes never changes the paint the view draws
     * with.
     */
    private final Paint paint = new Paint();

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from XML or the theme becomes the first ceiling.
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The ceiling is held in pixels, so later refits can pass it to super.setTextSize with
        // COMPLEX_UNIT_PX.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    private void refit(int width) {
        if (maxTextSize == 0) {
            // called by TextView's own constructor, before this class has set its fields
            return;
        }
        // Before layout the width is 0, so available is not positive and the full ceiling is used
        // until onSizeChanged refits.
        int available = width - getPaddingLeft() - getPaddingRight();
        float size = maxTextSize;
        if (available > 0) {
            paint.set(getPaint());
            // With a 40px ceiling and a line that measures wider than available until 37px, the
            // loop stops at 37; it never goes below 8px even if the text still overflows.
            while (size > MIN_TEXT_SIZE_PX && widestLine(size) > available) {
                size -= 1;
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float widestLine(float size) {
        paint.setTextSize(size);
        float widest = 0;
        // Each line break is measured apart, so only the longest line decides the size.
        for (String line : getText().toString().split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }
}
