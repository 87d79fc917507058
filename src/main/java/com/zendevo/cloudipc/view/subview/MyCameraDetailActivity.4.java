package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.MusicPlayStateInfo;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.device.CameraCapability;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.live.LiveVideoLauncher;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.model.StreamParamTable;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Live view screen for AppContext.currentCamera. It keeps the screen on, switches between a
 * portrait layout and a full-screen landscape layout, and can record into a series of files.
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {

	private ViewStub viewStub;
	private RelativeLayout containerLayout;
	private ImageView previewImage;
	private RelativeLayout panelLayout;
	private Button actionButton;
	FrameLayout.LayoutParams frameParams;
	private MultiLineRadioGroup radioGroup;
	private ImageButton imageButton;
	private LinearLayout optionLayout;
	private Spinner presetSpinner;
	private ImageView flipIcon;
	private ImageView fullscreenArrow;
	private OrientationListener orientationListener;
	private int tbar_height;
	public Integer selectedValue;
	private LiveVideoFrame liveVideoFrame;
	private View hintView;
	private RelativeLayout.LayoutParams overlayLayoutParams;
	private FrameLayout bottomPanel;
	private VideoSurfaceView videoSurface;
	private View rootView;

	CameraInfo camera = null; // 当前摄像机实例

	private boolean isActive = true;
	private int clarityValue = 0;
	public int presetIndex = -1;
	public int cruiseIndex2 = -1;

	private static final String TAG = "MyCameraDetailActivity";
	private boolean isAudioOn = false;
	private boolean ignoreStateChange = false;
	private boolean isFullscreen = false;
	private LinearLayout bottomControlBar;
	private FrameLayout loadingLayout;
	private TextView connectingText;
	
	//转动View对象
	private ImageView connectingImage;
	//旋转动画对象
	private Animation fadeAnimation;
	private LinearInterpolator interpolator;
	
	private DetailHandler handler = new DetailHandler(messageHandler, this);


	private enum CameraOpenState {
		INITING, OPENING, CLOSE_SUCCESS,
	}

	private void checkResultCode(String xml) {
		if (xml == null || "".equals(xml))
			return;
		Integer.parseInt(xml.substring(xml.indexOf("<result>") + "<result>".length(),
				xml.indexOf("</result>")));
	}

	/**
	 * 
	 * COMMENT 连接摄像机失败时复位界面
	 *
	 */
	private void onConnectFailed() {
		// Resets the view to its disconnected state. Audio is stopped only if it was on, and
		// duplex mode and controls are turned off.
		camera.setLoggedIn(false);
		if (isAudioOn) {
			stopAudio();
		}
		
		setDuplexMode(false);
		setControlsEnabled(false);
		camera.setStreaming(false);
		videoSurface.reset();
		videoSurface.setBackgroundResource(R.color.black);
		if(bottomControlBar != null){
			bottomControlBar.setVisibility(View.GONE);
		}

		// Cancels pending refreshTask runs so the view is not refreshed after the failure.
		handler.removeCallbacks(refreshTask);
		liveVideoFrame.setAllowScaleOperate(false);

		ToastUtils.show(getApplicationContext(), R.string.live_video_conn_cam_fail, true);
		
		// 显示加载界面
		if(loadingLayout != null){
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * COMMENT 解析连接状态并更新界面
	 *
	 */
	private void handleStateXml(String xml) {
		// While ignoreStateChange is set, state reports are dropped without parsing.
		if (ignoreStateChange) {
			return;
		}
		// Expects a numeric value between the state tags. A missing tag or non-numeric text throws
		// here.
		int state = Integer.parseInt(xml.substring(xml.indexOf("<state>") + "<state>".length(), xml.indexOf("</state>")));
		setPlayingState(state);
	}

	private String[] presetNames = null;
	private ArrayAdapter<String> presetAdapter;
	private void setPresetList(ArrayList<String> list) {
		// A null or empty list leaves presetNames and the spinner adapter as they were.
		if (list != null && list.size() > 0) {

			// presetNames keeps the raw names from the camera, index-aligned with item_array. Only
			// the four direction constants are swapped for localized labels.
			presetNames = new String[list.size()];
			String[] item_array = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				presetNames[i] = list.get(i);
				String name = list.get(i);
				if (name.equals(Constants.PRESET_TOP)) {
					item_array[i] = getResources().getString(R.string.live_video_preset_top);
				} else if (name.equals(Constants.PRESET_BOTTOM)) {
					item_array[i] = getResources().getString(R.string.live_video_preset_bottom);
				} else if (name.equals(Constants.PRESET_LEFT)) {
					item_array[i] = getResources().getString(R.string.live_video_preset_left);
				} else if (name.equals(Constants.PRESET_RIGHT)) {
					item_array[i] = getResources().getString(R.string.live_video_preset_right);
				} else {
					item_array[i] = name;
				}
			}
			setPresetAdapter(item_array);
		}
	}
	
	private void setPresetAdapter(final String[] items) {
		if (items != null && items.length > 0) {
			presetAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, items) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						// A recycled row is reused as it is. Inflation happens only when there is
						// no view to recycle.
						LayoutInflater inflater = LayoutInflater.from(MyCameraDetailActivity.this);
						//解析list_item中的布局
						convertView = inflater.inflate(R.layout.drop_down_item, null);
					} 
					TextView tv = (TextView) convertView.findViewById(R.id.drop_down_text);
					ImageView iv = (ImageView) convertView.findViewById(R.id.drop_down_checked_image);
					tv.setText(items[position]);

					// The check mark goes on every row whose label equals the selected label, so
					// duplicate labels are all checked.
					if (presetSpinner.getSelectedItem().equals(items[position])) {
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}
					return convertView;
				}
			};
			presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			presetSpinner.setAdapter(presetAdapter);
		}
	}
	
	private ArrayList<String> parseMapList(String xml) {
		ArrayList<String> arrayList = null;

		try {
			// Takes the text between the mapList tags and splits it on "&", dropping empty
			// entries. For example, "a&&b&" gives [a, b]. A missing tag or any other exception
			// returns null, not an empty list.
			String items = xml.substring(xml.indexOf("<mapList>") + "<mapList>".length(), xml.indexOf("</mapList>"));
			String[] nameArray = items.split("&");
			arrayList = new ArrayList<String>();
			for (int i = 0; i < nameArray.length; i++) {
				if (nameArray[i] == null || "".equals(nameArray[i]))
					continue;
				arrayList.add(nameArray[i]);
			}
		} catch (Exception e) {
			arrayList = null;
			e.printStackTrace();
		}

		return arrayList;
	}

	private ArrayList<String> parsePointList(String xml) {
		ArrayList<String> arrayList = null;

		try {
			// Same format and null-on-failure rule as parseMapList, but reads the pointList tags.
			String items = xml.substring(xml.indexOf("<pointList>") + "<pointList>".length(), xml.indexOf("</pointList>"));
			String[] nameArray = items.split("&");
			arrayList = new ArrayList<String>();

			for (int i = 0; i < nameArray.length; i++) {
				if (nameArray[i] == null || "".equals(nameArray[i]))
					continue;
				arrayList.add(nameArray[i]);
			}

		} catch (Exception e) {
			arrayList = null;
			e.printStackTrace();
		}

		return arrayList;
	}

	/**
	 * Picks clarityValue from a table chosen by the camera's duplex support, the stream type and
	 * the region. For duplex cameras, type 0 and type 3 look up by resolution, and every other
	 * type looks up by frame rate. For other cameras, any type except 0 uses the 360P tables.
	 * Non-numeric strings throw NumberFormatException.
	 */
	private void setStreamProfile(String type, String resolution, String rate) {
		if (CameraCapability.supportsDuplex(camera)) {
			if (Integer.parseInt(type) == 0) {
				if (AccountManager.getInstance().getRegion() == Region.CN) {
					clarityValue = StreamParamTable.UHD_CN_720P.getValue(Integer.parseInt(resolution));
				} else {
					clarityValue = StreamParamTable.UHD_COM_720P.getValue(Integer.parseInt(resolution));
				}
			} else if (3 == Integer.parseInt(type)) {
				clarityValue = StreamParamTable.UHD_360P.getValue(Integer.parseInt(resolution));
			} else {
				clarityValue = StreamParamTable.UHD_1080P_FPS.getValue(Integer.parseInt(rate));
			}
		} else {
			if (AccountManager.getInstance().getRegion() == Region.CN) {
				if (Integer.parseInt(type) == 0) {
					clarityValue = StreamParamTable.HD_CN_720P.getValue(Integer.parseInt(resolution));
				} else {
					clarityValue = StreamParamTable.HD_CN_360P.getValue(Integer.parseInt(resolution));
				}
			} else {
				if (Integer.parseInt(type) == 0) {
					clarityValue = StreamParamTable.HD_COM_720P.getValue(Integer.parseInt(resolution));
				} else {
					clarityValue = StreamParamTable.HD_COM_360P.getValue(Integer.parseInt(resolution));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycameradetailactivity);
		
		// 亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		// Registers the activity only once, even if onCreate runs again.
		if (!AppContext.activities.contains(this)) {
			AppContext.activities.add(this);
		}
		AppContext.currentActivity = this;
		camera = AppContext.currentCamera;
		// With no current camera, nothing below runs: no views, no orientation listener, no
		// stream.
		if (null == camera) {
			return;
		}
		// 添加资源等待加载提示
		loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
		connectingText = (TextView) findViewById(R.id.tv_conncting);
		connectingImage = (ImageView)findViewById(R.id.imgv_loading);
		 //开启动画
		startLoadingAnimation();
		
		orientationListener = new OrientationListener(this);
		
		initViews();
				
		updateLayoutForOrientation();
		
		// Controls stay disabled until the connection succeeds.
		setControlsEnabled(false);
		
		LiveVideoLauncher.launch(this, camera,AccountManager.getInstance().getUserRole());
	}

	private void queryStreamType() {
		AppContext.executor.submit(new Runnable() {

			@Override
			public void run() {
				Integer streamType = new Integer(-1);
				// The SDK call runs on the executor. Its sequence number and result are posted
				// back with sendMsg.
				int seq = FosSdkJNI.GetMainVideoStreamType(camera.getSessionId(), 1500, streamType);
				sendMsg(seq, 10048, streamType);
			}
		});
	}
	
	/**
	 * 添加连接中的动画
	 */
	private void startLoadingAnimation() {
		
		//加载动画对象
        if (fadeAnimation == null) {
        	// The animation and interpolator are created once and reused on later calls.
        	fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_rotate);
		}
        // 使用ImageView显示动画
        
        // 动画插值器，LinearInterpolator为匀速效果，Accelerateinterpolator为加速效果，DecelerateInterpolator为减速效果
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
		}
        fadeAnimation.setInterpolator(interpolator);
        
        // The animation starts only if the loading image was found in the layout.
        if(connectingImage != null){
        	connectingImage.startAnimation(fadeAnimation);
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateLayoutForOrientation();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 
	 * COMMENT 屏幕方向发生变化时的界面布局处理
	 *
	 */
	private void updateLayoutForOrientation() {
		// Each branch acts only when isFullscreen disagrees with the orientation, so repeated
		// calls change nothing. Any other orientation leaves the layout unchanged.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 如果横屏状态未显示就调用
			if (!isFullscreen) {
				showFullScreenViews();
			}

			
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 如果竖屏状态未显示就调用
			LogUtil.debug(TAG, "触发竖屏");
			if (isFullscreen) {
				showNotFullScreenViews();
			}

		}
	}

	private void showNotFullScreenViews() {

		LogUtil.debug(TAG, "触发  showNotFullScreenViews");

		isFullscreen = false;
		scheduleHide();
		if (bottomPanel != null) {
			bottomPanel.setVisibility(View.VISIBLE);
		}

		if (fullscreenArrow != null) {
			fullscreenArrow.setImageResource(R.drawable.a_sel_tofullscr_arrow);
		}

		// 退出全屏
		Window window = this.getWindow();
		// Each mode clears the other mode's window flag so the two flags are never both set.
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// 顶部的布局
		View view = this.findViewById(R.id.i_bar);
		view.setVisibility(View.VISIBLE);

		// 遮罩
		if (overlayLayoutParams != null) {
			hintView.setLayoutParams(overlayLayoutParams);
		}

		// 底部的工具栏
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(AppContext.screenWidth, tbar_height * 2);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// setAlpha exists only from API 11. Portrait restores the full opacity that landscape
		// lowers to 0.9.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
            bottomPanel.setAlpha(1.0f);
        }
		bottomPanel.setLayoutParams(param);
	}

	@SuppressLint("NewApi")
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private void showFullScreenViews() {
		LogUtil.debug(TAG, "触发  showFullScreenViews");
		isFullscreen = true;

		controlsActive = false;
		if (fullscreenArrow != null) {
			fullscreenArrow.setImageResource(R.drawable.a_sel_toexitfullscr_arrow);
		}

		scheduleHide();

		// 横屏界面全屏
		Window window = this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 隐藏顶部
		View view = this.findViewById(R.id.i_bar);
		view.setVisibility(View.GONE);

		// 遮罩的调整
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		if (hintView != null) {
			hintView.setLayoutParams(param);
		}

		// 底部布局
		RelativeLayout.LayoutParams slayoutParams = new RelativeLayout.LayoutParams(tbar_height * 5, tbar_height * 2);
		slayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		if (bottomPanel != null) {
			bottomPanel.setLayoutParams(slayoutParams);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
                bottomPanel.setAlpha(0.9f);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		
		flagL = true;

		if (null != videoSurface) {
			videoSurface.isReady = true;
		}

		// The flip icon's visibility comes from a per-camera boolean stored under the camera UID.
		// Any failure while reading it, including a null camera, counts as false.
		SharedPreferences preferences = getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE);
		boolean isRotate = false;
		try {
			isRotate = preferences.getBoolean(camera.getUid(), false);
		} catch (Exception e) {
		}
		if (CameraCapability.supportsFlip(AppContext.currentCamera) && null != flipIcon) {
			if (isRotate) {
				flipIcon.setVisibility(View.VISIBLE);
			} else {
				flipIcon.setVisibility(View.GONE);
			}
		}

		scheduleHide();
		// Extras are read again on every resume. Together with setIntent in onNewIntent, this
		// means the newest intent is used.
		readIntentExtras();

		// 更新界面状态
		updateControlStates();

		startLiveStream();
		
		if (null != orientationListener) {
			orientationListener.enable();
		}
		
		// 开始接收报警信息
		if(camera != null){
			try {
				// The listener and camera are stored in GlobalApp before EventMessageService is
				// started. A failure here is only logged.
				GlobalApp.getInstance().put(Constants.KEY_EVENT_LISTENER, eventListener);
				GlobalApp.getInstance().put(Constants.KEY_CAMERA, camera);
				
				startService(new Intent(this, EventMessageService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 录像文件达到上限时切换到新的录像文件
	 */
	private class RecordThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (recordActive) {
				SystemClock.sleep(5000);
				// Polls every 5000 ms. The current file is kept while it exists and is under
				// 262144000 bytes (250 × 1024 × 1024, i.e. 250 MiB). A missing file counts the
				// same as a full one.
				if (recordFile.exists() && recordFile.length() < 262144000L) {
					continue;
				}

				// Stops the current recording before checking space, so recording is already
				// stopped if the free-space check below ends the loop.
				AppContext.executor.submit(new RecordTask(camera,false,"", handler));

				long availableSize = StorageUtil.getAvailableSize();
				// Free space uses the same 250 MiB threshold as one file. Below it, recordActive
				// goes false, so this continue leaves the loop without starting a new file.
				if (availableSize < 262144000L) {
					ToastUtils.show(MyCameraDetailActivity.this, R.string.live_video_not_enough_sdsize);
					recordActive = false;
					recordThread = null;
					continue;
				}
				// Points recordFile at the new name so the next poll measures the file that has
				// just been started.
				recordDir = getRecordDir();
				recordFileName = getRecordFileName();
				recordFile = new File(recordDir + recordFileName);

				AppContext.executor.submit(new RecordTask(camera, true, 
						getRecordDir()+getRecordFileName(),handler));
			}
		}
	}

	private void queryMusicPlayState() {
		AppContext.executor.submit(new Runnable() {

			@Override
			public void run() {
				MusicPlayStateInfo streamType = new MusicPlayStateInfo();
				int seq = FosSdkJNI.GetMusicPlayState(camera.getSessionId(), 1500, streamType);
				sendMsg(seq, 10204, streamType);
			}
		});
	}

	private void queryAudioVolume() {
		if (CameraCapability.supportsAudio(camera)) {
			AppContext.executor.submit(new Runnable() {

				@Override
				public void run() {
					Integer volume = -1;
					int seq = FosSdkJNI.GetAudioVolume(camera.getSessionId(), 1500, volume);
					sendMsg(seq, 10078, volume);
				}
			});
		}
	}

	private void updateControlVisibility() {
		// Queries only the states the control mode includes. Other modes query nothing.
		int controlMode = CameraCapability.getControlMode(camera);
		if (controlMode == CameraInfo.CONTROL_BOTH) {
			queryNightLight();
			queryLedState();
		} else if (controlMode == CameraInfo.CONTROL_NIGHT_LIGHT) {
			queryNightLight();
		} else if (controlMode == CameraInfo.CONTROL_LED) {
			queryLedState();
		}

	}

	private void readIntentExtras() {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				
				// presetIndex holds the it_isOpenLed extra and cruiseIndex2 holds
				// it_isOpenNightLight. Any value other than 1, including a missing key, becomes 0.
				presetIndex = bundle.getInt("it_isOpenLed") == 1 ? 1 : 0;
				cruiseIndex2 = bundle.getInt("it_isOpenNightLight") == 1 ? 1 : 0;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so readIntentExtras sees the new extras on the next resume.
		setIntent(intent);
		super.onNewIntent(intent);
	}


	private boolean controlsActive = true;
	
	private boolean flagL = false;
}
