/*
 * Lets the user pick a nearby Wi-Fi network from the phone's scan list for the camera to join, and
 * shows which network the camera uses now. On resume, refreshWifiState either reads the camera's
 * Wi-Fi config at once (login state 2) or starts a LoginTask. SettingHandler, published as
 * AppContext.currentHandler, passes each message to resultCallback and then handles a few codes
 * itself. The public fields pwd and connectPending can be set from outside this class. connectWifi
 * reads pwd, and connectPending makes a connect request go out after the next successful login or
 * refresh. Blocking SDK calls run on AppContext.executor.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.WifiConfig;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.extend.WifiListAdapter;
import com.zendevo.cloudipc.network.WifiUtils;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.util.PermissionUtils;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.WifiConnectDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

/**
 * Advanced-setting wifi list interface
 * 
 */
public class WifiSetting extends BaseActivity implements View.OnClickListener {
	/**
	 * Rebuilt each time scan results are loaded, in initViews or after the location permission is
	 * granted.
	 */
	private WifiListAdapter wifiAdapter;

	/**
	 * Read inside the worker task when it runs, not when connectWifi submits it, so the value at
	 * that moment is what gets sent.
	 */
	public String pwd = "";

	private ImageView pwdImage;

	private ImageView strengthImage;

	private TextView ssidText;

	private ListView wifiList;
	private RelativeLayout rightOkLayout;

	/**
	 * Cleared before connectWifi is called, so one pending request causes one connect attempt.
	 */
	public boolean connectPending = false;

	/**
	 * Non-null while a login is outstanding; onLoginSuccess and showStatusDialog clear it so
	 * refreshWifiState may start another.
	 */
	private LoginTask loginTask = null;

