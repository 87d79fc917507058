package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.CruiseMapList;
import com.fos.sdk.FosEvet_Data;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.MusicPlayStateInfo;
import com.fos.sdk.ResetPointList;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.event.EventCallback;
import com.zendevo.cloudipc.handler.EventListener;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/** 镜像开关 */
	private Button mirrorButton = null;
	/** 翻转开关 */
	private Button flipButton = null;
	/** 刷新间隔（秒） */
	private int displayMode = 1;
	private boolean ignoreIrEvents = false;
	private boolean isAudioOn = false;
	/**
	 * Last IR selection, applied to presetRadioGroup whenever it exists.
	 */
	private int defaultIrId = R.id.rb_ir_auto;

	private enum CameraOpenState {
		INITING, OPENING, CLOSE_SUCCESS
	}

	/** 摄像机相关信息 */
	CameraInfo camera = null;
	private boolean audioEnabled = false;
    private boolean audioReady = false;
	private String[] cruiseMapNames = null;
	private String[] presetNames = null;
	private boolean recordActive = false;
	private int cruiseIndex = 0;

	private String lastText = "";
	private int clarityValue = 0;
	/**
	 * Stays -1 until a stream type event arrives; only values of 0 or more update the profile.
	 */
	private int streamType = -1;
	private boolean isTouching = false;
	public int flipState = -1;
	public int flipState2 = -1;
	public int presetIndex = -1;
	public int cruiseIndex2 = -1;
	FrameLayout.LayoutParams layoutParams;
	private SeekBar musicSeekBar;
	public Integer musicVolume;

	/**
	 * SDK event callbacks. Views may still be null when an event arrives, so each update checks
	 * first.
	 */
	private EventListener eventListener = new EventListener(new EventCallback() {
		@Override
		public void onAlarmEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

		@Override
		public void onVolumeEvent(FosEvet_Data paramFosEvet_Data) {
			String getVolumeData = new String(paramFosEvet_Data.data);
			if (!TextUtils.isEmpty(getVolumeData)) {
				// The text between <volume> and </volume> must be an integer. For example,
				// "<volume>35</volume>" sets the seek bar to 35.
				musicVolume = Integer.parseInt(getVolumeData.substring(getVolumeData.indexOf("<volume>") + "<volume>".length(), getVolumeData.indexOf("</volume>")));

				if (musicSeekBar != null && musicVolume != null) {
					musicSeekBar.setProgress(musicVolume);
				}
			}
		}

		@Override
		public void onMotionDetectEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

        @Override
        public void onInfraLedEvent(FosEvet_Data data) {
           // While ignoreIrEvents is set, incoming IR reports do not overwrite defaultIrId or the
           // radio selection.
           if (!ignoreIrEvents) {
            	String irXmlData = new String(data.data);
            	LogUtil.debug("MyCameraDetailActivity", irXmlData);
            	if (!TextUtils.isEmpty(irXmlData)) {
            	    // Mode 0 selects auto and mode 2 selects schedule. For any other mode, the
            	    // <state> value chooses: "0" selects rb_ir_on, anything else rb_ir_off.
            	    if ("0".equals(irXmlData.substring(irXmlData.indexOf("<mode>") + "<mode>".length(), irXmlData.indexOf("</mode>")))) {
                        defaultIrId = R.id.rb_ir_auto;
                    } else if ("2".equals(irXmlData.substring(irXmlData.indexOf("<mode>") + "<mode>".length(), irXmlData.indexOf("</mode>")))) {
                        defaultIrId = R.id.rb_ir_schedule;
                    } else {
                    	/** 如果不是自动或计划模式，判断当前是否开灯 */
                    	String isOpenLed = irXmlData.substring(irXmlData.indexOf("<state>") + "<state>".length(), irXmlData.indexOf("</state>"));
                    	if ("0".equals(isOpenLed)) {
                    		defaultIrId = R.id.rb_ir_on;
                    	} else {
                    		defaultIrId = R.id.rb_ir_off;
                    	}
                       }

                    // The IR choice is kept in defaultIrId even when the group is not yet
                    // available.
                    if (presetRadioGroup != null) {
                        presetRadioGroup.setCheckedId(defaultIrId);
                    }
            	
                 }
               }
             }

		@Override
		public void onOsdEvent(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onPresetListEvent(FosEvet_Data paramFosEvet_Data) {
			try {
				// Preset and cruise lists arrive GB2312-encoded. The parsed list is stored even
				// when no adapter exists yet.
				String xml = new String(paramFosEvet_Data.data, "GB2312");
				cruiseMapNames2 = parsePointList(xml);
				if (presetAdapter != null) {
					setPresetList(cruiseMapNames2);
				}
			} catch (Exception localException3) {
				localException3.printStackTrace();
			}
		}

		@Override
		public void onCruiseListEvent(FosEvet_Data paramFosEvet_Data) {
			try {
				String xml = new String(paramFosEvet_Data.data, "GB2312");
				// 获取智巡
				cruiseNames = parseMapList(xml);
				if (adapter2 != null) {
					setCruiseList(cruiseNames);
				}
			} catch (Exception localException2) {
				localException2.printStackTrace();
			}
		}

		@Override
		public void onMirrorFlipEvent(FosEvet_Data eventData) {
			String xml = new String(eventData.data);
			try {
				// flipState2 carries isMirror and flipState carries isFlip. A button is selected
				// only when its value is exactly 1.
				flipState2 = Integer.parseInt(xml.substring(xml.indexOf("<isMirror>") + "<isMirror>".length(), xml.indexOf("</isMirror>")));
				flipState = Integer.parseInt(xml.substring(xml.indexOf("<isFlip>") + "<isFlip>".length(), xml.indexOf("</isFlip>")));

				if (mirrorButton != null) {
					mirrorButton.setSelected(flipState2 == 1);
				}
				if (flipButton != null) {
					flipButton.setSelected(flipState == 1);
				}
			} catch (Exception e) {
				// On any parse failure both states fall back to 0, and the buttons keep their
				// previous look.
				flipState2 = 0;
				flipState = 0;
			}
		}
		
		@Override
		public void onVideoStreamParamEvent(FosEvet_Data paramFosEvet_Data) {
			lastText = new String(paramFosEvet_Data.data);
			queryStreamType();
		}

		@Override
		public void onSubStreamParamEvent(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onImageParamEvent(FosEvet_Data paramFosEvet_Data) {

		}

		@Override
		public void onSoundDetectEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

		/** 码流切换 */
		@Override
		public void onStreamTypeEvent(FosEvet_Data data) {
			String streamInfo = new String(data.data);
			LogUtil.debug("MyCameraDetailActivity", "onStreamTypeEventChg = " + streamInfo);

			// lastText is filled only by onVideoStreamParamEvent, so stream switches are ignored
			// until the parameters have arrived once.
			if (!lastText.equals("")) {
				// A missing tag, a non-numeric streamType or an index past the split array throws
				// here. The empty catch then leaves the profile and clarityBar unchanged.
				try {
					String streamTypeTemp = streamInfo.substring(
							streamInfo.indexOf("<streamType>")
									+ "<streamType>".length(),
							streamInfo.indexOf("</streamType>"));
					streamType = Integer.parseInt(streamTypeTemp);

					if (streamType >= 0) {
						// Each tag in lastText holds one value per stream, joined by "&", indexed
						// by streamType. For example, "a&b&c" with streamType 1 gives "b".
						String[] resolution = lastText.substring(
								lastText.indexOf("<resolution>")
										+ "<resolution>".length(),
								lastText.indexOf("</resolution>")).split("&");
						String[] bitRate = lastText.substring(
								lastText.indexOf("<bitRate>")
										+ "<bitRate>".length(),
								lastText.indexOf("</bitRate>")).split("&");
						String[] frameRate = lastText.substring(
								lastText.indexOf("<frameRate>")
										+ "<frameRate>".length(),
								lastText.indexOf("</frameRate>")).split("&");

						setStreamProfile(resolution[streamType],
								bitRate[streamType], frameRate[streamType]);
						LogUtil.debug("MyCameraDetailActivity", "SDK 返回的清晰度 = " + clarityValue);
						if (clarityBar != null) {
							LogUtil.debug("MyCameraDetailActivity", "sb_hdsd 设置 SDK 返回的清晰度 = " + clarityValue);
							clarityBar.setProgress(clarityValue);
						}
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onNetworkEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

		@Override
		public void onPtzSpeedEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

		@Override
		public void onPrivacyEvent(FosEvet_Data paramFosEvet_Data) {

		}

		@Override
		public void onResultEvent(FosEvet_Data data) {
			String xml = new String(data.data);
			checkResultCode(xml);
		}

		@Override
		public void onRecordErrorEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
			handleLiveStop(false);
			refreshPlayback();
		}

		@Override
		public void onRecordNoSpaceEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
			ToastUtils.show(getApplicationContext(),
					R.string.live_video_not_enough_sdsize);
			handleLiveStop(false);
		}

		@Override
		public void onRecordCompleteEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
			// Message 1141 is sent before the record flags are cleared.
			handler.sendEmptyMessage(1141);
			if (isTouching) {
				isTouching = false;
			}
			// Clearing these lets RecordThread's loop end and a new thread be created on the next
			// start.
			recordActive = false;
			recordThread = null;
			refreshPlayback();
		}

		@Override
		public void onRecordFailEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
			handleLiveStop(false);
		}

		@Override
		public void onRecordInterruptEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
			handleLiveStop(false);
		}

		@Override
		public void onDeviceStateEvent(FosEvet_Data eventData) {
			String xml = new String(eventData.data);
			handleStateXml(xml);
		}

		@Override
		public void onTemperatureEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

		@Override
		public void onHumidityEvent(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onIoAlarmEvent(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onSdCardEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

		@Override
		public void onWifiEvent(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onUpgradeEvent(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onTalkEvent(FosEvet_Data paramFosEvet_Data) {
			LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
		}

		@Override
		public void onProductAllInfoEvent(FosEvet_Data data) {
			String productAllInfo = new String(data.data);
			LogUtil.info("MyCameraDetailActivity", "getEvent productAllInfo:" + productAllInfo);
			if (TextUtils.isEmpty(productAllInfo)) {
				// Empty product info marks all three bits as -1, kept apart from a parsed 0.
				AppContext.deviceInfo.setAmbarellaBit1(-1);
				AppContext.deviceInfo.setAmbarellaBit2(-1);
				AppContext.deviceInfo.setAmbarellaBit4(-1);
			} else {
				try {
					// Each bit of ambarellaFlag maps to its own 0/1 field. For example, flag 5
					// (binary 101) gives Bit1 = 1, Bit2 = 0, Bit4 = 1. A parse failure leaves the
					// previous values in place.
					int ambarellaFlag = Integer.parseInt(productAllInfo.substring(productAllInfo.indexOf("<ambarellaFlag>") + "<ambarellaFlag>".length(), productAllInfo.indexOf("</ambarellaFlag>")));
					if ((ambarellaFlag & 1) == 0) {
						AppContext.deviceInfo.setAmbarellaBit1(0);
					} else {
						AppContext.deviceInfo.setAmbarellaBit1(1);
					}

					if ((ambarellaFlag & 2) == 0) {
						AppContext.deviceInfo.setAmbarellaBit2(0);
					} else {
						AppContext.deviceInfo.setAmbarellaBit2(1);
					}

					if ((ambarellaFlag & 4) == 0) {
						AppContext.deviceInfo.setAmbarellaBit4(0);
					} else {
						AppContext.deviceInfo.setAmbarellaBit4(1);
					}

				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onSessionEvent(FosEvet_Data paramFosEvet_Data) {

		}

	});
	private DetailHandler handler = new DetailHandler(messageHandler, this);

	private RelativeLayout.LayoutParams overlayLayoutParams;
	public boolean autoRotate = false;
	private boolean videoOpened = false;
	private boolean talkOpened = false;
	private boolean controlsActive = true;
	private boolean ptzMoving = false;
	private boolean streamChanging = false;

	/** 定时刷新，按刷新间隔重复投递 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// 10087 is sent only while audio is enabled; 10086 is sent on every tick.
			if (audioEnabled) {
				handler.sendEmptyMessage(10087);
			}
			// Reposts itself before sending, so the cycle keeps running until the runnable is
			// removed from the handler. The delay is displayMode seconds, e.g. 1 gives 1000 ms.
			handler.postDelayed(refreshRunnable, displayMode * 1000);
			Message message = handler.obtainMessage();
			message.what = 10086;
			handler.sendMessage(message);
		}
	};

	/** 页面控件容器 */
	private RelativeLayout audioLayout;
	private View bottomBar;
	private ViewStub bottomBarStub;
	private ViewStub emptyStub;
	private ViewStub controlStub2;
	private View centerView;
	private View controlPanel;
	private View controlPanel2;
	private ViewStub controlStub;
	private ViewStub cruiseStub;
	private View cruisePanel;
	private RelativeLayout recordLayout;
	private LiveVideoFrame liveVideoFrame;

	private View bottomView;
	private ViewStub bottomStub;

	/** 灯设置 */
	private MultiLineRadioGroup presetRadioGroup;
	private ImageView recordIcon;
	private ImageView musicPlayIcon;
	private SeekBar clarityBar;
	private Spinner cruiseSpinner;
	private ArrayAdapter<String> presetAdapter;
	private ArrayAdapter<String> adapter2;
	private MusicPlayStateInfo musicState;
	private ArrayList<String> cruiseMapNames2;
	private ArrayList<String> cruiseNames;
	private RecordThread recordThread;

	/** 每5秒检查录像文件，超过250M或文件不存在时重新开始录像 */
	private class RecordThread extends Thread {
		/**
		 * Must be assigned before start(); run() reads it on every pass.
		 */
		MyCameraDetailActivity activity;

		@Override
		public void run() {
			super.run();
			while (activity.recordActive) {
				SystemClock.sleep(5000);
				if (activity.recordFile.exists()
						&& activity.recordFile.length() < 250 * 1024 * 1024) {
					continue;
				}
				// The close request is submitted before the free-space check, so the running
				// segment is ended even when recording then stops for lack of space.
				AppContext.threadPool.submit(new RecordTask(activity.camera, false,
						"", activity.handler));
				// sd卡剩余容量小于250M
				if (StorageUtil.getAvailableSize() < 250 * 1024 * 1024) {
					ToastUtils.show(activity,
							R.string.live_video_not_enough_sdsize);
					activity.recordActive = false;
					activity.recordThread = null;
					continue;
				}
				activity.recordDir = activity.getRecordDir();
				activity.recordFileName = activity.getRecordFileName();
				activity.recordFile = new File(activity.recordDir
						+ activity.recordFileName);
				AppContext.threadPool.submit(new RecordTask(activity.camera, true,
						activity.getRecordDir()
								+ activity.getRecordFileName(),
						activity.handler));
			}
		}

	}

	private void openVideo() {
		AppContext.threadPool.submit(new Runnable() {

			@Override
			public void run() {
				LogUtil.debug("MyCameraDetailActivity","开始打开视频");
                // Runs on the thread pool so the blocking open stays off the UI thread. The result
                // is handed back as message 10009.
                int result = FosSdkJNI.OpenVideo(camera.getHandle(), 0, 3000);
                LogUtil.debug("MyCameraDetailActivity","打开视频结束 ， 打开结果： "+result);
                sendMsg(result, 10009, null);
			}
		});
	}

	/** 设置音乐播放状态 */
	private void setPlayingState(int isPlaying) {
		// Creates default state on first use so the fields below can be written.
		if (musicState == null) {
			resetMusicState();
		}
		// Both audio flags are cleared on every state change, whatever the new state is.
		isAudioOn = false;
		audioReady = false;
		// Only 1 counts as playing; any other value is stored as 0.
		if (isPlaying == 1) {
			if (musicPlayIcon != null) {
				musicPlayIcon.setSelected(true);
			}

			musicState.isPlaying = 1;
		} else {
			if (musicPlayIcon != null) {
				musicPlayIcon.setSelected(false);
			}
			musicState.isPlaying = 0;
		}
	}

	private void resetMusicState() {
		musicState = new MusicPlayStateInfo();
		musicState.index = 0;
		musicState.isPlaying = 0;
		musicState.listName = "default";
		musicState.mode = 3;
		musicState.musicTotal = 0;
	}

	private void handleCruiseMessage(Message message) {
		// The selection index returns to 0 on every new cruise list, including an empty one.
		cruiseIndex = 0;
		CruiseMapList cruiseList = (CruiseMapList) message.obj;
		// 获取智巡列表,如果有点，有名字才有效
		if (cruiseList == null || cruiseList.cruiseMapCnt <= 0
				|| cruiseList.cruiseMapName == null
				|| cruiseList.cruiseMapName.length <= 0) {
			resetCruiseState();
			return;
		}
		// cruiseMapNames keeps the raw names from the device, while the spinner shows the
		// translated ones. Index i refers to the same entry in both.
		cruiseMapNames = cruiseList.cruiseMapName;

		String[] cruiseSpinnerList = new String[cruiseList.cruiseMapCnt];
		// 如果不同语言需要添加多语言
		for (int index = 0; index < cruiseList.cruiseMapName.length; index++) {
			String name = cruiseList.cruiseMapName[index];
			if (name.equals("Vertical")) {
				// 多语言翻译垂直巡航名称
				name = getResources().getString(
						R.string.live_video_cruise_vertical);
			} else if (name.equals("Horizontal")) {
				// 多语言翻译水平巡航名称
				name = getResources().getString(
						R.string.live_video_cruise_horizontal);
			}
			cruiseSpinnerList[index] = name;
		}
		setCruiseAdapter(cruiseSpinnerList);// 设置智巡列表
	}

	/** 设置巡航 */
	private void setCruiseAdapter(String[] strArr) {
		// A null or empty array leaves the current adapter in place.
		if (strArr != null && strArr.length > 0) {
			// Final copy for use inside the anonymous adapter.
			final String[] names = strArr;
			adapter2 = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_item, strArr) {

				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(
								MyCameraDetailActivity.this).inflate(
								R.layout.drop_down_item, null);
					}
					TextView textView = (TextView) convertView
							.findViewById(R.id.drop_down_text);
					ImageView checkedImage = (ImageView) convertView
							.findViewById(R.id.drop_down_checked_image);

					textView.setText(names[position]);

					// The check mark is matched by display text, so it compares against the
					// translated names, not cruiseMapNames.
					if (cruiseSpinner.getSelectedItem().equals(
							names[position])) {
						checkedImage.setVisibility(View.VISIBLE);
					} else {
						checkedImage.setVisibility(View.GONE);
					}

					return convertView;
				}
			};
			cruiseSpinner.setAdapter(adapter2);
		}
	}

	private void setCruiseList(ArrayList<String> cruiseList) {
		if (cruiseList != null && cruiseList.size() > 0) {
			String[] names = new String[cruiseList.size()];
			// Rebuilt on each call so raw names and displayed names stay the same length and
			// order.
			cruiseMapNames = new String[cruiseList.size()];
			for (int index = 0; index < cruiseList.size(); index++) {
				String name = cruiseList.get(index);
				cruiseMapNames[index] = name;
				if (name.equals("Vertical")) {
					// 垂直巡航名称
					names[index] = getResources().getString(
							R.string.live_video_cruise_vertical);
				} else if (name.equals("Horizontal")) {
					// 水平巡航名称
					names[index] = getResources().getString(
							R.string.live_video_cruise_horizontal);
				} else {
					names[index] = name;
				}
			}
			setCruiseAdapter(names);
		}
	}

	private void handleResetPointMessage(Message message) {
		ResetPointList pointMessage = (ResetPointList) message.obj;

		// 获取预置位列表,如果有点，有名字才有效
		if (pointMessage == null || pointMessage.pointCnt <= 0
				|| pointMessage.pointName == null
				|| pointMessage.pointName.length <= 0) {
			// Unlike the cruise list, an empty preset list keeps the previous presets and adapter.
			return;
		}
		// presetNames keeps the device's raw names; only strArr is translated for display.
		presetNames = pointMessage.pointName;
		String[] strArr = new String[pointMessage.pointName.length];
		// 需要添加多语言才可以支持其他语言，默认英文
		for (int index = 0; index < pointMessage.pointName.length; index++) {
			String name = pointMessage.pointName[index];
			if (name.equals(Constants.PRESET_TYPE_TOP)) {
				// 多语言翻译上预置位名称
				name = getResources().getString(R.string.live_video_preset_top);
			} else if (name.equals(Constants.PRESET_TYPE_BOTTOM)) {
				// 多语言翻译下预置位名称
				name = getResources().getString(
						R.string.live_video_preset_bottom);
			} else if (name.equals(Constants.PRESET_TYPE_LEFT)) {
				// 多语言翻译左预置位名称
				name = getResources()
						.getString(R.string.live_video_preset_left);
			} else if (name.equals(Constants.PRESET_TYPE_RIGHT)) {
				// 多语言翻译右预置位名称
				name = getResources().getString(
						R.string.live_video_preset_right);
			}
			strArr[index] = name;
		}

		setPresetAdapter(strArr);// 设置预置位列表
	}

}
