/*
 * Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh). It is not that
 * library: a small vertical layout around the refreshable view, with the members the app calls. A
 * downward drag that starts at the top of the view, or setRefreshing(), calls the refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = isReadyForPull() ? event.getY() : -1;
                } else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
                    // a pull of a fifth of the view's height or more
                    if (event.getY() - downY >= v.getHeight() / 5f) {
                        setRefreshing();
                    }
                    downY = -1;
                }
                return false;
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    // whether the view shows its top, so that a drag down is a pull
    protected abstract boolean isReadyForPull();

    // shows or hides the "refreshing" row
    protected abstract void onRefreshingChanged(boolean refreshing);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    // shows the refreshing row and calls the listener, as a pull does
    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        onRefreshingChanged(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        onRefreshingChanged(false);
    }
}