	/**
	 * Passed to SettingHandler's superclass; its methods update the current-network row and the
	 * status dialog.
	 */
	private EmptyMessageHandler resultCallback = new EmptyMessageHandler() {
		@Override
		public void onSetWifiSuccess(Message message) {
			// Show the network information after a successful settings
			showStatusDialog(0);
			ToastUtils.show(WifiSetting.this, R.string.set_wifi_succ);
			// Fully qualified because this activity is also named WifiSetting.
			com.fos.sdk.WifiSetting wifiConfig = (com.fos.sdk.WifiSetting) message.obj;
			if (wifiConfig != null && wifiConfig.ssid != null && !"".equals(wifiConfig.ssid)) {
				String ssid;
				try {
					// The SSID arrives URL-encoded; "%20" would become a space. If GB2312 is not
					// supported, the raw string is shown.
					ssid = URLDecoder.decode(wifiConfig.ssid, "GB2312");
				} catch (UnsupportedEncodingException e) {
					ssid = wifiConfig.ssid;
					e.printStackTrace();
				}
				ssidText.setVisibility(View.VISIBLE);
				ssidText.setText(ssid);
				pwdImage.setVisibility(View.VISIBLE);
				strengthImage.setVisibility(View.VISIBLE);
				// The icon is always the strong level; no signal value is read.
				strengthImage.setBackgroundResource(R.drawable.wifi_strong1);
			}
		}

		@Override
		public void onSetWifiFail(Message message) {
			showStatusDialog(R.string.set_wifi_fail);
		}

		@Override
		public void onGetWifiConfigSuccess(Message message) {
			WifiConfig config = (WifiConfig) message.obj;
			if (config != null && config.ssid != null && !"".equals(config.ssid)) {
				String ssid;
				try {
					ssid = URLDecoder.decode(config.ssid, "GB2312");
				} catch (UnsupportedEncodingException e) {
					ssid = config.ssid;
					e.printStackTrace();
				}
				ssidText.setVisibility(View.VISIBLE);
				ssidText.setText(ssid);
				pwdImage.setVisibility(View.VISIBLE);
				strengthImage.setVisibility(View.VISIBLE);
				strengthImage.setBackgroundResource(R.drawable.wifi_strong1);
			} else {
				// A null or empty SSID is shown as "camera not connected to Wi-Fi".
				ssidText.setText(R.string.s_camera_not_conn_wifi);
			}
		}

		@Override
		public void onGetWifiConfigFail(Message message) {
			ssidText.setText(R.string.s_camera_not_conn_wifi);
		}

		@Override
		public void onLoginSuccess(Message message) {
			// Clearing loginTask lets a later refreshWifiState start a new login task.
			loginTask = null;
			fetchWifiConfig();
			if (connectPending) {
				connectPending = false;
				connectWifi();
			}
		}

		@Override
		public void onLoginUserOrPwdError(Message message) {
			showStatusDialog(R.string.s_err_userorpwd);
			// Each login error ends in logout. showStatusDialog has already cleared loginTask, so
			// a later refresh can log in again.
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginExceedMaxUser(Message message) {
			showStatusDialog(R.string.s_exceed_max_user);
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginNoPermission(Message message) {
			showStatusDialog(R.string.bdc_no_permission);
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginCameraOffline(Message message) {
			showStatusDialog(R.string.s_camera_outline);
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginRefused(Message message) {
			showStatusDialog(R.string.s_err_login_refused);
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginTimeout(Message message) {
			showStatusDialog(R.string.s_login_timeout);
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginFail(Message message) {
			// Dismisses any dialog first, then shows it again with the login-failure result.
			showStatusDialog(0);
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(WifiSetting.this, false);
			}
			if (progressDialog != null) {
				progressDialog.showResult(false, R.string.s_login_fail);
				progressDialog.show();
			}
			AppContext.currentCamera.logout();
		}
	};

	private LoadingDialog progressDialog;

	/**
	 * Field initializers run in order, so resultCallback is already set when it is handed to the
	 * handler here.
	 */
	private SettingHandler handler = new SettingHandler(resultCallback, this);

	private ScanResult selectedScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifisetting);
		// Publishes the handler so results from other parts of the app can reach this screen.
		AppContext.currentHandler = handler;
		initViews();
	}

	private void fetchWifiConfig() {
		AppContext.executor.submit(new Runnable() {
			public void run() {
				WifiConfig config = new WifiConfig();
				// The SDK call blocks, so it runs on the executor. Its return code and the filled
				// config go to CameraCapability.dispatchWifiConfig.
				int ret = FosSdkJNI.GetWifiConfig(AppContext.currentCamera.getHandle(), 1500, config);
				CameraCapability.dispatchWifiConfig(ret, 10168, config);
			}
		});
	}

	/**
	 * initialize interface
	 */
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.navigate_title);
		title.setText(R.string.wifi_setting);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		rightOkLayout = (RelativeLayout) findViewById(R.id.btn_navigate_rightok);
		rightOkLayout.setVisibility(View.GONE);
		ssidText = (TextView) findViewById(R.id.wifi_ssid);
		pwdImage = (ImageView) findViewById(R.id.imgv_curr_pwd);
		strengthImage = (ImageView) findViewById(R.id.imgv_curr_strong);
		wifiList = (ListView) findViewById(R.id.lv_wifisetting);
		wifiList.setOnItemClickListener(itemClickListener);
		if (AppContext.currentCamera != null) {
			// Stores false under the camera's UID key in the app's private preferences.
			SharedPreferences prefs = getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(AppContext.currentCamera.getUid(), false);
			editor.commit();
		}
		// If this returns false, the list is filled later in onRequestPermissionsResult, which
		// matches request code 7.
		if (PermissionUtils.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
				7)) {
			List<ScanResult> scanResults = WifiUtils.getScanResults(this);
			if (scanResults != null) {
				// Stepping i back after a removal checks the item that shifted into slot i. For
				// ["", "", "A"], both blanks are removed at index 0 and "A" remains.
				for (int i = 0; i < scanResults.size(); i++) {
					if ("".equals(scanResults.get(i).SSID)) {
						scanResults.remove(i);
						i--;
					}
				}
			}
			// scanResults is passed as is, even when null.
			wifiAdapter = new WifiListAdapter(getApplicationContext(), scanResults);
			wifiList.setAdapter(wifiAdapter);
		}
	}

