/*
 * Dropbox setting screen for the current camera: an on/off toggle plus capacity, state and a
 * button to open the authorization page. Camera work runs on AppContext.executor as task objects
 * (login, get config, set enabled, set auth code, set record path), and each task reports back
 * through weakHandler to the callback's overrides. State is shared through AppContext.cloudConfig,
 * the static dropboxEnabled flag and cloudConfigState, which records whether a config has been
 * fetched in this view. If the camera is not connected, a login runs first. On success the screen
 * either fetches the config or pushes the pending toggle, depending on cloudConfigState. An auth
 * code left in GlobalApp by DropboxConfigFragment is consumed when the view is built.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.entity.CloudConfig;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.task.GetCloudConfigTask;
import com.zendevo.cloudipc.task.SetDropboxEnabledTask;
import com.zendevo.cloudipc.task.SetRecordPathTask;
import com.zendevo.cloudipc.task.SetAuthCodeTask;
import com.zendevo.cloudipc.userwidget.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 摄像机对Dropbox的配置界面
 */
@SuppressLint("ValidFragment")
public class DropboxSettingFragment extends BaseFragment implements
		View.OnClickListener, View.OnKeyListener {

	/* 日志LOG标签 */
	private String logTag = "DropBoxSetting";

	/** Dropbox开关按钮 */
	private ToggleButton switchButton = null;

	/** Dropbox信息布局 */
	private LinearLayout infoLayout = null;

	/** 提示文本组件 */
	private TextView noteText = null;

	/** Dropbox配置按钮 */
	private Button configButton = null;

	/** 总容量文本 */
	private TextView totalCapacityText = null;

	/** 剩余容量文本 */
	private TextView remainCapacityText = null;

	/** 状态文本 */
	private TextView stateText = null;

	/** 加载提示框 */
	private LoadingDialog loadingDialog = null;

	/** 云端配置状态 0---未获取；1---已获取 */
	private int cloudConfigState = 0;
	/** Dropbox是否开启 */
	private static boolean dropboxEnabled;

	/**
	 * Receives every task result through weakHandler. Each login failure logs out the camera,
	 * shows the matching reason and renders the disabled layout if the fragment is still attached.
	 */
	@SuppressLint("HandlerLeak")
	private EmptyMessageHandler callback = new EmptyMessageHandler() {

		@Override
		public void onLoginUserOrPwdError(Message msg) {
			AppContext.currentCamera.logout();
			showResult(false, R.string.s_err_userorpwd);
			if (isAdded()) {
				updateCloudInfo(false, null);
			}
		}

		@Override
		public void onLoginExceedMaxUser(Message msg) {
			AppContext.currentCamera.logout();
			showResult(false, R.string.s_exceed_max_user);
			if (isAdded()) {
				updateCloudInfo(false, null);
			}
		}

		@Override
		public void onLoginNoPermission(Message msg) {
			AppContext.currentCamera.logout();
			showResult(false, R.string.bdc_no_permission);
			if (isAdded()) {
				updateCloudInfo(false, null);
			}
		}

		@Override
		public void onLoginCameraOffline(Message msg) {
			AppContext.currentCamera.logout();
			showResult(false, R.string.s_camera_outline);
			if (isAdded()) {
				updateCloudInfo(false, null);
			}
		}

		@Override
		public void onLoginRefused(Message msg) {
			AppContext.currentCamera.logout();
			showResult(false, R.string.s_err_login_refused);
			if (isAdded()) {
				updateCloudInfo(false, null);
			}
		}

		@Override
		public void onLoginTimeout(Message msg) {
			AppContext.currentCamera.logout();
			showResult(false, R.string.s_login_timeout);
			if (isAdded()) {
				updateCloudInfo(false, null);
			}
		}

		@Override
		public void onLoginFail(Message msg) {
			AppContext.currentCamera.logout();
			showResult(false, R.string.s_login_fail);
			if (isAdded()) {
				updateCloudInfo(false, null);
			}
		}

		@Override
		public void onLoginSuccess(Message msg) {

			// A first login fetches the config. A login started by the toggle while disconnected,
			// after a config was already fetched, pushes the flipped setting instead.
			if (cloudConfigState == 0) {
				queryCloudConfig(false);
			} else {
				syncDropboxSetting();
			}
		}

		@Override
		public void onGetCloudConfigSucc(Message msg) {
			dismissLoadingDialog(0);
			CloudConfig cloudConfig = (CloudConfig) msg.obj;
			if (cloudConfig != null) {
				// Only enable == 1 counts as on. cloudConfigState becomes 1 only when a non-null
				// config is received.
				dropboxEnabled = cloudConfig.enable == 1;
				LogUtil.info(logTag, "onGetCloudConfigSucc---cloudConfig.quota---> "
						+ cloudConfig.quota);
				LogUtil.info(logTag, "onGetCloudConfigSucc---cloudConfig.used---> "
						+ cloudConfig.used);
				if (isAdded()) {
					updateCloudInfo(dropboxEnabled, cloudConfig);
				}
				cloudConfigState = 1;
			} else {
				dropboxEnabled = false;
				switchButton.setChecked(dropboxEnabled);
				if (isAdded()) {
					updateCloudInfo(dropboxEnabled, null);
				}
			}
		}

		@Override
		public void onGetCloudConfigFail(Message msg) {
			showResult(false, R.string.dropbox_info_get_failed);
			dropboxEnabled = false;
			switchButton.setChecked(dropboxEnabled);
			if (isAdded()) {
				updateCloudInfo(dropboxEnabled, null);
			}
		}

		@Override
		public void onSetCloudConfigSucc(Message msg) {
			dismissLoadingDialog(0);
			// The switch already holds the requested state from onClick, so success just adopts
			// it.
			dropboxEnabled = switchButton.isChecked();
			if (isAdded()) {
				updateCloudInfo(dropboxEnabled, AppContext.cloudConfig);
			}
		}

		@Override
		public void onSetCloudConfigFail(Message msg) {
			showResult(false, R.string.s_dropbox_set_failed);
			// Undoes the flip made in onClick, in the flag, the switch and the shared config. For
			// example, on → off that fails returns to on.
			dropboxEnabled = !dropboxEnabled;
			switchButton.setChecked(dropboxEnabled);
			AppContext.cloudConfig.enable = dropboxEnabled ? 1 : 0;
			if (isAdded()) {
				updateCloudInfo(dropboxEnabled, AppContext.cloudConfig);
			}
		}

		@Override
		public void onSetSDCardRecordPathSucc(Message msg) {
			LogUtil.info(logTag, "onSetSDCardRecordPathSucc");
			setRecordPath(AppContext.cloudConfig.authCode);
		}

		@Override
		public void onSetSDCardRecordPathFail(Message msg) {
			LogUtil.info(logTag, "onSetSDCardRecordPathFail");
			// arg2 carries the SD card error code that showSdCardError maps to a message.
			showSdCardError(msg.arg2);
		}

		@Override
		public void onSetDropboxTokenSucc(Message msg) {
			LogUtil.info(logTag, "onSetDropboxTokenQuatoServerSucc");
			showResult(true, R.string.dropbox_auth_success);
			// A quota of 0 makes the follow-up query pass true as its isContinue flag to
			// GetCloudConfigTask. Any other quota, or a missing config, passes false.
			if (AppContext.cloudConfig != null
					&& AppContext.cloudConfig.quota == 0) {
				queryCloudConfig(true);
			} else {
				queryCloudConfig(false);
			}
		}

		@Override
		public void onSetDropboxTokenFail(Message msg) {
			LogUtil.info(logTag, "onSetDropboxTokenQuatoServerFail");
			showResult(false, R.string.dropbox_auth_fail);
		}
	};

	/**
	 * Holds this fragment only weakly, so a task finishing after the fragment is gone does not
	 * keep it alive.
	 */
	private SettingHandler weakHandler = new SettingHandler(callback, this);
	private View resultLayout;
	private ImageView resultIcon;
	private TextView resultText;
	private TextView resultReasonText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.drop_box_setting, container,
				false);
		initViews(view);
		return view;
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews(View view) {

		TextView title = (TextView) getActivity().findViewById(
				R.id.navigate_title);
		title.setText(R.string.dropbox_setting);
		getActivity().findViewById(R.id.navigate_title).setSelected(true);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		switchButton = (ToggleButton) view
				.findViewById(R.id.tb_drop_box_switch);
		switchButton.setOnClickListener(this);

		infoLayout = (LinearLayout) view.findViewById(R.id.ll_dropbox_info);

		noteText = (TextView) view.findViewById(R.id.tv_dropbox_note);

		configButton = (Button) view.findViewById(R.id.btn_dropbox_config);

		totalCapacityText = (TextView) view
				.findViewById(R.id.tv_dropbox_total_capacity);

		remainCapacityText = (TextView) view
				.findViewById(R.id.tv_dropbox_remain_capacity);

		stateText = (TextView) view.findViewById(R.id.tv_dropbox_state_info);

		resultLayout = view.findViewById(R.id.ll_set_result_dropbox);
		resultIcon = (ImageView) view.findViewById(R.id.iv_set_result);
		resultText = (TextView) view.findViewById(R.id.tv_set_result);
		resultReasonText = (TextView) view.findViewById(R.id.tv_set_result_reason);

		// Shows the cached flag and config straight away, then loads fresh data below.
		cloudConfigState = 0;
		updateCloudInfo(dropboxEnabled, AppContext.cloudConfig);

		String authCode = (String) GlobalApp.getInstance().get(
				Constants.DROPBOX_AUTH_CODE);

		// The auth code is cleared from GlobalApp once read, so a later rebuild does not submit it
		// again. If there is no cloudConfig, the code stays stored.
		if (authCode != null && !(TextUtils.isEmpty(authCode))
				&& AppContext.cloudConfig != null) {
			AppContext.cloudConfig.authCode = authCode;
			GlobalApp.getInstance().put(Constants.DROPBOX_AUTH_CODE, null);
			showLoadingDialog(R.string.dropbox_info_setting);
			AppContext.executor.execute(new SetAuthCodeTask(weakHandler,
					AppContext.currentCamera));
		} else {
			// Skips login when the camera handle is already open and fetches the config directly.
			if (isCameraConnected()) {
				queryCloudConfig(false);
			} else {
				connectCamera();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();

		// Back from this screen always returns to CameraSettingFragment and consumes the key.
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			@SuppressLint("CommitTransaction")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					backTo(transaction,
							R.id.ll_mycameradetailfragmentactivity,
							new CameraSettingFragment());
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * 查询摄像机Dropbox配置
	 */
	private void queryCloudConfig(boolean isContinue) {

		// Each query reuses the single loading dialog. The result comes back as
		// onGetCloudConfigSucc or onGetCloudConfigFail.
		showLoadingDialog(R.string.dropbox_info_getting);
		AppContext.executor.execute(new GetCloudConfigTask(weakHandler,
				AppContext.currentCamera, isContinue));
	}

	/**
	 * 同步Dropbox配置到摄像机
	 */
	private void syncDropboxSetting() {

		showLoadingDialog(R.string.dropbox_info_setting);
		AppContext.executor.execute(new SetDropboxEnabledTask(weakHandler,
				AppContext.currentCamera));
	}

	/**
	 * 将授权码提交给摄像机
	 * 
	 * @param authCode
	 *            Dropbox授权码
	 */
	private void setRecordPath(String authCode) {
		// The outcome arrives as onSetSDCardRecordPathSucc or onSetSDCardRecordPathFail.
		AppContext.executor.execute(new SetRecordPathTask(weakHandler,
				AppContext.currentCamera, authCode));
	}

	/**
	 * 连接摄像机
	 */
	private void connectCamera() {

		showLoadingDialog(R.string.s_conncting);
		// 登录摄像机
		new LoginTask(AppContext.currentCamera, 1,
				weakHandler).start();
	}

	/**
	 * 显示加载提示框
	 * 
	 * @param stringId
	 *            提示语资源ID
	 */
	private void showLoadingDialog(int stringId) {

		// One dialog is created lazily and reused for every step, with only its message changing.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
		}

		// While loading, back does not close the dialog. It shows the current message as a toast
		// instead.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() != null) {
					ToastUtils.show(getActivity(),
							loadingDialog.getMessage());
					return true;
				}
				return false;
			}
		});
		// Hiding before changing the message re-shows the dialog with the new text when it is
		// already visible.
		loadingDialog.hide();
		loadingDialog.setMessage(stringId);
		loadingDialog.show();
	}

	/**
	 * 取消加载提示框
	 * 
	 * @param stringId
	 *            提示语资源ID；0，无提示语；
	 */
	private void dismissLoadingDialog(int stringId) {

		if (loadingDialog != null) {

			// Restores default key handling so the dialog's back-key block does not carry over.
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
			});

			// A stringId of 0 closes silently. Any other value closes with a failure message
			// through dismissWithResult.
			if (stringId == 0) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.dismissWithResult(false, stringId);
			}
		}
	}

	/**
	 * 判断摄像机是否已经打开
	 */
	@SuppressLint("UseValueOf")
	private boolean isCameraConnected() {

		int ret;// 返回值
		Integer nType = new Integer(-1);// 返回的连接类型

		// 获取该摄像机句柄是否打开
		ret = FosSdkJNI.CheckHandle(AppContext.currentCamera.getHandle(), nType);
		// Only the return values 2 and 4 from CheckHandle count as connected. Every other value
		// means a login is needed.
		if (ret == 2
				|| ret == 4) {
			return true;
		}

		return false;
	}

	@Override
	@SuppressLint("CommitTransaction")
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tb_drop_box_switch:
			// With a config loaded, the toggle flips the flag, switch and shared config at once.
			// The camera is then updated immediately if connected, or after the login otherwise.
			// Without a config, a press only triggers a fetch (connected) or a login
			// (disconnected), and the login then fetches the config.
			if (isCameraConnected()) {
				// 已连接摄像机
				if (cloudConfigState == 1) {
					dropboxEnabled = !dropboxEnabled;
					switchButton.setChecked(dropboxEnabled);
					AppContext.cloudConfig.enable = dropboxEnabled ? 1 : 0;
					syncDropboxSetting();
				} else {
					// 查询配置
					queryCloudConfig(false);
				}
			} else {
				// 未连接摄像机
				if (cloudConfigState == 1) {
					dropboxEnabled = !dropboxEnabled;
					switchButton.setChecked(dropboxEnabled);
					AppContext.cloudConfig.enable = dropboxEnabled ? 1 : 0;
				}

				connectCamera();
			}

			break;
		case R.id.btn_dropbox_config:

			// The config screen loads authUrl, so it opens only when that URL is known.
			if (AppContext.cloudConfig != null && !TextUtils.isEmpty(AppContext.cloudConfig.authUrl)) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// 跳转到DropboxConfigFragment
				forwardTo(transaction,
						R.id.ll_mycameradetailfragmentactivity,
						new DropboxConfigFragment());
			}
			break;

		case R.id.btn_navigate_left:
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			backTo(transaction,
					R.id.ll_mycameradetailfragmentactivity,
					new CameraSettingFragment());
			break;
		}
	}

	/**
	 * 更新界面信息
	 * 
	 * @param openDropbox
	 *            是否开启Dropbox
	 * @param cloudConfig
	 *            CloudConfig云端配置
	 */
	private void updateCloudInfo(boolean openDropbox, CloudConfig cloudConfig) {

		// Info, note and config button are shown only while enabled. The config button's listener
		// is attached here, so it responds only once it has been shown enabled.
		switchButton.setChecked(openDropbox);

		if (openDropbox) {
			infoLayout.setVisibility(View.VISIBLE);
			noteText.setVisibility(View.VISIBLE);
			configButton.setVisibility(View.VISIBLE);
			// 设置Dropbox配置按钮监听器
			configButton.setOnClickListener(this);

			if (cloudConfig != null) {
				totalCapacityText.setText(cloudConfig.quota
						+ getString(R.string.dropbox_capacity_mb));
				// Remaining capacity is quota minus used, followed by the MB suffix. For example,
				// a quota of 2048 and 512 used shows 1536.
				remainCapacityText.setText(cloudConfig.quota
						- cloudConfig.used
						+ getString(R.string.dropbox_capacity_mb));
				stateText.setText(cloudConfig.state+" ");
			} else {
				totalCapacityText
						.setText(R.string.dropbox_capacity_zero_mb);
				remainCapacityText
						.setText(R.string.dropbox_capacity_zero_mb);
				stateText.setText("");
			}

		} else {
			infoLayout.setVisibility(View.GONE);
			noteText.setVisibility(View.GONE);
			configButton.setVisibility(View.GONE);
		}
	}

	private void showResult(boolean success, int stringId) {
		// Any result ends the loading state first. The message views are touched only while the
		// fragment is attached.
		dismissLoadingDialog(0);

		if (isAdded()) {

			if (success) {
				resultIcon.setBackgroundResource(R.drawable.config_ok);
				resultText.setVisibility(View.VISIBLE);
				resultText.setText(getResources().getString(stringId));
				resultReasonText.setVisibility(View.GONE);
			} else {
				resultIcon.setBackgroundResource(R.drawable.config_fail);
				resultText.setVisibility(View.GONE);
				resultReasonText.setVisibility(View.VISIBLE);
				resultReasonText.setText(getResources().getString(stringId));
			}

			showView(resultLayout);
		}
	}

	/**
	 * 判断SD卡状态
	 * 
	 * @param errorCode
	 *            错误代码
	 */
	private void showSdCardError(int errorCode) {

		// Codes -1, -3 and -5 get specific SD card messages. Any other code is reported as an
		// authorization failure.
		if (errorCode == -1) {
			// SD卡不存在
			showResult(false, R.string.sd_card_not_exist);

		} else if (errorCode == -3) {
			// SD卡空间不足
			showResult(false,
					R.string.sd_card_not_enough_space);
		} else if (errorCode == -5) {
			// SD卡正在录像
			showResult(false, R.string.sd_card_recording);
		} else {
			showResult(false, R.string.dropbox_auth_fail);
		}
	}

	public Runnable hideResultTask = new Runnable() {

		@Override
		public void run() {

			hideView(resultLayout);
		}
	};

	/**
	 * Fades out over 500 ms and leaves the view GONE, so it takes no space afterward.
	 */
	private void hideView(View view) {
		AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
		fade.setDuration(500);
		view.setAnimation(fade);
		view.setVisibility(View.GONE);
	}

	private void showView(View view) {
		AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(500);
		view.setAnimation(fade);
		view.setVisibility(View.VISIBLE);

		// Cancels a pending hide first, so each new result stays visible for a full 5000 ms.
		weakHandler.removeCallbacks(hideResultTask);
		weakHandler.postDelayed(hideResultTask, 5000);
	}

	private static class SettingHandler extends SafeHandler {

		private WeakReference<DropboxSettingFragment> fragmentRef;

		public SettingHandler(HandlerCallback callback,
				DropboxSettingFragment fragment) {
			super(callback);

			fragmentRef = new WeakReference<DropboxSettingFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			// Messages arriving after the fragment has been collected are dropped. Otherwise
			// SafeHandler handles them with the callback given at construction.
			DropboxSettingFragment fragment = fragmentRef.get();
			if (fragment == null) {

				return;
			} else {

				super.handleMessage(msg);
			}
		}
	}

	@Override
	@SuppressLint("CommitTransaction")
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Same back behaviour as the listener installed in onResume: return to
		// CameraSettingFragment and consume the key.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			backTo(transaction, R.id.ll_mycameradetailfragmentactivity,
					new CameraSettingFragment());
			return true;
		}
		return false;
	}
}
