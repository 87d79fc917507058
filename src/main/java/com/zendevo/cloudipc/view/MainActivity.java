package com.zendevo.cloudipc.view;

import android.os.Bundle;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.base.BaseFragmentActivity;

// The main screen: the title bar and the tabs below it.
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
    }
}
