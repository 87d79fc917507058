/*
 * Shows instructions for resetting the camera. Its button opens the zxing CaptureActivity scanner
 * and finishes this screen, and the navigation-left button just finishes. Unlike the other add
 * screens, it does not register in AppContext.activityList.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zxing.activity.CaptureActivity;

public class IPCamera_Add_Reset extends BaseActivity2 implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipcamera_add_reset	);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_ipc_reset);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_add_camera_reset).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		if (i == R.id.btn_navigate_left) {
			finish();
		} else if (i == R.id.btn_add_camera_reset) {
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);
			// Finishing means backing out of the scanner skips this instruction page.
			finish();
		}
	}

}
