package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.ToastUtils;

import java.util.Locale;

public class IPCamera_Add_Manual extends BaseActivity2 implements OnClickListener {

	private EditText addressInput;
	private Button connectButton;
	private CameraInfo cameraInfo = null;
	/**
	 * Only parseInput changes this, and only on a successful parse.
	 */
	private int addType = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipcamera_add_manual);
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_manual_type);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		addressInput = (EditText) findViewById(R.id.et_conninfo);
		connectButton = (Button) findViewById(R.id.btn_manual_conn);
		connectButton.setOnClickListener(this);

		addressInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// The button is enabled and restyled only while the current text passes
				// isInputValid.
				if (isInputValid()) {
					connectButton.setEnabled(true);
					connectButton.setTextColor(0xFFFFFFFF);
					connectButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
				} else {
					connectButton.setEnabled(false);
					connectButton.setTextColor(getResources().getColor(R.color.jump_press));
					connectButton.setBackgroundResource(R.drawable.btn_disabled);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		if (i == R.id.btn_navigate_left) {
			finish();
		} else if (i == R.id.btn_manual_conn) {
			if (parseInput()) {
				// The parsed camera is passed through AppContext.currentCamera, not as an intent
				// extra, and must be set before the next screen starts.
				AppContext.currentCamera = cameraInfo;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("add_device_type", addType);
				intent.putExtras(bundle);
				intent.setClass(this, IPCCamera_Add_Control.class);
				startActivity(intent);
			}
		}
	}

	private boolean parseInput() {
		// Trimmed and lowercased with the US locale, so a uid is stored in lowercase.
		String input = addressInput.getText().toString().trim().toLowerCase(Locale.US);
		if (TextUtils.isEmpty(input)) {
			addressInput.requestFocus();
			ToastUtils.show(this, R.string.add_camera_setup_manualadd_tip_input);
			return false;
		}
		cameraInfo = new CameraInfo();

		if (input.contains("https://")) {
			ToastUtils.show(this, R.string.add_camera_manual_mode_example_tip);
			return false;
		} else if (input.matches("[a-zA-Z0-9]{10,}")) {
			cameraInfo.setUid(input);
			addType = 5;
		} else if (input.contains("http://")) {

			String hostAndPort = input.contains("http://") ? input.replace("http://", "") : input;
			if (!hostAndPort.contains(":"))
				return false;
			// Only the first two parts are used, so "a:b:c" gives host "a" and port "b".
			String[] ipAndPort = hostAndPort.split(":");
			if (ipAndPort.length < 2) {
				return false;
			}
			String ip = hostAndPort.split(":")[0];
			String portStr = hostAndPort.split(":")[1];
			if (ip.equals("")) {
				return false;
			}
			if (portStr.equals("")) {
				return false;
			}
			int port;
			try {
				// A non-numeric port fails silently with no toast; values above 65535 are rejected
				// below.
				port = Integer.parseInt(portStr);
			} catch (Exception e) {
				return false;
			}
			if (port > 65535) {
				return false;
			}
			if (ip.matches("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))")) {
				cameraInfo.setIp(ip);
				cameraInfo.setPort(port);
				addType = 6;
			} else {
				String url = input.substring(0, input.lastIndexOf(":"));
				cameraInfo.setDomain(url);
				cameraInfo.setPort(port);
				addType = 7;
			}
		} else {
			// Any other input fails here without a toast.
			return false;
		}
		return true;
	}

	private boolean isInputValid() {
		String input = addressInput.getText().toString().trim().toLowerCase(Locale.US);
		boolean valid = true;
		if (TextUtils.isEmpty(input)) {
			// Focus is pulled back to the field on every edit that leaves it empty.
			addressInput.requestFocus();
			valid = false;
		} else if (input.matches("http://([A-Za-z0-9]+\\.)+[A-Za-z0-9]+:\\d{2,5}")) {
			valid = true;
		} else if (input.matches("[a-zA-Z0-9]{10,}")) {
			valid = true;
		} else {
			valid = false;
		}
		return valid;
	}

	@Override
	protected void onDestroy() {
		AppContext.activityList.remove(this);
		super.onDestroy();
	}
}
