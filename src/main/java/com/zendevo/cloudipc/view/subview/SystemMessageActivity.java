/*
 * Lists the system messages held in the shared AppContext.systemMessages in a pull-to-refresh
 * list. Every onResume and every pull clears that list and runs SystemMessageTask. Its result
 * arrives on SystemMessageHandler as 1845 or 1846, which ends the refresh, dismisses the loading
 * dialog and binds a new adapter. Tapping a row marks the message read both on the object and in
 * shared preferences.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.SystemMessageAdapter;
import com.zendevo.cloudipc.model.DeviceInfo;
import com.zendevo.cloudipc.task.SystemMessageTask;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private SystemMessageAdapter adapter;
	private TextView emptyView;
	private LoadingDialog loadingDialog = null;
	/**
	 * Holds the activity weakly, and drops results that arrive after the activity has been
	 * collected.
	 */
	private SystemMessageHandler messageHandler = new SystemMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_list);
		initViews();

	}

	private void initViews() {
		((TextView) this.findViewById(R.id.navigate_title)).setText(R.string.s_system_msg);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv_sys_msglist);
		emptyView = (TextView) findViewById(R.id.tv_empty_msg_notice);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list shows the shared messages, so it is told at once that they are cleared.
				AppContext.systemMessages.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				AppContext.executor.execute(new SystemMessageTask(SystemMessageActivity.this, messageHandler));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list reports positions one higher than the message index, so position 1 maps
				// to message 0.
				DeviceInfo devInfo = AppContext.systemMessages.get(position - 1);
				// The key is deviceId + "_" + messageId. For example, device "d1" and message "m5"
				// store "d1_m5" = true.
				saveReadState(devInfo);
				devInfo.setRead(true);
				adapter.notifyDataSetChanged();
			}
		});

	}

	private void saveReadState(DeviceInfo devInfo) {
		if (devInfo == null) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).edit();
		editor.putBoolean(devInfo.getDeviceId() + "_" + devInfo.getMessageId(), true);
		editor.commit();
	}

	@Override
	protected void onResume() {
		// The list reloads on every resume, including when returning from another screen, and the
		// dialog is shown before the task is queued.
		showLoading(R.string.loading);
		// The adapter is null until the first result arrives, so this notify is skipped on the
		// first resume.
		AppContext.systemMessages.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		AppContext.executor.execute(new SystemMessageTask(this, messageHandler));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			this.finish();
			break;
		}
	}

	private void showLoading(int msgId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, false);
		}
		// The listener returns false for every key, so it consumes none of them. It is set again
		// on each call.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return false;
				}
				return false;
			}
		});
		loadingDialog.setMessage(msgId);
		loadingDialog.show();
	}

	private void updateLoading(int progress) {
		if (loadingDialog != null) {
			// The listener is replaced with one that behaves the same before the dialog is
			// dismissed or updated.
			loadingDialog.setOnKeyListener(null);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						return false;
					}
					return false;
				}
			});
			if (progress == 0) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.updateProgress(false, progress);
			}
		}
	}

	private static class SystemMessageHandler extends Handler {
		private WeakReference<SystemMessageActivity> activityRef;

		SystemMessageHandler(SystemMessageActivity activity) {
			activityRef = new WeakReference<SystemMessageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SystemMessageActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Both codes end the refresh and rebind the list. Only 1845 also notifies the new
			// adapter.
			case 1845:
				if (activity.listView != null) {
					activity.listView.onRefreshComplete();
				}
				activity.updateLoading(0);
				activity.bindAdapter();
				activity.adapter.notifyDataSetChanged();
				
				break;
			case 1846:
				if (activity.listView != null) {
					activity.listView.onRefreshComplete();
				}
				activity.updateLoading(0);
				activity.bindAdapter();
				break;

			}

		}
	}

	/**
	 * Creates a new adapter over the shared list on every result instead of reusing the old one.
	 * The empty view is attached here, so it only appears after the first result.
	 */
	private void bindAdapter() {
		adapter = new SystemMessageAdapter(this, AppContext.systemMessages);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
	}

}
