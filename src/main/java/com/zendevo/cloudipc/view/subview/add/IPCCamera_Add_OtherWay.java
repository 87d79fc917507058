/*
 * A menu of two other ways to add a camera: WLAN search and manual entry, each opened as a new
 * activity on top of this one. The screen adds itself to AppContext.activityList when created and
 * removes itself in onDestroy.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity2;

public class IPCCamera_Add_OtherWay extends BaseActivity2 implements View.OnClickListener {

	private ImageButton mImageButtonWLAN, mImageButtonManual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamera_add_way_other);
		initViews();
		// Registered after the views are set up. onDestroy removes it again, so the list only
		// holds screens that are still alive.
		AppContext.activityList.add(this);
	}

	private void initViews(){
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_other_way);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		mImageButtonWLAN = (ImageButton) findViewById(R.id.wlan_search_way);
		mImageButtonManual = (ImageButton) findViewById(R.id.manual_add_way);
		mImageButtonWLAN.setOnClickListener(this);
		mImageButtonManual.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wlan_search_way: {
			// This screen stays on the back stack, so back from the search screen returns here.
			Intent intent = new Intent();
			intent.setClass(IPCCamera_Add_OtherWay.this, IPCamera_Wlan_Search.class);
			startActivity(intent);
		}
			break;
		case R.id.manual_add_way: {
			Intent intent = new Intent();
			intent.setClass(IPCCamera_Add_OtherWay.this, IPCamera_Add_Manual.class);
			startActivity(intent);
		}
			break;
		case R.id.btn_navigate_left:
			// Only the left navigation button closes this screen.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, to match the add in onCreate.
		AppContext.activityList.remove(this);
		super.onDestroy();
	}
}
