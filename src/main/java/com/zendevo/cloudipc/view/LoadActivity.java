/*
 * Splash screen that prepares global state and then routes the user onward after a delay. onCreate
 * loads the saved camera list for a logged-in user and records the screen size in AppContext. It
 * also schedules jumpRunnable three seconds later. When the storage permission request returns
 * false, that timer is cancelled and onRequestPermissionsResult posts the jump instead, whether or
 * not the permission was granted.
 */
package com.zendevo.cloudipc.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.util.PermissionUtils;
import com.zendevo.cloudipc.utils.TaskQueue;

public class LoadActivity extends BaseActivity {
	private Handler handler = new Handler();
	private Runnable jumpRunnable = new Runnable() {

		@Override
		public void run() {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"entrematicameraipc", Context.MODE_PRIVATE);
			// lastversion is written by LoginActivity, and with nothing stored it reads 0. For
			// example, stored 4 with current 5 leads to GuideActivity, while stored 5 with current
			// 5 leads to MainActivity or LoginActivity depending on the login state.
			int lastVersion = sharedPreferences.getInt("lastversion", 0);
			if (StorageUtil.getVersionCode(LoadActivity.this) > lastVersion) {
				Intent intent = new Intent(LoadActivity.this,
						GuideActivity.class);
				startActivity(intent);
				finish();
			} else {

				Intent intent = AccountManager.getInstance().isLoggedIn() ? new Intent(
						LoadActivity.this, MainActivity.class) : new Intent(
						LoadActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set: for a logged-in user the camera list of that username is
		// stored in AppContext.cameraList, and one LoginTask per camera is added to a local
		// TaskQueue.
		initDeviceList();
		setContentView(R.layout.loadactivity);

		int[] value = StorageUtil.getScreenSize(this);
		AppContext.screenWidth = value[0];
		AppContext.screenHeight = value[1];

		handler.postDelayed(jumpRunnable, 3 * 1000);
		if (!PermissionUtils.requestPermissions(this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				5)) {
			handler.removeCallbacks(jumpRunnable);
		}
	}

	private void initDeviceList() {
		AccountManager am = AccountManager.getInstance();
		TaskQueue queue = new TaskQueue();
		if (am.isLoggedIn()) {
			// 获取指定用户的设备列表
			AppContext.cameraList = LiveVideoLauncher.getCameraList(this,
					am.getUsername());
			for (CameraInfo info : AppContext.cameraList) {
				queue.add(new LoginTask(info, 1,
						null));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is swallowed, so the splash cannot be left before it routes
		// on.
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 5) {
			// Only one permission was requested, so exactly one result is expected. A denial still
			// continues to the next screen, after a toast.
			if ((grantResults.length == 1)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				handler.post(jumpRunnable);
			} else {
				ToastUtils.show(this, R.string.permission_not_granted);
				handler.post(jumpRunnable);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
}
