/*
 * Stand-in for the pull-to-refresh library's list: a ListView with one header row; pulling the list
 * down from its top by more than the header's height asks the listener to refresh, and the header
 * says so until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Unlike the library's class, which wraps its ListView and hands it out through
 * getRefreshableView, this view is the ListView itself.
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {
    private final TextView header;
    private OnRefreshListener<ListView> listener;
    private float downY = -1;
    private boolean refreshing;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setText("Pull to refresh");
        header.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("Pull to refresh");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            // Unlike the library, the header never follows the finger; only the distance from
            // press to release counts.
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && event.getY() - downY > header.getMinHeight() && !refreshing && listener != null) {
                    refreshing = true;
                    header.setText("Refreshing…");
                    listener.onRefresh(this);
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    // refreshes as a pull does: the header says so and the listener is asked
    public void setRefreshing() {
        if (!refreshing && listener != null) {
            refreshing = true;
            header.setText("Refreshing…");
            listener.onRefresh(this);
        }
    }
}
