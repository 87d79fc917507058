/*
 * Sets the title to the current camera's name and routes the title's left button to navigateBack.
 * On first creation it puts CameraSettingFragment into ll_mycameradetailfragmentactivity, where
 * later settings fragments replace it.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.camerasetting.CameraSettingFragment;

// The camera's settings, opened from the live view: the settings menu first, each setting in its
// own fragment after it; the title's back button returns one step, and the Back key does in the
// settings that listen for it.
public class MyCameraDetailFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycameradetailfragmentactivity);
        ((TextView) findViewById(R.id.navigate_title)).setText(AppContext.currentCamera.getName());
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        // Only on a fresh start. After a recreation the fragment manager restores the fragment
        // that was shown, and adding the menu again would put a second one on top.
        if (savedInstanceState == null) {
            replaceFragment(R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
        }
    }
}
