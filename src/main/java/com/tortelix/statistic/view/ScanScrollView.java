/*
 * Turns every vertical scroll change into a bottom or top event for one listener. Bottom wins when
 * both hold, so content shorter than the view reports bottom even at offset 0. A listener is told
 * again on each further change that still meets the condition, not just once.
 */
package com.tortelix.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it is scrolled to the bottom or back to the top.
 */
public class ScanScrollView extends ScrollView {
    private IScanScrollChangedListener listener;

    public ScanScrollView(Context context) {
        super(context);
    }

    public ScanScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(IScanScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Horizontal-only changes leave t equal to oldt and are ignored.
        if (listener == null || t == oldt) {
            return;
        }
        View content = getChildAt(0);
        // The bottom is reached when the scroll offset plus the visible height covers the child's
        // measured height.
        if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
            listener.onScrolledToBottom();
        } else if (t == 0) {
            listener.onScrolledToTop();
        }
    }

    public interface IScanScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }
}
