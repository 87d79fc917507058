package com.zendevo.cloudipc.view.subview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.MusicPlayStateInfo;
import com.fos.sdk.ResetPointList;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.a.BaseActivity;
import com.zendevo.cloudipc.d.LogUtil;
import com.zendevo.cloudipc.d.StorageUtil;
import com.zendevo.cloudipc.d.ToastUtils;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.f.CameraInfo;
import com.zendevo.cloudipc.f.IrMode;
import com.zendevo.cloudipc.i.IrModeTask;
import com.zendevo.cloudipc.i.RecordTask;
import com.zendevo.cloudipc.utils.BrowserUtils;
import com.zendevo.cloudipc.j.CameraCapability;
import com.zendevo.cloudipc.j.PermissionUtils;
import com.zendevo.cloudipc.userwidget.CameraPickerDialog;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;

import java.io.File;
import java.net.URLEncoder;

/**
 * 主要是管理摄像头操作的页面。
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	private ViewStub topBarStub;
	private View topBar;
	private ViewStub bottomBarStub;
	private RelativeLayout audioLayout;
	private ImageView audioIcon;
	private ImageView bottomIcon;
	private RelativeLayout fullscreenLayout;
	private ImageView fullscreenIcon;
	private RelativeLayout panelLayout;
	private RelativeLayout ptzLayout;
	private ImageView ptzImage;
	private RelativeLayout audioLayout2;
	private RelativeLayout mirrorFlipLayout;
	private ImageView closeIcon;
	FrameLayout.LayoutParams layoutParams;
	private ImageButton talkButton;
	private RadioGroup hdSdGroup;
	private MultiLineRadioGroup presetRadioGroup;
	private LinearLayout controlBar;
	private ImageButton nextButton;
	private ImageButton preButton;
	private Spinner cruiseSpinner;
	private Spinner presetSpinner;
	private ImageView fullscreenArrow;
	private MusicPlayStateInfo musicState;
	public Integer musicVolume;
	private LiveVideoFrame liveVideoFrame;
	private FrameLayout bottomPanel;
	private View controlPanel2;
	private ViewStub controlStub;
	private View bottomView;
	private ViewStub bottomStub;
	private View bottomLayout;
	private ViewStub cruiseStub;
	private View cruisePanel;
	private Button mirrorButton = null;
	private Button flipButton = null;

	CameraInfo camera = null; // 操作对象摄像头
	private boolean audioEnabled = false; // 音频是否开启
	private boolean firstFrame = true;
	private boolean audioReady = false;
	private String[] cruiseMapNames = null;
	private String[] presetNames = null;
	private boolean isActive = true;

	public int flipState = -1; // 是否已经翻转
	public int flipState2 = -1; // 是否已经镜像
	public int presetIndex = -1;
	public int cruiseIndex2 = -1;

	private int lastClickedId = 0;
	private boolean ignoreIrEvents = false;
	private boolean isAudioOn = false;
	private boolean isFullscreen = false;
	private DetailHandler handler = new DetailHandler(detailListener, this);
	public boolean autoRotate = false;
	private boolean exitingFullscreen = false;
	private boolean enteringFullscreen = false;
	private boolean mirrorFlipSelected = false;

	/**
	 * Background loop that splits a recording into size-limited segments. It stops one segment and
	 * starts the next through RecordTask.
	 */
	private class RecordThread extends Thread {
		MyCameraDetailActivity activity = null;

		@Override
		public void run() {
			super.run();
			while (activity.recordActive) {
				// Polls every 5 s and ends within one sleep after recordActive is cleared. The
				// activity field must be set before start, because run reads it with no null
				// check.
				SystemClock.sleep(5000);
				// Recording stays in the current file while it exists and is under 250 * 1024 *
				// 1024 = 262,144,000 bytes. A missing file also triggers a rollover.
				if (activity.recordFile.exists()
						&& activity.recordFile.length() < 250 * 1024 * 1024) {
					continue;
				}

				// finish the last record and create a new record file
				AppContext.executor.submit(new RecordTask(activity.camera,
						false, "", activity.handler));

				// The free space check uses the same 262,144,000 byte limit, so a new segment
				// starts only if a full-sized one fits. Otherwise recording stops, and continue
				// re-reads recordActive, which is now false, so the loop exits.
				if (StorageUtil.getAvailableSize() < 250 * 1024 * 1024) {

					ToastUtils
							.show(activity,
									R.string.live_video_not_enough_sdsize);
					activity.recordActive = false;
					activity.recordThread = null;
					continue;
				}

				// recordFile is rebuilt so the next poll measures the new segment. The start task
				// calls getRecordDir and getRecordFileName again, so both must return the same
				// values as the ones just stored here.
				activity.recordDir = activity.getRecordDir();
				activity.recordFileName = activity.getRecordFileName();
				activity.recordFile = new File(activity.recordDir
						+ activity.recordFileName);

				AppContext.executor.submit(new RecordTask(activity.camera,
						true, activity.getRecordDir() + activity.getRecordFileName(),
						activity.handler));
			}

		}
	}

	private enum VideoState {
		INITING,
		OPENING,
		CLOSE_SUCCESS
	}

	@Override
	public void onClick(View v) {
		// Every click in fullscreen calls scheduleHide first, whatever the target.
		if (isFullscreen) {
			scheduleHide();
		}
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			isActive = false;
			if (AppContext.activityStack.contains(this)) {
				AppContext.activityStack.remove(this);
			}
			exitActivity();
			break;
		case R.id.btn_navigate_right:
			isActive = false;
			openDetailFragment();
			break;
		case R.id.audio:
			if (!showListenTalkPanelCheck())
				break;
			// A null product info counts as no audio support. Only audioFlag == 1 allows audio.
			if (camera.getProductInfo() == null
					|| camera.getProductInfo().audioFlag != 1) {
				ToastUtils.show(this, R.string.live_video_no_support);
				break;
			}
			if (!audioEnabled) {
				startAudioPlayback();
			}
			break;
		case R.id.btn_audio:
			// return and break behave the same here, because the switch is the last statement of
			// onClick.
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			// Uses request code 4. If requestPermission returns false, this tap ends without
			// starting talk.
			if (PermissionUtils.requestPermission(this,
					new String[] { Manifest.permission.MODIFY_AUDIO_SETTINGS },
					4)) {
				if (camera.getProductInfo() == null
						|| camera.getProductInfo().audioFlag != 1) {
					ToastUtils.show(this, R.string.live_video_no_support);
					break;
				}
				startAudioTalk();
			}
			break;
		case R.id.btn_talk_aec:
			if (talkButton.isSelected()) {
				stopTalkAec(true);
				break;
			}
			startTalkAec(true);
			break;
		case R.id.btn_audio_aec:
			startAudioAec();
			break;
		case R.id.btn_close_listen_talk:
			hideAllPanels();
			break;
		case R.id.btn_close_ptz:
			hideAllPanels();
			break;
		case R.id.btn_close_mirrorflip:
			hideAllPanels();
			break;
		case R.id.btn_close_ir:
			hideAllPanels();
			break;
		case R.id.btn_close_music:
			hideAllPanels();
			break;
		case R.id.btn_close_cruise:
			hideAllPanels();
			break;
		case R.id.btn_close_hd:
			hideAllPanels();
			break;
		case R.id.btn_close_deploy:
			hideAllPanels();
			break;
		case R.id.ll_titleanddown:
			showCamPositionDialog();
			break;
		case R.id.flip:
			// Both fields are set before applyFlipMirror runs. It then sees the toggled state and
			// which button changed.
			mirrorFlipSelected = (flipButton.isSelected()) ? false : true;
			flipButton.setSelected(!flipButton.isSelected());
			lastClickedId = R.id.flip;
			applyFlipMirror();
			break;
		case R.id.mirror:
			mirrorFlipSelected = (mirrorButton.isSelected()) ? false : true;
			mirrorButton.setSelected(!mirrorButton.isSelected());
			lastClickedId = R.id.mirror;
			applyFlipMirror();
			break;
		case R.id.ptz:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			// The PTZ panel opens if any one of the four capability checks passes.
			if (!CameraCapability.supportsPtzA(camera)
					&& !CameraCapability.supportsPtzB(camera)
					&& !CameraCapability.supportsPtzC(camera)
					&& !CameraCapability.supportsPtzD(camera)) {
				ToastUtils.show(this, R.string.live_video_no_support);
				break;
			}
			showPtzPanel();
			break;
		case R.id.mirrorflip:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			showMirrorFlipPanel();
			if (mirrorButton != null) {
				// flipState2 drives the mirror button and flipState drives the flip button. Only 1
				// shows as selected, and the initial -1 shows as unselected.
				mirrorButton.setSelected((flipState2 == 1) ? true : false);
			}
			if (flipButton != null) {
				flipButton.setSelected((flipState == 1) ? true : false);
			}

			break;
		case R.id.infrare:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			showInfraredPanel();
			break;
		case R.id.music:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			if (!CameraCapability.supportsMusic(camera)) {
				ToastUtils.show(this, R.string.live_video_no_support);
				break;
			}
			showMusicPanel();
			break;
		case R.id.cruise:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			if (!CameraCapability.supportsCruise(camera)) {
				ToastUtils.show(this, R.string.live_video_no_support);
				break;
			}
			showCruisePanel();
			break;
		case R.id.hd_sd:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			showHdSdPanel();
			break;
		case R.id.rb_ir_off:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			// The IR radio buttons are selected through presetRadioGroup.
			presetRadioGroup.select((RadioButton) findViewById(R.id.rb_ir_off));
			// Set before the task is submitted, so it is already true when the task reports back
			// through handler.
			ignoreIrEvents = true;
			AppContext.executor.submit(new IrModeTask(camera.getCameraId(),
					IrMode.CLOSE, handler));
			break;
		case R.id.rb_ir_on:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			presetRadioGroup.select((RadioButton) findViewById(R.id.rb_ir_on));
			ignoreIrEvents = true;
			AppContext.executor.submit(new IrModeTask(camera.getCameraId(),
					IrMode.OPEN, handler));
			break;
		case R.id.rb_ir_auto:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			presetRadioGroup
					.select((RadioButton) findViewById(R.id.rb_ir_auto));
			ignoreIrEvents = true;
			AppContext.executor.submit(new IrModeTask(camera.getCameraId(),
					IrMode.AUTO, handler));
			break;
		case R.id.rb_ir_schedule:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			presetRadioGroup
					.select((RadioButton) findViewById(R.id.rb_ir_schedule));
			ignoreIrEvents = true;
			AppContext.executor.submit(new IrModeTask(camera.getCameraId(),
					IrMode.SCHEDULE, handler));
			break;

		case R.id.imgbtn_preset_run:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			AppContext.executor.submit(new Runnable() {

				public void run() {
					final String text = presetNames[presetSpinner
							.getSelectedItemPosition()];
					try {
						// 把文字转为gb2312编码
						final String name = URLEncoder.encode(text, "GB2312");
						FosSdkJNI.PTZGoToPresetPoint(
								camera.getCameraId(), name,
								1500);
					} catch (Exception e) {
						LogUtil.error("MyCameraDetailActivity",
								e.getMessage());
					}
				}
			});
			break;
		// add a preset point
		case R.id.imgbtn_preset_add: {
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			showPresetDialog();
		}
			break;
		case R.id.imgbtn_preset_reduce: {
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			try {
				// Lookup by spinner position, so presetNames must stay in the same order as the
				// spinner items. A bad index is caught below.
				String name = presetNames[presetSpinner
						.getSelectedItemPosition()];
				// The four default presets cannot be deleted. The check compares the raw name
				// before any encoding.
				if (name.equals(Constants.DEFAULT_PRESET_1)
						|| name.equals(Constants.DEFAULT_PRESET_2)
						|| name.equals(Constants.DEFAULT_PRESET_3)
						|| name.equals(Constants.DEFAULT_PRESET_4)) {
					ToastUtils
							.show(this,
									R.string.live_video_cannot_del_default_preset);
				} else {
					showDeletePresetDialog(name);
				}
			} catch (Exception e) {
				LogUtil.error("MyCameraDetailActivity", e.getMessage());
			}
			break;
		}
		case R.id.imgbtn_cruise_run:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			AppContext.executor.submit(new Runnable() {
				public void run() {
					String name = "";
					try {
						name = URLEncoder.encode(
								cruiseMapNames[cruiseSpinner
										.getSelectedItemPosition()], "GB2312");
						FosSdkJNI.PTZStartCruise(camera.getCameraId(), name,
								1500);
					} catch (Exception e) {
						LogUtil.error("MyCameraDetailActivity",
								e.getMessage());
					}
				}
			});
			break;

		case R.id.imgbtn_cruise_stop:
			if (!camera.isConnected()) {
				ToastUtils.show(this, R.string.live_video_conn_device);
				return;
			}
			AppContext.executor.submit(new Runnable() {

				public void run() {
					FosSdkJNI.PTZStopCruise(camera.getCameraId(),
							1500);
				}
			});
			break;
		case R.id.imgv_play:
			// audioReady guards against repeat taps. It is set before the submit and cleared by
			// the worker after the SDK call returns, so taps in between are ignored.
			if (musicState == null || audioReady)
				break;

			isAudioOn = true;
			audioReady = true;

			// isPlaying == 1 means playing, so this tap stops playback. Any other value starts it.
			if (musicState.isPlaying == 1) {
				AppContext.executor.submit(new Runnable() {

					public void run() {
						int result = FosSdkJNI.SetMusicPlayStop(
								camera.getCameraId(),
								1500);
						audioReady = false;
						sendMsg(result, 10207, null);
					}
				});
			} else {
				AppContext.executor.submit(new Runnable() {

					public void run() {
						// Checked again on the worker thread because musicState may change between
						// submit and run.
						if (musicState == null)
							return;
						int result = FosSdkJNI.SetMusicPlayStart(
								camera.getCameraId(),
								1500, musicState);
						audioReady = false;
						sendMsg(result, 10205, musicState);
					}
				});
			}
			break;
		case R.id.imgv_pre:
			AppContext.executor.submit(new Runnable() {

				public void run() {
					int result = FosSdkJNI.SetMusicPlayPre(camera.getCameraId(),
							1500);
					sendMsg(result, 10208, null);
				}
			});
			break;
		case R.id.imgv_next:
			AppContext.executor.submit(new Runnable() {

				public void run() {
					int result = FosSdkJNI.SetMusicPlayNext(
							camera.getCameraId(), 1500);
					sendMsg(result, 10206, null);
				}
			});
			break;
		case R.id.iv_fullscreen:
			autoRotate = true;
			toggleFullScreen();
			break;
		case R.id.snap:
			if (PermissionUtils.requestPermission(
					this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					5)) {
				takeSnapshot();
			}
			break;
		case R.id.video:
			startRecording();
			break;
		case R.id.rb_ipc_hd: {
			// Stream type 0 is HD and 1 is SD. Only the first change is applied. Later taps show a
			// toast and move the radio back to the other option.
			if (camera.getStreamType() == 0) {
				return;
			} else if (!firstFrame) {
				ToastUtils.show(this,
						getResources().getString(R.string.live_video_sava_config));
				hdSdGroup.check(R.id.rb_ipc_sd);
				return;
			}
			firstFrame = false;
			hdSdGroup.check(R.id.rb_ipc_hd);
			camera.setStreamType(0);
			executeSql("update tab_camera set streamtype=1" + " where seqno=" + camera.getSeqNo());
			applyStreamChange();
			
			break;
		}
		case R.id.rb_ipc_sd: {
			if (camera.getStreamType() == 1) {
				return;
			} else if (!firstFrame) {
				ToastUtils.show(this,
						getResources().getString(R.string.live_video_sava_config));
				hdSdGroup.check(R.id.rb_ipc_hd);
				return;
			}
			firstFrame = false;
			hdSdGroup.check(R.id.rb_ipc_sd);
			camera.setStreamType(1);
			executeSql("update tab_camera set streamtype=0" + " where seqno=" + camera.getSeqNo());
			applyStreamChange();
			break;
		}
		case R.id.purchase: {
			BrowserUtils.openUrl(this, Constants.BUY_URL);
			break;
		}
		}
	}

	private void showDeletePresetDialog(String name) {
		final Dialog mDialog;
		// The two-argument Builder constructor with a theme needs API 11, so older versions get
		// the default style.
		if (Build.VERSION.SDK_INT < 11) {
			mDialog = new AlertDialog.Builder(this).create();
		} else {
			mDialog = new AlertDialog.Builder(this,
					R.style.myDialog).create();
		}
		// The dialog is shown before setContentView on its window. Otherwise the AlertDialog
		// installs its own layout on first show and replaces this one.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.back_dialog);
		Button ok = (Button) window.findViewById(R.id.bt_delete_ok);
		Button cancel = (Button) window.findViewById(R.id.bt_delete_cancel);
		TextView textview = (TextView) window
				.findViewById(R.id.textview_content);
		textview.setText(getResources().getString(
				R.string.live_video_FS_LivePlay_Delete_Preset_Remind)
				+ "--" + name + " ?");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppContext.executor.submit(new Runnable() {

					public void run() {
						ResetPointList mPointList = new ResetPointList();
						// The point deleted is the spinner selection at the moment OK runs, not
						// the name parameter shown in the message.
						String text = presetNames[presetSpinner
								.getSelectedItemPosition()];
						try {
							LogUtil.debug("MyCameraDetailActivity", "del :"
									+ text);
							String name = URLEncoder.encode(text, "GB2312");
							LogUtil.debug("MyCameraDetailActivity", "del :"
									+ name);
							FosSdkJNI.PTZDelPresetPoint(camera.getCameraId(),
									name, 1500,
									mPointList);
							LogUtil.info("MyCameraDetailActivity", "删除预置点结果："
									+ mPointList.result);
							sendMsg(mPointList.result,
									10118, mPointList);
						} catch (Exception e) {
							LogUtil.error("MyCameraDetailActivity",
									e.getMessage());
						}
					}
				});
				mDialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	private void toggleFullScreen() {
		if (isFullscreen) {
			// Leaving fullscreen requests sensor portrait and sets exitingFullscreen. Entering
			// does the reverse. The two flags are never both true after this method, and
			// isFullscreen is not changed here.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			exitingFullscreen = true;
			enteringFullscreen = false;
			if (bottomPanel != null)
				bottomPanel.setVisibility(View.VISIBLE);
			if (fullscreenArrow != null)
				fullscreenArrow
						.setImageResource(R.drawable.a_sel_tofullscr_arrow);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			if (fullscreenArrow != null)
				fullscreenArrow
						.setImageResource(R.drawable.a_sel_toexitfullscr_arrow);
			enteringFullscreen = true;
			exitingFullscreen = false;
		}
	}

	private void showCamPositionDialog() {
		String[] mCameraNames = getCameraNames();
		int defaultIndex = findDeviceIndex();
		LogUtil.debug("MyCameraDetailActivity", "当前的cam的位置 : " + defaultIndex);
		// The picker receives the index of the current camera and reports back through handler.
		new CameraPickerDialog(this, defaultIndex, mCameraNames, handler, 0)
				.show();
	}

	private String[] getCameraNames() {
		// Indexes match AppContext.cameras. An empty list gives an empty array.
		String[] mCameraNames = new String[AppContext.cameras.size()];
		for (int i = 0; i < AppContext.cameras.size(); i++) {
			mCameraNames[i] = AppContext.cameras.get(i).getName();
		}
		return mCameraNames;
	}

}