	@Override
	public void onResume() {
		// Runs each time the screen returns, so the shown network stays current.
		refreshWifiState();
		super.onResume();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The ScanResult comes from the row view's tag, not from the adapter position.
			selectedScan = (ScanResult) view.getTag();
			// With location services off, a tap does nothing.
			if (WifiUtils.isLocationEnabled(WifiSetting.this)) {
				// Any capability string without "WPA" or "WEP" is treated as an open network.
				if (selectedScan.capabilities.contains("WPA") || selectedScan.capabilities.contains("WEP")) {
					new WifiConnectDialog(WifiSetting.this, handler, WifiSetting.this, R.style.wifi_dialog,
							selectedScan).show();
				} else {
					// Open networks need no password field
					WifiConnectDialog wifiDialog = new WifiConnectDialog(WifiSetting.this, handler, WifiSetting.this,
							R.style.wifi_dialog, selectedScan);
					wifiDialog.show();
					// The field is looked up after show(), once the dialog's content exists.
					wifiDialog.findViewById(R.id.et_wifi_dialog).setVisibility(View.GONE);
				}
			}
		}
	};

	private void connectWifi() {
		if (selectedScan == null) {
			ToastUtils.showLong(this, R.string.s_choose_wifi);
			return;
		}
		AppContext.executor.submit(new Runnable() {
			public void run() {
				// selectedScan and pwd are read on the worker thread when the task runs.
				CameraCapability.sendWifiConnect(AppContext.currentCamera.getHandle(), selectedScan.SSID,
						selectedScan.capabilities, pwd);
			}
		});
	}

	private void refreshWifiState() {
		// Only login state 2 reads the config directly. Any other state starts a login task,
		// unless one is already held in loginTask.
		if (2 == AppContext.currentCamera.getLoginState()) {
			fetchWifiConfig();
			if (connectPending) {
				connectPending = false;
				connectWifi();
			}
		} else if (loginTask == null) {
			loginTask = new LoginTask(AppContext.currentCamera, -1, handler);
			loginTask.start();
		}
	}

	@Override
	public void onDestroy() {
		// The shared handler is let go with this screen, so late results find no screen to show on.
		if (AppContext.currentHandler == handler) {
			AppContext.currentHandler = null;
		}
		// Later uses of this field see null once the screen is destroyed.
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any toast still showing is cancelled before a click is handled.
		ToastUtils.cancel();
		switch (v.getId()) {
			case R.id.btn_navigate_left:
				finish();
				break;
		}
	}

	/**
	 * Shows the loading dialog with the given message, or dismisses it when the message is 0.
	 * 
	 * @param stringId string resource of the message, or 0
	 */
	private void showStatusDialog(int stringId) {
		// Any status change, including a dismiss, ends the tracked login.
		loginTask = null;
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(WifiSetting.this, false);
		}
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false leaves key handling, including Back, to the dialog's default
				// behaviour.
				return false;
			}
		});
		// A non-zero id shows the dialog with that message; 0 dismisses it.
		if (0 != stringId) {
			progressDialog.show();
			progressDialog.showResult(false, stringId);
		} else {
			progressDialog.dismiss();
		}
	}

	private static class SettingHandler extends SafeHandler {
		/**
		 * A weak reference keeps queued messages from holding a destroyed activity in memory.
		 */
		private WeakReference<WifiSetting> activityRef;

		public SettingHandler(HandlerCallback callback, WifiSetting activity) {
			super(callback);
			this.activityRef = new WeakReference<WifiSetting>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiSetting setting = activityRef.get();
			if (setting == null) {
				// Messages that arrive after the activity is collected are dropped.
				return;
			}
			// resultCallback sees every message before the codes below.
			super.handleMessage(msg);
			switch (msg.what) {
				case 1160:
					setting.showStatusDialog(0);
					String result = (String) msg.obj;
					Log.d("WifiSetting", "GET_WIFI_SUCC result= " + result);
					// The reply is tag-delimited text. For "<result>0</result><ssid>Home</ssid>",
					// result starts 8 characters after "<result>", giving "0", and the SSID shown
					// is "Home".
					int resultStart = result.indexOf("<result>");
					int resultEnd = result.indexOf("</result>");
					if (resultStart >= 0 && resultEnd >= 0
							&& result.substring(resultStart + 8, resultEnd).equals("0")) {
						String ssid = result.substring(result.indexOf("<ssid>") + 6, result.indexOf("</ssid>"));
						// An SSID of "-1" leaves the display unchanged; an empty SSID shows "not
						// connected".
						if (!ssid.equals("-1")) {
							if (TextUtils.isEmpty(ssid)) {
								setting.ssidText.setVisibility(View.VISIBLE);
								setting.ssidText.setText(R.string.s_camera_not_conn_wifi);
							} else {
								setting.ssidText.setVisibility(View.VISIBLE);
								setting.ssidText.setText(ssid);
								setting.pwdImage.setVisibility(View.VISIBLE);
								setting.strengthImage.setVisibility(View.VISIBLE);
								setting.strengthImage.setBackgroundResource(R.drawable.wifi_strong1);
							}
						}
					} else {
						setting.ssidText.setVisibility(View.VISIBLE);
						setting.ssidText.setText(R.string.s_camera_not_conn_wifi);
					}

					break;
				// A failed query is shown as "not connected".
				case 1161:
					setting.showStatusDialog(0);
					setting.ssidText.setVisibility(View.VISIBLE);
					setting.ssidText.setText(R.string.s_camera_not_conn_wifi);
					break;
				case 1081:
					Log.i("WifiSetting", "WifiSettingmsg = MODIFY_PWD");
					// Re-checks login state and the config, and sends any pending connect.
					setting.refreshWifiState();
					break;
				case 1040:
				case 1043:
				case 1020:
				case 1021:
				case 1022:
				case 1023:
				case 1024:
				case 1025:
					// These codes need no action here beyond what the superclass already did.
					break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 7 is the request code used in initViews.
		if (requestCode == 7) {
			// The list loads only when the single requested permission was granted.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				List<ScanResult> scanResults = WifiUtils.getScanResults(this);
				if (scanResults != null) {
					for (int i = 0; i < scanResults.size(); i++) {
						if ("".equals(scanResults.get(i).SSID)) {
							scanResults.remove(i);
							i--;
						}
					}
				}
				wifiAdapter = new WifiListAdapter(getApplicationContext(), scanResults);
				wifiList.setAdapter(wifiAdapter);
			} else {
				ToastUtils.show(this, R.string.permission_not_granted);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
