/*
 * Stand-in for the pull-to-refresh library's base (a list the user pulls down to reload): the
 * members the app calls, written for PullToRefreshListView beside it.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * An interface in this stub, unlike the library, where PullToRefreshBase is an abstract
 * LinearLayout that wraps the refreshable view.
 */
public interface PullToRefreshBase<T extends View> {

    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
