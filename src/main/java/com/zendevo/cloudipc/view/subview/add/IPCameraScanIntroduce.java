/*
 * Screen shown before the Wi-Fi connection step, which keeps the display on while it is open. It
 * reads uid, SSID, password, encryption type and device type from the launching intent. On connect
 * it forwards them with type 2 to the QR-generation screen when the received device type is 2,
 * otherwise to the control screen, and finishes.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.util.ToastUtils;

public class IPCameraScanIntroduce extends BaseActivity2 implements OnClickListener {

	private String 	deviceUid;
	private String 	wifiSsid;
	private String 	wifiPassword;
	/**
	 * 255 is replaced in onCreate, which uses the same value as its default when the extra is
	 * absent.
	 */
	private int 	encryptType = 255;
	private int 	deviceType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipcamera_scan_introduce);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
		Intent intent = getIntent();
		deviceUid = intent.getStringExtra("add_device_uid");
		// Only warns; the flow continues and forwards the empty or null uid.
		if (TextUtils.isEmpty(deviceUid)) {
			ToastUtils.show(this, R.string.s_uid_blank);
		}
		wifiSsid = intent.getStringExtra("add_wifi_ssid");
		wifiPassword = intent.getStringExtra("add_wifi_pwd");
		encryptType = intent.getIntExtra("add_wifi_encrypt_type", 0xff);
		deviceType = getIntent().getIntExtra("add_device_type", 3);
		AppContext.activityList.add(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * onStop 时取消 Toast 
	 */
	@Override
	public void onStop() {
		// Cancels any toast still showing, such as the blank-uid warning, once the screen is no
		// longer visible.
		ToastUtils.cancel();
		super.onStop();
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_wifi_config);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_conn).setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		if (i == R.id.btn_navigate_left) {
			finish();
		} else if (i == R.id.btn_conn) {
			Intent intent = new Intent();
			// The forwarded type is always 2, while the destination choice below uses the received
			// deviceType.
			intent.putExtra("add_device_type", 2);
			intent.putExtra("add_device_uid", deviceUid);
			intent.putExtra("add_wifi_ssid", wifiSsid);
			intent.putExtra("add_wifi_pwd", wifiPassword);
			intent.putExtra("add_wifi_encrypt_type",encryptType);
			if (2 == deviceType) {
				intent.setClass(IPCameraScanIntroduce.this,ScanGenerateQRActivity.class);
			} else {
				intent.setClass(IPCameraScanIntroduce.this,IPCCamera_Add_Control.class);
			}
			startActivity(intent);
			// Finishing here means backing out of the next screen skips this introduction.
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		AppContext.activityList.remove(this);
		super.onDestroy();
	}

}
