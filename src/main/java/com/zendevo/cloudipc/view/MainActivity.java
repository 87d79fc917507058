/*
 * Sets up three tab buttons and swaps the fragment in R.id.ll_mainactivity as they are tapped,
 * starting on MyCameraFragment. The one MyCameraFragment instance lives as long as the activity
 * and is only hidden and shown, while the other two tabs get a fresh fragment on each tap and lose
 * it on the next switch. shown records the fragment on screen, and showTab reads it before
 * replacing it.
 */
package com.zendevo.cloudipc.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.entrematic.camera.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.AboutFragment;
import com.zendevo.cloudipc.view.subview.DeviceListFragment;
import com.zendevo.cloudipc.view.subview.MyCameraFragment;

// The main screen: the title bar, the tab shown below it, and the bar of the three tabs.
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Made once with the activity; showTab compares shown against this instance to choose between
     * hide and remove.
     */
    private final MyCameraFragment myCameras = new MyCameraFragment();
    private Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        findViewById(R.id.btn_tab_mycamera).setOnClickListener(this);
        findViewById(R.id.btn_tab_livedemo).setOnClickListener(this);
        findViewById(R.id.btn_tab_about).setOnClickListener(this);
        showTab(myCameras);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The list view is in MyCameraFragment's layout, so the call below needs the transaction
        // committed in onCreate to have been carried out by now.
        super.onPostCreate(savedInstanceState);
        // the account's cameras are fetched from the cloud as the screen opens, as a pull does
        ((PullToRefreshListView) findViewById(R.id.lv_mycameras)).setRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab_mycamera:
                showTab(myCameras);
                break;
            case R.id.btn_tab_livedemo:
                showTab(new DeviceListFragment());
                break;
            case R.id.btn_tab_about:
                showTab(new AboutFragment());
                break;
        }
    }

    // Shows the tab in place of the one shown; tabs are not kept for Back. The camera list stays
    // under the other tabs, so that its loads and logins still find it.
    private void showTab(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // My camera to About: hide myCameras and add a new AboutFragment; About to My camera:
        // remove that AboutFragment and show myCameras, which is still added.
        if (shown == myCameras) {
            transaction.hide(myCameras);
        } else if (shown != null) {
            transaction.remove(shown);
        }
        // Tapping My camera while it is shown hides and shows it in the same transaction, so it
        // stays on screen.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.ll_mainactivity, fragment);
        }
        transaction.commit();
        shown = fragment;
    }
}
