package com.zendevo.cloudipc.view;

import android.os.Bundle;

import com.entrematic.camera.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.MyCameraFragment;

// The main screen: the title bar and the tabs below it ("my cameras").
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        replaceFragment(R.id.ll_mainactivity, new MyCameraFragment());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the account's cameras are fetched from the cloud as the screen opens, as a pull does
        ((PullToRefreshListView) findViewById(R.id.lv_mycameras)).setRefreshing();
    }
}
