/*
 * Searches the local network for cameras and lists them so the user can pick one to add.
 * startDiscovery runs the native Discovery2 call on the shared executor and posts its return code
 * and nodes through the static searchHandler to discoveryCallback. onDiscoverySuccess turns type-0
 * nodes into CameraInfo objects and shows them through showDevices. The refresh button shows a
 * progress dialog and repeats the search, and tapping a row stores its camera in
 * AppContext.currentCamera and opens IPCCamera_Add_Control.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceTypeMapper;
import com.zendevo.cloudipc.entity.DiscoveryResult;
import com.zendevo.cloudipc.extend.SearchCameraAdapter;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Wlan摄像机搜索
 */
public class IPCamera_Wlan_Search extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LoadingDialog      progressDialog = null;
	/**
	 * Latest search result as an array for the adapter, rebuilt on every accepted search.
	 */
	private CameraInfo[]       deviceArray    = null;
	private ArrayList<CameraInfo> devices;
	private SearchCameraAdapter adapter        = null;
	private ListView           listView       = null;
	private CameraInfo         selectedDevice = null;
	/**
	 * Static, so sendHandlerMessage can reach it from the worker thread. Each onCreate replaces
	 * it and onDestroy drops it, as its callback holds the activity.
	 */
	private static WlanSearchHandler searchHandler;
	/**
	 * Receives the DiscoveryResult posted by startDiscovery through searchHandler.
	 */
	private EmptyMessageHandler discoveryCallback = new EmptyMessageHandler() {

		@Override
		public void onDiscoverySuccess(Message msg) {
			// The progress dialog is closed before any checks, so it also closes when the result
			// is discarded.
			hideProgress(0);
			DiscoveryResult res = (DiscoveryResult) msg.obj;
			// The count must fit the array passed to the search, e.g. 3 found out of 50 slots
			// reads nodes[0..2]; a count above 50 would overrun, so the whole result is dropped
			// and the list stays as it was.
			if (res == null || res.nodes == null || res.count > res.nodes.length) {
				return;
			}
			devices = new ArrayList<>(res.count);
			for (int i = 0; i < res.count; i++) {
				if(res.nodes[i] != null) {
					// Only nodes of type 0 are listed; null slots and other types are skipped, so
					// the list can be shorter than count.
					if(res.nodes[i].type == 0) {
						CameraInfo cameraInfo = new CameraInfo();
						cameraInfo.setMac(res.nodes[i].mac);
						cameraInfo.setIp(res.nodes[i].ip);
						cameraInfo.setMediaPort(res.nodes[i].mediaPort);
						cameraInfo.setPort(res.nodes[i].port);
						cameraInfo.setName(res.nodes[i].name);
						cameraInfo.setDeviceType(DeviceTypeMapper.toDeviceType(res.nodes[i].type));
						cameraInfo.setUid(res.nodes[i].uid);
						devices.add(cameraInfo);
					}
				}
			}
			deviceArray = new CameraInfo[devices.size()];
			devices.toArray(deviceArray);
			showDevices(deviceArray);
		}

		@Override
		public void onDiscoveryFail(Message msg) {
			hideProgress(0);
			LogUtil.error("IPCamera_Wlan_Search", "onDiscoveryFail");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_searchcameralist);
		// Replaces any handler left by an earlier instance so results reach this screen; it must
		// exist before startDiscovery below posts its message.
		searchHandler = new WlanSearchHandler(discoveryCallback, this);
		initViews();
		// The first search runs without a progress dialog; hideProgress copes with the dialog not
		// existing yet.
		startDiscovery();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		// 导航条
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_search_camera_list);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.ly_navigate_right_refresh_cloud).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_navigate_right_refresh_cloud).setOnClickListener(this);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_camerasearch);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_navigate_left:
				finish();
				break;
			case R.id.ly_navigate_right_refresh_cloud:
				showProgress(R.string.add_camera_searching);
				startDiscovery();
				break;
			default:
				break;
		}
	}

	private void startDiscovery() {
		AppContext.executor.submit(new Runnable() {
			@Override
			public void run() {
				// A fixed pool of 50 slots caps one search at 50 devices; 500 is passed to
				// Discovery2 as its last argument.
				FosDiscovery_Node[] nodes = new FosDiscovery_Node[50];
				Integer cnt = new Integer(-1);
				int res = FosSdkJNI.Discovery2(nodes, nodes.length, cnt, 500);
				LogUtil.info("IPCamera_Wlan_Search", "FosSdkJNI.Discovery2=" + res + "，搜索到的ipc数为：" +cnt);
				DiscoveryResult result = new DiscoveryResult();
				result.nodes = nodes;
				result.count = cnt;
				// The message carries the native return code in what, the 10008 tag in arg1 and
				// the result in obj, for the handler's callback to interpret.
				sendHandlerMessage(res, 10008, result);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {
			// Relies on each row view carrying its CameraInfo as its tag; any exception, such as
			// from a wrong or missing tag, is logged and the tap has no effect.
			selectedDevice = (CameraInfo) arg1.getTag();
			String psw = selectedDevice.getPassword();
			// The chosen camera travels through the app-wide field rather than the Intent; only
			// type 8 and the QR flag go in the Bundle.
			AppContext.currentCamera = selectedDevice;
			TextUtils.isEmpty(psw);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("add_device_type", 8);
			bundle.putBoolean(Constants.QR_ADD_FLAG, true);
			intent.putExtras(bundle);
			intent.setClass(IPCamera_Wlan_Search.this, IPCCamera_Add_Control.class);
			startActivity(intent);
		} catch(Exception e) {
			LogUtil.error("IPCamera_Wlan_Search", "搜索设备列表的item点击错误：" + e.getMessage());
		}
	}

	/** 发送消息如主线程Handler对象中 */
	public static void sendHandlerMessage(int what, int arg1, Object object) {
		Message message = Message.obtain();
		message.what = what;
		if (object != null) {
			message.obj = object;
		}
		message.arg1 = arg1;
		// With no handler set, before onCreate or after onDestroy, the message is discarded.
		if (searchHandler != null) {
			searchHandler.sendMessage(message);
		}
	}

	private void showDevices(CameraInfo[] devices) {
		View inflate = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pw_searchcameralist, null, true);
		// The adapter is built from the first result only; later searches swap its data and
		// refresh the list.
		if (adapter == null) {
			adapter = new SearchCameraAdapter(this, devices);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(devices);
			adapter.notifyDataSetChanged();
		}
		inflate.findViewById(R.id.ll_pw_searchcameralist).setOnClickListener(this);
	}

	/** 显示进度条 */
	private void showProgress(int msgId) {
		// One dialog is created on first use and reused by every refresh.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, false);
		}
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					return false;
				default:
					return false;
				}
			}
		});
		progressDialog.setMessage(msgId);
		progressDialog.show();
	}

	/** 隐藏进度条 */
	private void hideProgress(int delayTimes) {
		if (progressDialog != null) {
			progressDialog.setOnKeyListener(null);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			// Zero dismisses at once; any other value is handed to dismissDelayed.
			if (delayTimes != 0) {
				progressDialog.dismissDelayed(false, delayTimes);
			} else {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		AppContext.activityList.remove(this);
		// The static handler holds this screen through its callback, so it goes with the screen.
		if (searchHandler != null && searchHandler.activityRef.get() == this) {
			searchHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * Holds the screen through a weak reference and passes a message on to the base handling only
	 * while that reference is still set.
	 */
	private static class WlanSearchHandler extends SafeHandler {

		private WeakReference<IPCamera_Wlan_Search> activityRef;

		public WlanSearchHandler(HandlerCallback callback, IPCamera_Wlan_Search activity) {
			super(callback);
			activityRef = new WeakReference<IPCamera_Wlan_Search>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IPCamera_Wlan_Search activity = activityRef.get();
			if (activity == null) {
				return;
			}
			super.handleMessage(msg);
		}
	}
}
