package com.zendevo.cloudipc.base;

import android.support.v4.app.Fragment;

// The base of the main screen's tabs.
public class BaseFragment extends Fragment {

    // draws the tab again; a tab with nothing to redraw keeps this
    public void refresh() {
    }
}
