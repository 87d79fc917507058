package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ResetPointList;
import com.fos.sdk.VideoStreamParam;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.AudioTalkThread;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.helper.CameraCapability;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.model.StreamParamTable;
import com.zendevo.cloudipc.prefs.PrefsManager;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.task.StreamTask;
import com.zendevo.cloudipc.task.TalkTask;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {


	// 音乐图标
	private ImageView musicPlayIcon;

	private RelativeLayout mirrorFlipLayout;

	// 镜像
	private Button mirrorButton = null;

	// 翻转
	private Button flipButton = null;

	private RelativeLayout audioLayout2;

	private RelativeLayout presetLayout;

	private ImageView ptzImage;

	private RelativeLayout audioLayout;

	private ImageView audioIcon;

	// 录像图标
	private ImageView recordIcon;

	private ImageView iconM;

	private ImageView iconW;

	private ImageView closeIcon;

	private Button actionButton;

	// 对话框
	private Dialog dialog = null;

	// 摄像头对象
	CameraInfo camera = null;

	private boolean audioOn = false;

	private RecordThread recordThread;

	private EditText inputText;

	private ImageButton talkButton;

	private ImageButton audioButton;

	private ImageButton audioAecButton;

	private boolean isPaused = false;

	private CameraOpenState alTalkState = CameraOpenState.INITING;
	private CameraOpenState pendingState = CameraOpenState.INITING;
	// 是否开启声音
	private boolean audioEnabled = false;


	private RadioGroup hdSdGroup;
	private MultiLineRadioGroup presetRadioGroup;
	private ImageButton nextButton;
	private SeekBar musicSeekBar;
	private View cruisePanel;
	private boolean isShowingOverlay = false;
	private boolean audioReady = false;
	private View controlPanel2;
	private View listenTalkPanel;
	private View controlPanel;
	private View bottomView;
	private View bottomLayout;
	private ViewStub emptyStub;
	private String[] presetNames = null;
	private AudioTalkThread talkThread = null;
	private boolean recordActive = false;
	private boolean isActive = true;
	private boolean controlsReady = false;
	private ViewStub bottomBarStub;
	private View bottomBar;
	private View centerView;
	private ImageView fullscreenArrow;
	private ScreenOrientationListener orientationListener;
	private LinearLayout bottomControlBar;
	public Integer musicVolume;
	private LiveVideoFrame liveVideoFrame;
	private FrameLayout bottomPanel;
	private VideoSurfaceView videoSurface;
	private int clarityValue = 0;
	private int streamType = -1;
	private int audioMode = -1;
	Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			hideAnim();
		}
	};
	public int flipState = -1;
	public int flipState2 = -1;
	public int infraredState = -1;
	private boolean isFullscreen = false;
	private LiveVideoHandler handler = new LiveVideoHandler(messageHandler, this);
	private boolean controlsActive = true;
	private boolean liveReady = false;

	/**
	 * Polls every 5 s while recordActive is set and rolls recording over to a new file. It does
	 * this once the current file is gone or has reached 262144000 bytes (250 × 1024 × 1024).
	 */
	private class RecordThread extends Thread {
		MyCameraDetailActivity activity;

		@Override
		public void run() {
			super.run();
			while (activity.recordActive) {
				SystemClock.sleep(5000);
				// 录像文件不存在或超过大小上限时，换一个新文件继续录
				if (!activity.recordFile.exists() || activity.recordFile.length() >= 262144000L) {
					// The running recording is stopped before the free space check, so a failed
					// check leaves nothing recording.
					AppContext.executor.submit(new RecordTask(activity.camera, false, "", activity.handler));
					long availableSpace = StorageUtil.getAvailableSize();
					// The free space threshold equals the file size cap, so a new file is only
					// started when one full-size file can fit.
					if (availableSpace < 262144000L) {
						ToastUtils.show(activity,
								R.string.live_video_not_enough_sdsize);
						activity.recordActive = false;
						activity.recordThread = null;
						// recordActive is now false, so continue ends the loop and the thread
						// finishes.
						continue;
					}
					activity.recordDir = activity.getRecordDir();
					activity.recordFileName = activity.getRecordFileName();
					activity.recordFile = new File(activity.recordDir + activity.recordFileName);

					AppContext.executor.submit(new RecordTask(activity.camera, true, activity.getRecordDir() + activity.getRecordFileName(), activity.handler));
				}
			}
		}
	}

	/**
	 * Applied to both the music panel and the mirror/flip panel.
	 */
	FrameLayout.LayoutParams layoutParams;

	private void showMusicPanel() {
		if (camera.isOnline()) {
			// Once the stub has been made visible it stays VISIBLE, so the child views are looked
			// up and wired only on the first call.
			if (bottomBarStub.getVisibility() != View.VISIBLE) {
				if (bottomBarStub != null) {
					bottomBarStub.setVisibility(View.VISIBLE);
				}
				centerView = findViewById(R.id.fl_music);

				View closeView = findViewById(R.id.btn_close_music);
				closeView.setOnClickListener(this);
				musicPlayIcon = (ImageView) findViewById(R.id.imgv_play);
				musicPlayIcon.setOnClickListener(this);

				View preIcon = findViewById(R.id.imgv_pre);
				preIcon.setOnClickListener(this);

				View nextIcon = findViewById(R.id.imgv_next);
				nextIcon.setOnClickListener(this);

				musicSeekBar = (SeekBar) findViewById(R.id.sb_music);
				musicSeekBar.setOnSeekBarChangeListener(this);
			}
			if (centerView != null) {
				centerView.setLayoutParams(layoutParams);
				centerView.setVisibility(View.VISIBLE);
			}
			if (controlPanel != null) {
				// INVISIBLE rather than GONE keeps the control panel's space in the layout while
				// the music panel covers it.
				controlPanel.setVisibility(View.INVISIBLE);
			}
			queryAudioVolume();
			// The bar shows whatever musicVolume already holds; while it is null, the bar is left
			// unchanged.
			if (null != musicSeekBar) {
				if (null != musicVolume) {
					musicSeekBar.setProgress(musicVolume);
				}
			}
			queryMusicPlayState();
		} else {
			ToastUtils.show(this,
					R.string.live_video_conn_device);
		}



	}

	private void showMirrorFlipPanel() {
		// Same inflate-once pattern as the music panel.
		if(emptyStub.getVisibility()!= View.VISIBLE){
			if(emptyStub!=null){
				emptyStub.setVisibility(View.VISIBLE);
			}
			bottomBar = findViewById(R.id.fl_mirrorflip);
			mirrorButton = (Button) findViewById(R.id.mirror);
			mirrorButton.setOnClickListener(this);
			flipButton = (Button) findViewById(R.id.flip);
			flipButton.setOnClickListener(this);

			View closeView = findViewById(R.id.btn_close_mirrorflip);
			closeView.setOnClickListener(this);
		}
		if (bottomBar != null) {
			bottomBar.setLayoutParams(layoutParams);
			bottomBar.setVisibility(View.VISIBLE);
		}
		if (controlPanel != null) {
			controlPanel.setVisibility(View.INVISIBLE);
		}
	}

	private String getFrameCacheDir() {
		String cameraPath = AppContext.storageRoot + ".FrameCacheEntrematic"
				+ File.separator;

		File cacheDir = new File(cameraPath);

		// A failed mkdirs is only logged; the path is returned either way.
		if (!(cacheDir.exists()) && !(cacheDir.mkdirs())) {
			LogUtil.error("MyCameraDetailActivity", "文件夹创建失败：" + cameraPath);
		}

		return cameraPath;
	}

	private void showPresetDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.wifi_dialog, null, true);
		if (dialog == null) {
			dialog = new Dialog(this, R.style.wifi_dialog);
		}
		// The dialog is reused across calls and shown before setContentView, so each call replaces
		// its content with a fresh view.
		if (!(dialog.isShowing())) {
			dialog.show();
		}
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		// 填入特效
		window.setWindowAnimations(R.style.animFade);
		float density = this.getResources().getDisplayMetrics().density;
		// Size is given in dp. At density 2.0 this gives 600 × 480 px.
		int width = (int) (300 * density);
		int height = (int) (density * 240);
		WindowManager.LayoutParams p = window
				.getAttributes(); // 获取对话框当前的参数值
		p.width = width;

		p.height = height;

		window.setAttributes(p);

		TextView tvWifiDialog = (TextView) v.findViewById(R.id.tv_wifi_dialog);
		tvWifiDialog.setText(getResources().getString(R.string.live_video_input_preset_name));
		inputText = (EditText) v.findViewById(R.id.et_wifi_dialog);
		inputText.setHint(R.string.live_video_preset_name);
		inputText.setInputType(InputType.TYPE_CLASS_TEXT);
		inputText.setText("");
		InputFilter[] filters = {new InputFilter.LengthFilter(20)};
		inputText.setFilters(filters);

		View cancleWifi = v.findViewById(R.id.bn_wifi_cancle);
		View addWifi = v.findViewById(R.id.bn_wifi_add);
		cancleWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		addWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String text = inputText.getText().toString().replace(" ", "");
				if ("".equals(text)) {
					ToastUtils.show(MyCameraDetailActivity.this,
							R.string.live_video_please_input_preset_name);
					return;
				}
				// At most 16 presets are allowed; the check runs before the name is validated.
				if (presetNames.length >= 16) {
					ToastUtils.show(MyCameraDetailActivity.this,
							R.string.live_video_overlay_max_preset_count);
					return;
				}
				// Spaces are already stripped, so the name must be 1–20 characters of letters,
				// digits, '-' or '_'. The 20 matches the LengthFilter set on the input.
				if (text.matches("[0-9a-zA-Z\\-_]{1,20}")) {
					boolean isExist = false;
					for (int i = 0; i < presetNames.length; i++) {
						// The duplicate test is an exact, case-sensitive match against the current
						// preset names.
						if (presetNames[i].equals(text)) {
							isExist = true;
							break;
						}
					}
					if (isExist) {
						ToastUtils.show(MyCameraDetailActivity.this,
								R.string.live_video_preset_name_is_exist);
						return;
					}
					// The preset is added off the main thread. The result comes back as message
					// 10117 together with the filled ResetPointList.
					AppContext.executor.submit(new Runnable() {
						@Override
						public void run() {
							ResetPointList resetPointList = new ResetPointList();
							int ret = FosSdkJNI.PTZAddPresetPoint(camera.getHandle(),
									inputText.getText().toString().replace(" ", ""), 1500, resetPointList);
							sendMsg(ret,
									10117,
									resetPointList);
						}
					});
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					ToastUtils.show(MyCameraDetailActivity.this,
							R.string.live_video_preset_name_err);
				}
			}
		});
	}

	private void savePrefString(String key) {
		PrefsManager.getInstance(this).save(key);
	}

	/**
	 * Restores the main control panel and hides every overlay panel; each view may still be null
	 * if its stub was never inflated.
	 */
	private void hideAllPanels() {
		if (controlPanel != null) {
			controlPanel.setVisibility(View.VISIBLE);
		}
		if (listenTalkPanel != null) {
			listenTalkPanel.setVisibility(View.GONE);
		}
		if (controlPanel2 != null) {
			controlPanel2.setVisibility(View.GONE);
		}
		if (bottomView != null) {
			bottomView.setVisibility(View.GONE);
		}
		if (bottomLayout != null) {
			bottomLayout.setVisibility(View.GONE);
		}
		if (cruisePanel != null) {
			cruisePanel.setVisibility(View.GONE);
		}
		if (centerView != null) {
			centerView.setVisibility(View.GONE);
		}
		if (bottomBar != null) {
			bottomBar.setVisibility(View.GONE);
		}
	}

	private void updateControlStates() {
		if (audioIcon != null) {
			audioIcon.setSelected(false);
		}
		if (recordIcon != null) {
			recordIcon
					.setBackgroundResource(R.drawable.a_sel_ipc_video);
		}
		if (iconM != null) {

			iconM.setBackgroundResource(R.drawable.a_sel_ipc_infrare);
		}
		if(mirrorButton!=null){
			// flipState2 drives the mirror button and flipState drives the flip button. A value of
			// 1 means selected.
			if (flipState2 == 1) {
				mirrorButton.setSelected(true);
			}else{
				mirrorButton.setSelected(false);
			}
		}
		if((mirrorButton!=null) &&(flipButton!=null)){
			if (flipState == 1) {

				flipButton.setSelected(true);
			} else {
				flipButton.setSelected(false);
			}
		}
	}


	private void scheduleHide(int delay) {
		// Removing the pending task first means repeated calls restart the delay instead of
		// stacking several hides.
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, delay);
	}

	private void showAnim() {
		LogUtil.info("MyCameraDetailActivity", "animShow");
		// Controls are only shown while controlsActive is false. The arrow icon offers to leave
		// fullscreen when in fullscreen and to enter it otherwise.
		if (!controlsActive) {
			if(isFullscreen){
				fullscreenArrow.setImageResource(R.drawable.a_sel_toexitfullscr_arrow);
			}else {
				fullscreenArrow.setImageResource(R.drawable.a_sel_tofullscr_arrow);
			}
			if (fullscreenArrow != null) {
				fullscreenArrow.setVisibility(View.VISIBLE);
			}
			if (bottomPanel != null) {
				bottomPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideAnim() {
		LogUtil.info("MyCameraDetailActivity", "animHide");
		if (fullscreenArrow != null) {
			fullscreenArrow.setVisibility(View.GONE);
		}
		// Outside fullscreen the bottom panel stays visible and only the arrow is hidden.
		if (isFullscreen&&bottomPanel != null) {
			bottomPanel.setVisibility(View.GONE);
		}
	}

	private String getImageDir() {
		String cameraPath = AppContext.storageRoot + "ImageEntrematic"
				+ File.separator + camera.getMac() + File.separator;

		File file = new File(cameraPath);

		if (!(file.exists())) {
			file.mkdirs();
		}

		return cameraPath;
	}

	private String getImageFileName() {
		// Locale.US keeps the digits ASCII on any device locale. Names resolve to the second, so
		// two captures in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.US);
		String s = dateFormat.format(new Date()) + ".jpg";

		return s;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen tears down the live video but passes false, so the camera object is
		// kept and only onDestroy-time cleanup drops the handler.
		stopService(new Intent(this, EventMessageService.class));
		isActive = false;
		liveReady = false;
		// 清除
		isShowingOverlay = false;
		audioReady = false;
		LogUtil.info("MyCameraDetailActivity", "onStop");
		stopLiveVideo(false);
		hideAnim();
		if (orientationListener != null) {
			orientationListener.disable();
		}
		// controlsActive goes back to true so that showAnim does nothing until live video is set
		// up again.
		controlsActive = true;
		AppContext.liveActivity = null;
	}

	private void stopLiveVideo(boolean fullExit) {
		if (audioEnabled) {
			stopAudio(true);
		}
		if (audioOn) {
			stopStream();
			AppContext.executor.submit(new StreamTask(camera, false, handler));
		}
		// Both audio flags are cleared even when nothing was open, so a later stop skips these
		// steps.
		audioOn = false;
		audioEnabled = false;
		if (camera != null) {
			camera.setVideoOpened(false);
			setControlsEnabled(false);
		}
		updateControlStates();
		recordActive = false;
		recordThread = null;
		// Mode 1 is the AEC talk path, which needs the close, quit and wait sequence. Any other
		// mode only has to stop the plain talk thread.
		if (1 == audioMode) {
			FosSdkJNI.AecCloseTalk();
			AppContext.executor.submit(new TalkTask(camera, false, handler));
			if (talkButton != null) {
				talkButton.setSelected(false);
			}
			// 等待两路音频都离开初始化状态，再等它们关闭完成
			while (CameraOpenState.INITING == alTalkState && CameraOpenState.INITING == pendingState) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			FosSdkJNI.AecQuit();
			// AecQuit runs only after the first wait. This second wait ends once either state
			// reaches CLOSE_SUCCESS.
			while (CameraOpenState.CLOSE_SUCCESS != alTalkState && CameraOpenState.CLOSE_SUCCESS != pendingState) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Both states go back to INITING so that the next stop waits again from the start.
			alTalkState = CameraOpenState.INITING;
			pendingState = CameraOpenState.INITING;
		} else {
			LogUtil.debug("MyCameraDetailActivity", "stopActivtiy----(mTalkThread != null)--"
					+ (talkThread != null));
			if (talkThread != null) {
				talkThread.running = false;
				talkThread = null;
			}
		}
		audioMode = -1;
		isPaused = false;
		if (videoSurface != null) {
			videoSurface.displayMode = 0;
			videoSurface.reset();
		}
		controlsReady = false;
		handler.removeCallbacks(refreshTask);
		if (liveVideoFrame != null) {
			liveVideoFrame.setAllowScaleOperate(false);
		}
		if (bottomControlBar != null) {
			bottomControlBar.setVisibility(View.GONE);
		}
		if (camera != null) {
			LogUtil.info("MyCameraDetailActivity", "开始关闭视频");
			LogUtil.info("MyCameraDetailActivity", "关闭视频结束 ， 关闭结果： " + FosSdkJNI.CloseVideo(camera.getHandle(), 1500));
		}
		// Only a full exit releases the camera; onPause keeps it.
		if (fullExit) {
			camera.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.info("MyCameraDetailActivity", "onDestroy");
		handler = null;
		orientationListener = null;
	}

	/**
	 * Tracks the two audio paths during shutdown in mode 1. Both start and end at INITING.
	 */
	private enum CameraOpenState {
		INITING,
		OPENING,
		CLOSE_SUCCESS;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
			case R.id.sb_hdsd:
				// Progress is clamped to 0..100 before it is mapped to a stream profile.
				int hdsd = seekBar.getProgress();
				if (hdsd > 100)
					hdsd = 100;
				else if (hdsd < 0)
					hdsd = 0;
				LogUtil.info("MyCameraDetailActivity", "调节清晰度 , seekBar value = " + hdsd + "  , 之前的 hdsdValue = " + clarityValue);
				final int fHdsd = hdsd;
				AppContext.executor.submit(new Runnable() {
					@Override
					public void run() {
						VideoStreamParam streamParam = new VideoStreamParam();
						// A stream type outside 0..3, including the initial -1, falls back to 0.
						if (streamType >= 0 && streamType < 4)
							streamParam.streamType = streamType;
						else
							streamParam.streamType = 0;
						if (CameraCapability.supportsUhd(camera)) {
							// UHD bands: 0–25 gives 360P (resolution 3), 26–75 gives 720P (0),
							// 76–100 gives 1080P (7). Bit rate and frame rate come from the table
							// for that band, looked up with the same 0..100 value.
							if (fHdsd >= 26 && fHdsd <= 75) {
								streamParam.resolution = 0; //720
								if (AccountManager.getInstance().getRegion() == Region.CN) {
									streamParam.bitRate = StreamParamTable.UHD_CN_720P.getBitRate(fHdsd);
									streamParam.frameRate = StreamParamTable.UHD_720P_FPS.getFrameRate(fHdsd);
								} else {
									streamParam.bitRate = StreamParamTable.UHD_COM_720P.getBitRate(fHdsd);
									streamParam.frameRate = StreamParamTable.UHD_720P_FPS.getFrameRate(fHdsd);
								}
							} else if (fHdsd > 75 && fHdsd <= 100) {
								streamParam.resolution = 7; //1080
								streamParam.bitRate = StreamParamTable.UHD_1080P.getBitRate(fHdsd);
								streamParam.frameRate = StreamParamTable.UHD_1080P_FPS.getFrameRate(fHdsd);
							} else {
								streamParam.resolution = 3; //360P
								streamParam.bitRate = StreamParamTable.UHD_360P.getBitRate(fHdsd);
								streamParam.frameRate = StreamParamTable.UHD_360P_FPS.getFrameRate(fHdsd);
							}

							// GOP is two seconds of frames in the CN region and three elsewhere.
							// For example, 20 fps gives a GOP of 40 or 60.
							if (AccountManager.getInstance().getRegion() == Region.CN) {
								streamParam.GOP = streamParam.frameRate * 2;
							} else {
								streamParam.GOP = streamParam.frameRate * 3;
							}
						} else {
							if (AccountManager.getInstance().getRegion() == Region.CN) {
								// Without UHD support there are only two bands, split at 50: 50
								// and above is 720P, below 50 is 360P.
								if (fHdsd >= 50) {
									streamParam.resolution = 0; //720
									streamParam.bitRate = StreamParamTable.HD_CN_720P.getBitRate(fHdsd);
									streamParam.frameRate = StreamParamTable.HD_CN_720P_FPS.getFrameRate(fHdsd);
									streamParam.GOP = streamParam.frameRate * 2;
								} else {
									streamParam.resolution = 3; //360P
									streamParam.bitRate = StreamParamTable.HD_CN_360P.getBitRate(fHdsd);
									streamParam.frameRate = StreamParamTable.HD_CN_360P_FPS.getFrameRate(fHdsd);
									streamParam.GOP = streamParam.frameRate * 2;
								}
							} else {
								if (fHdsd >= 50) {
									streamParam.resolution = 0; //720
									streamParam.bitRate = StreamParamTable.HD_COM_720P.getBitRate(fHdsd);
									streamParam.frameRate = StreamParamTable.HD_COM_720P_FPS.getFrameRate(fHdsd);
									streamParam.GOP = streamParam.frameRate * 3;
								} else {
									streamParam.resolution = 3; //360P
									streamParam.bitRate = StreamParamTable.HD_COM_360P.getBitRate(fHdsd);
									streamParam.frameRate = StreamParamTable.HD_COM_360P_FPS.getFrameRate(fHdsd);
									streamParam.GOP = streamParam.frameRate * 3;
								}
							}
						}

						LogUtil.info("MyCameraDetailActivity", "SetVideoStreamParam begin , 传入的 hdsdValue  = " + clarityValue);
						int result = FosSdkJNI.SetVideoStreamParam(camera.getHandle(), streamParam, 1500);
						LogUtil.info("MyCameraDetailActivity", "SetVideoStreamParam end , 传入的 hdsdValue  = " + clarityValue + " , 结果 = " + result);
						sendMsg(result, 10045, clarityValue);
					}
				});
				break;
			case R.id.sb_music:
				LogUtil.info("MyCameraDetailActivity", "调节音量");
				// Progress is captured on the main thread because the seek bar must not be read
				// from the worker.
				final int progress = seekBar.getProgress();
				AppContext.executor.submit(new Runnable() {
					@Override
					public void run() {
						int ret = FosSdkJNI.SetAudioVolume(camera.getHandle(), 1500, progress);
						sendMsg(ret, 10224, progress);
					}
				});
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * The LED state query runs on the executor and reports back as message 10227.
	 */
	private void queryLedState() {
		AppContext.executor.submit(new Runnable() {
			@Override
			public void run() {
				Integer enable = new Integer(-1);
				int ret = FosSdkJNI.GetLedEnableState(camera.getHandle(), 1500, enable);
				sendMsg(ret, 10227, enable);
			}
		});
	}
}
