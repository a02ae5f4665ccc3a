package com.tortelix.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for more rows when it comes to rest with its last row shown. It
 * asks again only after loadComplete, and never once loadComplete(true) says all is loaded.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    private onLoadListerner listener;
    private boolean isLoading;
    private boolean isAllLoaded;
    private int lastVisibleItem;

    public LoadListView(Context context) {
        this(context, null);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(onLoadListerner listener) {
        this.listener = listener;
    }

    public void loadComplete(boolean isAllLoaded) {
        this.isLoading = false;
        this.isAllLoaded = isAllLoaded;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && listener != null && !isLoading && !isAllLoaded
                && getCount() > 0 && lastVisibleItem == getCount() - 1) {
            isLoading = true;
            listener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    public interface onLoadListerner {
        void onLoad();
    }
}
