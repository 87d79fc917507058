package com.zendevo.cloudipc.view.subview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.common.LogUtil;
import com.zendevo.cloudipc.common.StorageUtil;
import com.zendevo.cloudipc.common.ToastUtils;
import com.zendevo.cloudipc.entity.CameraInfo;
import com.zendevo.cloudipc.extend.AudioTalkThread;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.task.FocusTask;
import com.zendevo.cloudipc.task.PtzMoveTask;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.task.ZoomTask;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.util.PermissionUtils;

import java.io.File;

@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnSeekBarChangeListener {
	CameraInfo camera = null;

	private ImageView recordImage;
	private RelativeLayout cruiseControlLayout;
	private RelativeLayout audioLayout2;

	FrameLayout.LayoutParams layoutParams;

	private ViewStub controlStub2;
	private ViewStub controlStub;

	private Button actionButton;
	private ImageButton audioButton;
	private ImageButton audioAecButton;
	private ImageButton talkButton;
	private ImageButton controlButton2;
	private ImageButton focusAddButton;
	private ImageButton controlButton;
	private ImageButton mirrorButton2;
	private AudioTalkThread talkThread = null;
	private ViewStub cruiseStub;
	private ViewStub audioTalkStub;

	public int presetIndex = -1;
	public int cruiseIndex2 = -1;

	private View controlPanel;

	private View listenTalkPanel;

	public Integer musicVolume;

	private boolean isWaitingStop = false;
	private boolean audioEnabled = false;

	private ViewStub bottomBarStub;
	private ImageView fullscreenArrow;
	private VideoSurfaceView videoSurface;
	private FrameLayout loadingLayout;
	private RelativeLayout audioLayout;
	private RelativeLayout ptzLayout;
	private ImageView audioIcon;
	private ImageView ptzImage;
	private RelativeLayout cruiseLayout;
	private ImageView cruiseImage;
	private RelativeLayout recordLayout;
	private RelativeLayout infraredLayout;
	private RelativeLayout flipLayout;
	private RelativeLayout mirrorFlipLayout;
	private ImageView fullscreenIcon;
	private ImageView infraredIcon;
	private ImageView audioIcon2;
	private ImageView recordIcon;
	private ImageView closeIcon;
	private ImageView bottomIcon;
	private TextView connectingText;
	private ImageView connectingImage;
	private View bottomLayout;
	private RelativeLayout fullscreenLayout;
	private TextView titleText;

	private LinearLayout controlBar;
	private View centerView;
	private View bottomView;
	private boolean isShowingOverlay = false;
	private RelativeLayout.LayoutParams overlayLayoutParams;
	private boolean controlsReady = false;
	private int audioMode = -1;

	private boolean isTouching2 = false;

	private GestureDetector gestureDetector;

	private ViewStub bottomStub;
	private View controlPanel2;
	private View cruisePanel;

	private DetailHandler handler = new DetailHandler(messageHandler, this);

	private boolean controlsActive = true;

	private enum CameraOpenState {INITING, OPENING, CLOSE_SUCCESS}

	/**
	 * Background loop that rotates the recording file while recordActive stays true; it only ends
	 * once that flag is cleared.
	 */
	private class RecordThread extends Thread {
		MyCameraDetailActivity activity;

		// Starts a new record file when the current one is missing or has reached 250 MB
		@Override
		public void run() {
			super.run();
			while (activity.recordActive) {
				// Polls every 5 s, so a file can grow past the limit by up to five seconds of
				// video before rotation.
				SystemClock.sleep(5000);

				if (activity.recordFile.exists()) {
					// 1024 * 1024 * 250 = 262,144,000 bytes, the same threshold used for free
					// storage below.
					if (activity.recordFile.length() < 1024 * 1024 * 250) {
						continue;
					}
				}

				// The current recording is stopped (false) before the free-space check, so it ends
				// even when no new file can be started.
				AppContext.threadPool.submit(new RecordTask(activity.camera, false, "", activity.handler));

				// Below 250 MB free, recording is abandoned: clearing recordActive ends this loop
				// after the current pass.
				if (StorageUtil.getAvailableSize() < 1024 * 1024 * 250) {
					ToastUtils.show(activity, R.string.live_video_not_enough_sdsize);
					activity.recordActive = false;
					activity.recordThread = null;
				} else {
					// The new path is stored in recordFile so the next pass measures the file that
					// is now being written.
					activity.recordDir = activity.getRecordDir();
					activity.recordFileName = activity.getRecordFileName();
					activity.recordFile = new File(activity.recordDir + activity.recordFileName);

					AppContext.threadPool.submit(
							new RecordTask(activity.camera, true, activity.getRecordDir()
									+ activity.getRecordFileName(), activity.handler));
				}
			}
		}
	}

	private void startRecording() {
		if (camera.isOnline()) {
			// isTouching2 is set before beginRecording() runs.
			isTouching2 = true;
			beginRecording();
		} else {
			ToastUtils.show(this, R.string.live_video_conn_device);
		}
	}

	private void stopRecording() {
		if (camera.isOnline()) {
			endRecording();
		} else {
			ToastUtils.show(this, R.string.live_video_conn_device);
		}
	}

	// show listen&talk panel
	private boolean showListenTalkPanel() {
		if (camera.isOnline()) {
			// The panel's views and listeners are wired only on first show; later calls just
			// refresh the audio mode and make the panel visible.
			if (audioTalkStub.getVisibility() != View.VISIBLE) {
				isShowingOverlay = true;
				if (audioTalkStub != null) {
					audioTalkStub.setVisibility(View.VISIBLE);
				}
				listenTalkPanel = findViewById(R.id.rl_listen_talk);
				actionButton = (Button) findViewById(R.id.btn_hold_to_talk);
				talkButton = (ImageButton) findViewById(R.id.btn_talk_aec);
				audioAecButton = (ImageButton) findViewById(R.id.btn_audio_aec);
				
				audioAecButton.setOnClickListener(this);
				talkButton.setOnClickListener(this);
				// Talking starts on a long press rather than on touch-down, so a quick tap on the
				// hold-to-talk button never opens the talk channel.
				gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent paramAnonymousMotionEvent) {
						LogUtil.debug("MyCameraDetailActivity", "onLongPress---------");

						Vibrator vibrator = (Vibrator) MyCameraDetailActivity.this
								.getSystemService(Service.VIBRATOR_SERVICE);
						vibrator.vibrate(200L);
						if (actionButton != null) {
							actionButton.setSelected(true);
							actionButton.setText(R.string.live_video_release_stop_tip);
						}
						// Request code 3 identifies this permission request. If the permissions
						// are not yet granted, isWaitingStop stays true so the following release
						// does not tear down a talk session that never started.
						if (PermissionUtils.checkPermissions(MyCameraDetailActivity.this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 3)) {
							isWaitingStop = false;
							cancelAutoHide();
							setTalkPanelState(false);

							// One AudioTalkThread is reused while it exists; it is created and
							// started only when none is running.
							if (talkThread == null) {
								talkThread = new AudioTalkThread(camera.getHandle());
								talkThread.isRunning = true;
								talkThread.prepare();
								talkThread.start();
							}
							talkThread.startTalk();
						} else {
							isWaitingStop = true;
						}
					}
				});
				actionButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							LogUtil.debug("MyCameraDetailActivity", "ACTION_DOWN---------");
							// Touch-down must reach the gesture detector, otherwise its long-press
							// timer never starts.
							return gestureDetector.onTouchEvent(event);

						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							LogUtil.debug("MyCameraDetailActivity", "ACTION_UP---------");

							// Release undoes the long-press setup only if talking actually
							// started.
							if (!isWaitingStop) {
								if (fullscreenArrow != null) {
									if (fullscreenArrow.getVisibility() == View.VISIBLE) {
										scheduleHide();
									}
								}
								setListenPanelState(false);

								if (actionButton != null) {
									actionButton.setSelected(false);
									actionButton.setText(R.string.live_video_hold_talk_tip);
								}

								LogUtil.debug("MyCameraDetailActivity", "(mTalkThread != null)---------"
										+ (talkThread != null));
								if (talkThread != null) {
									talkThread.isRunning = false;
									talkThread.stopTalk();

									// join() is retried after an interrupt, so the UI thread
									// blocks until the talk thread has exited; talkThread is
									// cleared only after that.
									while (true) {
										try {
											talkThread.join();
											talkThread = null;

											break;
										} catch (InterruptedException localInterruptedException) {
											continue;
										}
									}
								}
							}
							// The release is still passed to the detector so it ends the gesture
							// and cancels a pending long press.
							return gestureDetector.onTouchEvent(event);
						}
						return gestureDetector.onTouchEvent(event);
					}
				});

				audioButton = (ImageButton) findViewById(R.id.btn_audio);
				audioButton.setOnClickListener(this);
				findViewById(R.id.btn_close_listen_talk).setOnClickListener(this);

				audioButton.setEnabled(CameraCapability.supportsAudio(camera));
				actionButton.setEnabled(CameraCapability.supportsTalk(camera));
				audioAecButton.setEnabled(CameraCapability.supportsAudio(camera));
				talkButton.setEnabled(CameraCapability.supportsTalk(camera));
			}

			// audioMode 1 shows the AEC button row; any other value, including the initial -1,
			// shows the plain row.
			if (1 == audioMode) {
				findViewById(R.id.ll_audio_talk_aec).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_audio_talk).setVisibility(View.GONE);
				if (CameraCapability.supportsAudio(camera)) {
					// The listen button is enabled only while audio is off and the camera supports
					// audio.
					audioAecButton.setEnabled(!audioEnabled);
				}
			} else {
				findViewById(R.id.ll_audio_talk).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_audio_talk_aec).setVisibility(View.GONE);
				if (CameraCapability.supportsAudio(camera)) {
					audioButton.setEnabled(!audioEnabled);
				}
			}

			if (listenTalkPanel != null) {
				listenTalkPanel.setLayoutParams(layoutParams);
				listenTalkPanel.setVisibility(View.VISIBLE);
			}
			if (controlPanel != null) {
				controlPanel.setVisibility(View.INVISIBLE);
			}
			return true;
		} else {
			ToastUtils.show(this, R.string.live_video_conn_device);
			return false;
		}
	}

	private void openDetailFragment() {
		Intent intent = new Intent(this, MyCameraDetailFragmentActivity.class);
		// Which extras are sent depends on the light type; types other than these three start the
		// activity with no light extras.
		int cameraType = CameraCapability.getLightType(camera);

		if (cameraType == CameraInfo.LIGHT_LED_AND_NIGHT_LIGHT) {
			intent.putExtra("it_isOpenLed", presetIndex);
			intent.putExtra("it_isOpenNightLight", cruiseIndex2);
		} else if (cameraType == CameraInfo.LIGHT_NIGHT_LIGHT) {
			intent.putExtra("it_isOpenNightLight", cruiseIndex2);
		}else if(cameraType == CameraInfo.LIGHT_LED){
			intent.putExtra("it_isOpenLed", presetIndex);
		}

		startActivity(intent);
	}

	private void refreshControlStates() {
		// Does nothing until controlsReady is set and the camera is online, so controls keep
		// whatever state they had.
		if (!controlsReady) return;
		if (!camera.isOnline()) return;
		updateControlVisibility();

		//Control Listen&Talk
		if (CameraCapability.supportsAudio(camera) || CameraCapability.supportsTalk(camera)) {
			audioLayout.setEnabled(true);
			audioIcon.setEnabled(true);
			// These buttons are null until the listen/talk stub has been inflated, hence the
			// checks.
			if (audioButton != null)
				audioButton.setEnabled(CameraCapability.supportsAudio(camera));
			if (actionButton != null)
				actionButton.setEnabled(CameraCapability.supportsTalk(camera));
			if (audioAecButton != null)
				audioAecButton.setEnabled(CameraCapability.supportsAudio(camera));
			if (talkButton != null)
				talkButton.setEnabled(CameraCapability.supportsTalk(camera));
		} else {
			audioLayout.setEnabled(false);
			audioIcon.setEnabled(false);
		}

		// Control Movement
		if (CameraCapability.supportsPtz(camera) || CameraCapability.supportsZoom(camera) || CameraCapability.supportsPreset(camera) || CameraCapability.supportsFocus(camera)) {
			ptzLayout.setEnabled(true);
			ptzImage.setEnabled(true);
		} else {
			ptzLayout.setEnabled(false);
			ptzImage.setEnabled(false);
		}

		// Control Cruise
		if (CameraCapability.supportsCruise(camera)) {
			cruiseControlLayout.setEnabled(true);
			cruiseImage.setEnabled(true);
		} else {
			cruiseControlLayout.setEnabled(false);
			cruiseImage.setEnabled(false);
		}

		if (CameraCapability.supportsInfrared(camera)) {
			infraredLayout.setEnabled(true);
			infraredIcon.setEnabled(true);
		} else {
			infraredLayout.setEnabled(false);
			infraredIcon.setEnabled(false);
		}

		if (CameraCapability.supportsAudioSetting(camera)) {
			audioLayout2.setEnabled(true);
			audioIcon2.setEnabled(true);
		} else {
			audioLayout2.setEnabled(false);
			audioIcon2.setEnabled(false);
		}

	}

	/**
	 * Every view is null-checked because some come from stubs that may not be inflated yet.
	 */
	private void setControlsEnabled(boolean enabled) {
		if (audioLayout != null) audioLayout.setEnabled(enabled);
		if (audioIcon != null) audioIcon.setEnabled(enabled);
		if (ptzLayout != null) ptzLayout.setEnabled(enabled);
		if (ptzImage != null) ptzImage.setEnabled(enabled);
		if (cruiseControlLayout != null) cruiseControlLayout.setEnabled(enabled);
		if (cruiseImage != null) cruiseImage.setEnabled(enabled);
		if (audioLayout2 != null) audioLayout2.setEnabled(enabled);
		if (audioIcon2 != null) audioIcon2.setEnabled(enabled);

		if (recordLayout != null)
			recordLayout.setEnabled(enabled);

		if (recordImage != null)
			recordImage.setEnabled(enabled);

		if (cruiseLayout != null)
			cruiseLayout.setEnabled(enabled);

		if (recordIcon != null)
			recordIcon.setEnabled(enabled);

		if (infraredLayout != null)
			infraredLayout.setEnabled(enabled);

		if (infraredIcon != null)
			infraredIcon.setEnabled(enabled);

		if (bottomIcon != null)
			bottomIcon.setEnabled(enabled);

		if (flipLayout != null)
			flipLayout.setEnabled(enabled);

		if (mirrorFlipLayout != null)
			mirrorFlipLayout.setEnabled(enabled);

		if (closeIcon != null)
			closeIcon.setEnabled(enabled);

		if (fullscreenLayout != null)
			fullscreenLayout.setEnabled(enabled);

		if (fullscreenIcon != null)
			fullscreenIcon.setEnabled(enabled);

		// Enabling goes through refreshControlStates() last, so controls the camera does not
		// support are disabled again.
		if (enabled)
			refreshControlStates();

	}

	// Show/hide loading screen
	private void showConnectingState() {

		// Open panels are hidden before the loading view appears over the video.
		hideAllPanels();
		if (videoSurface != null) {
			videoSurface.setBackgroundResource(R.color.black);
			LogUtil.info("MyCameraDetailActivity", "showConnectingView");
			videoSurface.c = true;
		}

		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if (connectingImage != null) {
			connectingImage.setVisibility(View.VISIBLE);
		}
		if (connectingText != null) {
			connectingText.setVisibility(View.VISIBLE);
		}

	}

	private void hideConnectingState() {

		if (videoSurface != null) {
			videoSurface.setBackgroundResource(R.drawable.live_surface_default_view);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	// Control panels: pressing a button starts the action, releasing it stops it
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		try {
			int action = paramMotionEvent.getAction();
			switch (action) {
			// Move and other actions are consumed without sending anything; only down, up and
			// cancel have effects.
			default:
				return true;
			case MotionEvent.ACTION_DOWN:
				// Touch-down sends the start command and returns at once; up and cancel fall
				// through to the stop commands below.
				controlsActive = false;
				cancelAutoHide();

				switch (paramView.getId()) {
				case R.id.imgbtn_ptz_up: {
					// Direction buttons also work when getPtzType() is 1, while the center button
					// needs supportsPtz().
					if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
						AppContext.threadPool.submit(new PtzMoveTask(camera, 0));
						controlBar.setBackgroundResource(R.drawable.ptz_control_up);
					} else {
						ToastUtils.show(this, R.string.live_video_no_support);
					}
					return true;
				}
				case R.id.imgbtn_ptz_down: {
					if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
						AppContext.threadPool.submit(new PtzMoveTask(camera, 1));
						controlBar.setBackgroundResource(R.drawable.ptz_control_down);
					} else {
						ToastUtils.show(this, R.string.live_video_no_support);
					}
					return true;
				}
				case R.id.imgbtn_ptz_left: {
					if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
						AppContext.threadPool.submit(new PtzMoveTask(camera, 2));
						controlBar.setBackgroundResource(R.drawable.ptz_control_left);
					} else {
						ToastUtils.show(this, R.string.live_video_no_support);
					}
					return true;
				}
				case R.id.imgbtn_ptz_right: {
					if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
						AppContext.threadPool.submit(new PtzMoveTask(camera, 3));
						controlBar.setBackgroundResource(R.drawable.ptz_control_right);
					} else {
						ToastUtils.show(this, R.string.live_video_no_support);
					}
					return true;
				}
				case R.id.imgbtn_ptz_center: {
					if (CameraCapability.supportsPtz(camera)) {
						AppContext.threadPool.submit(new PtzMoveTask(camera, 8));
						controlBar.setBackgroundResource(R.drawable.ptz_control_center);
					} else {
						ToastUtils.show(this, R.string.live_video_no_support);
					}
					return true;
				}
				case R.id.btn_ptz_focusadd: {
					if (camera.isOnline()) {
						focusAddButton.setSelected(true);
						if (CameraCapability.supportsFocus(this.camera))
							AppContext.threadPool.submit(new FocusTask(camera,
									1));
						else {
							ToastUtils.show(this, R.string.live_video_no_support);
						}
					} else {
						ToastUtils.show(this, R.string.live_video_conn_device);
					}
					return true;
				}
				case R.id.btn_ptz_focusreduce: {
					if (camera.isOnline()) {
						controlButton2.setSelected(true);
						if (CameraCapability.supportsFocus(camera))
							AppContext.threadPool.submit(new FocusTask(camera,
									0));
						else {
							ToastUtils.show(this, R.string.live_video_no_support);
						}
					} else {
						ToastUtils.show(this, R.string.live_video_conn_device);
					}
					return true;
				}
				case R.id.imgbtn_ptz_zoomadd: {
					if (camera.isOnline()) {
						controlButton.setSelected(true);
						AppContext.threadPool.submit(new ZoomTask(
								camera, 0));
					} else {
						ToastUtils.show(this, R.string.live_video_conn_device);
					}
					return true;
				}
				case R.id.imgbtn_ptz_zoomreduce: {
					if (camera.isOnline()) {
						mirrorButton2.setSelected(true);
						AppContext.threadPool.submit(new ZoomTask(
								camera, 1));
					} else {
						ToastUtils.show(this, R.string.live_video_conn_device);
					}

					return true;
				}

				}
				// Touch-down on any other view is consumed with no command.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				break;
			}

			if (fullscreenArrow != null) {
				scheduleHide();
			}
			switch (paramView.getId()) {
			case R.id.imgbtn_ptz_up:
			case R.id.imgbtn_ptz_down:
			case R.id.imgbtn_ptz_left:
			case R.id.imgbtn_ptz_right:
				if (CameraCapability.supportsPtz(camera) || camera.getPtzType() ==1) {
					// Releasing any direction button sends code 9, whichever direction was
					// pressed.
					AppContext.threadPool.submit(new PtzMoveTask(camera, 9));
					controlBar.setBackgroundResource(R.drawable.ptz_control);
				}
				break;
			case R.id.imgbtn_ptz_center:
				if (CameraCapability.supportsPtz(camera)) {
					controlBar.setBackgroundResource(R.drawable.ptz_control);
				}
				break;
			case R.id.btn_ptz_focusadd:
			case R.id.btn_ptz_focusreduce:
				// Both focus buttons are deselected and code 2 is sent whichever one was released,
				// with no online or capability check.
				focusAddButton.setSelected(false);
				controlButton2.setSelected(false);
				AppContext.threadPool.submit(new FocusTask(camera, 2));
				break;
			case R.id.imgbtn_ptz_zoomadd:
			case R.id.imgbtn_ptz_zoomreduce:
				controlButton.setSelected(false);
				mirrorButton2.setSelected(false);
				AppContext.threadPool.submit(new ZoomTask(camera, 2));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	// Start live stream
	private void startLiveStream() {
		// The global snapshot is cleared before a new stream starts.
		AppContext.hasSnapshot = false;
		AppContext.snapBmp = null;
		LogUtil.info("MyCameraDetailActivity", "set  Global.snapBmp = null");

		if (titleText != null)
			titleText.setText(camera.getName());

		showConnectingState();

		// Login runs on the thread pool; its result comes back through handler.
		AppContext.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (camera != null) {
					// Connect type 2 skips LoginTask and posts message 1723 straight to the
					// handler.
					if (camera.getConnectType() == 2) {
						handler.sendEmptyMessage(1723);
					} else {
						LoginTask loginTask = new LoginTask(camera, 1, handler);
						loginTask.start();
					}
				}
			}
		});
	}

}
