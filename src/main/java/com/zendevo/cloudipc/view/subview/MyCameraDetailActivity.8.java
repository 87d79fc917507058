package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.entrematic.camera.R;
import com.fos.sdk.CruiseMapList;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ResetPointList;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.common.CameraCapability;
import com.zendevo.cloudipc.entity.CameraInfo;
import com.zendevo.cloudipc.entity.DeviceTypeMapper;
import com.zendevo.cloudipc.entity.UserRole;
import com.zendevo.cloudipc.extend.AudioThread;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.task.AudioTask;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.task.TalkTask;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Live view screen for one camera: audio playback, two-way talk, snapshots, local recording and
 * the IR, HD/SD, cruise and PTZ panels. Panels are ViewStubs inflated on first open, and each one
 * hides controlPanel while it is shown.
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private View optionPanel;
    private ViewStub optionPanelStub;
    private RelativeLayout audioLayout;
    private ImageView audioIcon;
    private RelativeLayout secondToolLayout;
    private ImageView secondToolIcon;
    private RelativeLayout recordLayout;
    private ImageView recordIcon;
    private RelativeLayout fourthToolLayout;
    private ImageView fourthToolIcon;
    private RelativeLayout fifthToolLayout;
    private ImageView fifthToolIcon;
    private RelativeLayout sixthToolLayout;
    private ImageView sixthToolIcon;
    private RelativeLayout seventhToolLayout;
    private ImageView seventhToolIcon;
    private RelativeLayout toolbarLayout;
    FrameLayout.LayoutParams layoutParams;
    private RecordThread recordThread;
    private ImageButton audioButton;
    private ImageButton fullScreenAudioButton;
    private RadioGroup hdSdGroup;
    private MultiLineRadioGroup presetRadioGroup;
    private ImageButton controlButton;
    private ImageButton mirrorButton2;
    private ImageButton focusAddButton;
    private ImageButton controlButton2;
    private LinearLayout controlBar;
    private ImageButton nextButton;
    private ImageButton preButton;
    private ImageButton ptzLeftButton;
    private ImageButton ptzRightButton;
    private ImageButton ptzCenterButton;
    private Spinner cruiseSpinner;
    private ImageButton presetRunButton;
    private ImageButton presetAddButton;
    private ImageButton presetReduceButton;
    private Spinner presetSpinner;
    private ImageButton cruiseRunButton;
    private ImageButton cruiseStopButton;
    private SeekBar clarityBar;
    private int itemSize;
    private RelativeLayout overlayLayout;
    private ImageView flowHint;
    private Chronometer recordTimer;
    private ArrayList<String> cruiseMapNames2;
    private ArrayList<String> cruiseNames;
    private LiveVideoFrame liveVideoFrame;
    private VideoSurfaceView videoSurface;
    private View controlPanel;
    private View controlPanel2;
    private ViewStub controlStub2;
    private View bottomView;
    private ViewStub controlStub;
    private View cruisePanel;
    private ViewStub cruiseStub;
    private View ptzPanel;
    private ViewStub ptzStub;
    private Button mirrorButton = null;
    private Button flipButton = null;
    CameraInfo camera = null;// 摄像机对象
    private boolean audioOn = false;// 音频是否打开
    private boolean audioResumeAfterTalk = false;// 通话结束后恢复音频播放
    /**
     * Despite the name, this holds the recording switch: toggleRecord flips it only after a start
     * or stop actually went ahead.
     */
    private boolean audioEnabled = false;// 录像开关状态
    private AudioThread audioThread = null;// 音频线程
    private String recordDir = "";// 录像存放的文件路径
    private String recordFileName = "";// 录像文件名
    /**
     * Loop condition of RecordThread; clearing it lets that thread exit after its current 5-second
     * sleep.
     */
    private boolean recordActive = false;// 正在录像
    /**
     * Counts cruise-map requests only, but both cruise-map and preset-list requests stop once it
     * reaches 3.
     */
    private int cruiseIndex = 0;// 巡航列表请求次数
    private boolean snapPending = false;// 正在截屏
    private int clarityValue = 0;// 清晰度进度值
    private int audioMode = -1;// 音频方式
    private boolean isTouching = false;
    private int defaultIrId = R.id.rb_ir_auto;// 默认为自动

    private DetailHandler handler = new DetailHandler(handlerCallback, this);
    private boolean flagL = false;

    /**
     * Marks the camera as in-setting and paused before any branch, so this happens even when the
     * error path is taken.
     */
    private void checkAdminPermission() {
        camera.setInSetting(true);
        camera.setPaused(true);
        if (flagL) {
            if (camera.getUserRole() == UserRole.ADMIN) {
                // An empty account string sends an admin to ModifyAccountActivity; any other value
                // reloads the device.
                if (camera.getAccountInfo().equals("")) {
                    Intent setParam = new Intent();
                    setParam.setClass(this, ModifyAccountActivity.class);
                    startActivity(setParam);
                } else {
                    reloadDevice();
                }
            } else {
                showErrorAndStop(R.string.fs_setup_permission_err);
            }
        } else {
            showErrorAndStop(0);
        }
    }

    /**
     * Acts only when the button state agrees with audioOn, so a tap while the two disagree does
     * nothing.
     */
    private void onFullScreenAudioClick() {
        if (camera.isConnected()) {
            if (audioOn) {
                if (fullScreenAudioButton != null && fullScreenAudioButton.isSelected()) {
                    requestStopAudio();
                }
            } else if (fullScreenAudioButton != null && !fullScreenAudioButton.isSelected()) {
                requestStartAudio();
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    private void onAudioClick() {
        if (camera.isConnected()) {
            if (audioOn) {
                if (audioButton != null && audioButton.isSelected()) {
                    requestStopAudio();
                }
            } else if (audioButton != null && !audioButton.isSelected()) {
                requestStartAudio();
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    /**
     * Only submits the request; the UI and playback change later through the handler reply.
     */
    private void requestStartAudio() {
        LogUtil.info("MyCameraDetailActivity", "  \u5f00\u59cb\u97f3\u9891");
        ToastUtils.show(this, getResources().getString(R.string.live_video_start_audio));
        AppContext.executor.submit(new AudioTask(camera, true, handler));
    }

    private void requestStopAudio() {
        LogUtil.info("MyCameraDetailActivity", " \u505c\u6b62\u97f3\u9891");
        ToastUtils.show(this, getResources().getString(R.string.live_video_stop_audio));
        AppContext.executor.submit(new AudioTask(camera, false, handler));
    }

    // 关闭音频播放
    private void stopAudio() {
        if (fullScreenAudioButton != null) {
            fullScreenAudioButton.setSelected(false);
        }
        if (audioIcon != null) {
            audioIcon.setSelected(false);
        }
        if (audioButton != null) {
            audioButton.setSelected(false);
        }
        // Mode 1 plays through the SDK's AEC audio path, so there is no AudioThread to stop.
        if (1 == audioMode) {
            FosSdkJNI.AecCloseAudio();
        } else if (audioThread != null) {
            // Clears running first, then waits for the thread to end before releasing it.
            audioThread.running = false;
            if (audioThread != null) {
                while (true) {
                    try {
                        // An interrupt does not end the wait; the loop retries join until the
                        // thread has finished.
                        audioThread.join();
                        break;
                    } catch (InterruptedException e) {
                        // 继续等待音频线程结束
                    }
                }
            }
            audioThread.release();
            audioThread = null;
        }
    }

    // 开启音频播放
    private void startAudio() {
        if (fullScreenAudioButton != null) {
            fullScreenAudioButton.setSelected(true);
        }
        if (audioIcon != null) {
            audioIcon.setSelected(true);
        }
        if (audioButton != null) {
            audioButton.setSelected(true);
        }
        if (1 == audioMode) {
            FosSdkJNI.AecOpenAudio();
        } else if (audioThread == null) {
            audioThread = new AudioThread(camera.getHandle());
            audioThread.running = true;
            audioThread.init();
            audioThread.start();
        }
    }

    // 开始对讲，keepAudio为false时先暂停音频播放
    private void startTalk(boolean keepAudio) {
        if (camera.isConnected()) {
            if (camera.getProductInfo() != null && camera.getProductInfo().talkFlag == 1) {
                // With keepAudio false, remember whether playback was on so stopTalk can bring it
                // back after the talk ends.
                if (!keepAudio) {
                    if (audioOn) {
                        audioResumeAfterTalk = true;
                        stopAudio();
                    } else {
                        audioResumeAfterTalk = false;
                    }
                }
                AppContext.executor.submit(new TalkTask(camera, true, handler));
            } else {
                ToastUtils.show(this, R.string.live_video_no_support);
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    // 结束对讲，keepAudio为false时恢复之前暂停的音频播放
    private void stopTalk(boolean keepAudio) {
        if (camera.isConnected()) {
            if (camera.getProductInfo() != null && camera.getProductInfo().talkFlag == 1) {
                // Playback resumes before the talk-stop request is submitted.
                if (!keepAudio && audioResumeAfterTalk) {
                    startAudio();
                }
                AppContext.executor.submit(new TalkTask(camera, false, handler));
                return;
            }
            ToastUtils.show(this, R.string.live_video_no_support);
            return;
        }
        ToastUtils.show(this, R.string.live_video_conn_device);
    }

    // 截屏
    private void takeSnapshot() {
        if (camera.isConnected()) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Ignores further taps while a snapshot is pending.
                if (!snapPending) {
                    snapPending = true;
                    videoSurface.snapshot();
                    liveVideoFrame.showSnapEffect();
                }
            } else {
                ToastUtils.show(this, R.string.live_video_not_find_sdcard);
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    private void toggleRecord() {
        // With a null camera, the device-type and connection checks are skipped.
        if (camera != null) {
            if (camera.getDeviceType() == DeviceTypeMapper.MJ.getValue()) {
                recordActive = false;
                recordThread = null;
                // isTouching is consumed here, so one touch shows at most one toast.
                if (isTouching) {
                    isTouching = false;
                    ToastUtils.show(this, R.string.live_video_not_support_record);
                }
                return;
            } else if (!camera.isConnected()) {// 设备不在线
                recordActive = false;
                recordThread = null;
                if (isTouching) {
                    isTouching = false;
                    ToastUtils.show(this, R.string.live_video_conn_device);
                }
                return;
            }
        }
        if (audioEnabled) {// 录像已开启
            stopRecord(false);
        } else {// 录像已关闭
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.show(this, R.string.live_video_not_find_sdcard);
                return;
            }
            // 262144000 = 250 × 1024 × 1024, i.e. 250 MB must be free before recording starts.
            // This is the same limit RecordThread uses.
            if (StorageUtil.getAvailableSize() < 262144000) {// 存储空间不足
                if (isTouching) {
                    isTouching = false;
                    ToastUtils.show(this, R.string.live_video_not_enough_sdsize);
                }
                return;
            }
            startRecord();
        }
        // Reached only when a start or stop went ahead; every early return leaves the switch
        // unchanged.
        audioEnabled = !audioEnabled;
    }

    private void startRecord() {
        // The record control stays disabled until message 1140 is handled. That message is posted
        // from the executor after a 2-second sleep, not from the UI thread.
        recordLayout.setEnabled(false);
        recordIcon.setEnabled(false);
        AppContext.executor.submit(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                handler.sendEmptyMessage(1140);
            }
        });
        recordActive = true;
        if (isTouching) {
            isTouching = false;
            ToastUtils.show(this, getResources().getString(R.string.live_video_start_record));
        }
        // The path is dir + timestamp with no extension, at one-second resolution, so two starts
        // in the same second get the same name.
        recordDir = getRecordDir();
        recordFileName = getRecordFileName();
        AppContext.executor.submit(new RecordTask(camera, true, recordDir + recordFileName, handler));
    }

    /**
     * With force set, the SDK stop call runs synchronously on the calling thread; otherwise a stop
     * RecordTask is queued on the executor.
     */
    private void stopRecord(boolean force) {
        handler.sendEmptyMessage(1141);
        if (isTouching) {
            isTouching = false;
            ToastUtils.show(this, getResources().getString(R.string.live_video_stop_record));
        }
        recordActive = false;
        recordThread = null;
        if (force) {
            int iRet = FosSdkJNI.StopRecord(camera.getHandle());
            LogUtil.info("MyCameraDetailActivity", "Force to stop record , stop result = " + iRet);
        } else {
            AppContext.executor.submit(new RecordTask(camera, false, "", handler));
        }
        overlayLayout.setVisibility(View.INVISIBLE);
        flowHint.setVisibility(View.INVISIBLE);
        // The timer base is reset to now before stopping, so it reads zero the next time it is
        // shown.
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.stop();
    }

    private String getRecordDir() {
        String recordDir;
        // Ends with a separator so a file name can be appended directly. The directory is made if
        // missing.
        recordDir = AppContext.rootPath
                + "VideoEntrematic" + File.separator + camera.getUid() + File.separator;
        File f = new File(recordDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return recordDir;
    }

    private String getRecordFileName() {
        // Locale.US keeps the digits ASCII whatever the device language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        Date curDate = new Date();
        return formatter.format(curDate);
    }


    /**
     * Resets the icon and the recording flags but does not touch audioEnabled.
     */
    private void resetRecordButton() {
        recordIcon.setBackgroundResource(R.drawable.a_sel_ipc_video);
        recordThread = null;
        recordActive = false;
    }

    // 显示红外设置面板
    private void showIrPanel() {
        // 初次打开面板
        if (controlStub2.getVisibility() != View.VISIBLE) {
            if (controlStub2 != null) {
                controlStub2.setVisibility(View.VISIBLE);
            }
            controlPanel2 = findViewById(R.id.fl_ir);
            findViewById(R.id.rb_ir_auto).setOnClickListener(this);
            findViewById(R.id.rb_ir_on).setOnClickListener(this);
            findViewById(R.id.rb_ir_off).setOnClickListener(this);
            findViewById(R.id.rb_ir_schedule).setOnClickListener(this);
            findViewById(R.id.btn_close_ir).setOnClickListener(this);
            // This field holds the IR radio group rg_ir.
            presetRadioGroup = (MultiLineRadioGroup) findViewById(R.id.rg_ir);
        }
        if (controlPanel2 != null) {
            controlPanel2.setLayoutParams(layoutParams);
            controlPanel2.setVisibility(View.VISIBLE);
        }
        if (controlPanel != null) {
            controlPanel.setVisibility(View.INVISIBLE);
        }
        // Every open re-checks defaultIrId rather than keeping the last choice.
        if (presetRadioGroup != null) {
            presetRadioGroup.check(defaultIrId);
        }
    }

    // 显示高清标清设置面板
    private void showHdSdPanel() {
        if (camera != null && camera.isConnected()) {
            // 初次打开面板
            if (controlStub.getVisibility() != View.VISIBLE) {
                if (controlStub != null) {
                    controlStub.setVisibility(View.VISIBLE);
                }
                bottomView = findViewById(R.id.fl_hd_sd);
                hdSdGroup = (RadioGroup) findViewById(R.id.rg_hdsd);
                findViewById(R.id.rb_ipc_hd).setOnClickListener(this);
                findViewById(R.id.rb_ipc_sd).setOnClickListener(this);
                findViewById(R.id.btn_close_hd).setOnClickListener(this);
                clarityBar = (SeekBar) findViewById(R.id.sb_hdsd);
                clarityBar.setOnSeekBarChangeListener(this);
            }
            if (bottomView != null) {
                bottomView.setLayoutParams(layoutParams);
                bottomView.setVisibility(View.VISIBLE);
            }
            if (controlPanel != null) {
                controlPanel.setVisibility(View.INVISIBLE);
            }
            // Every open restores the bar to the last stored clarityValue.
            clarityBar.setProgress(clarityValue);
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    // 显示巡航设置面板
    private void showCruisePanel() {
        if (camera.isConnected()) {
            // 初次打开面板
            if (cruiseStub.getVisibility() != View.VISIBLE) {
                if (cruiseStub != null) {
                    cruiseStub.setVisibility(View.VISIBLE);
                }
                cruisePanel = findViewById(R.id.fl_cruise);
                cruiseSpinner = (Spinner) findViewById(R.id.sp_cruise);
                presetRunButton = (ImageButton) findViewById(R.id.imgbtn_preset_run);
                presetReduceButton = (ImageButton) findViewById(R.id.imgbtn_preset_reduce);
                presetAddButton = (ImageButton) findViewById(R.id.imgbtn_preset_add);
                presetSpinner = (Spinner) findViewById(R.id.sp_preset);
                cruiseRunButton = (ImageButton) findViewById(R.id.imgbtn_cruise_run);
                cruiseStopButton = (ImageButton) findViewById(R.id.imgbtn_cruise_stop);
                findViewById(R.id.btn_close_cruise).setOnClickListener(this);
                presetRunButton.setOnClickListener(this);
                presetReduceButton.setOnClickListener(this);
                presetAddButton.setOnClickListener(this);
                cruiseRunButton.setOnClickListener(this);
                cruiseStopButton.setOnClickListener(this);
            }
            if (cruisePanel != null) {
                cruisePanel.setLayoutParams(layoutParams);
                cruisePanel.setVisibility(View.VISIBLE);
            }
            if (controlPanel != null) {
                controlPanel.setVisibility(View.INVISIBLE);
            }

            // Cached non-empty lists are reused; an empty or null list triggers a new request.
            if (cruiseMapNames2 != null && cruiseMapNames2.size() > 0) {
                setPresetList(cruiseMapNames2);
            } else {
                requestPresetList();
            }
            if (cruiseNames != null && cruiseNames.size() > 0) {
                setCruiseList(cruiseNames);
            } else {
                requestCruiseMap();
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    // 获取巡航路径
    private void requestCruiseMap() {
        // Capped at 3 cruise-map attempts for the life of the activity; after that only a failure
        // toast is shown.
        if (cruiseIndex < 3) {
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Incremented on the worker thread when the task runs, not when it is queued.
                    cruiseIndex++;
                    CruiseMapList list = new CruiseMapList();
                    int iRet = FosSdkJNI.PTZGetCruiseMapList(camera.getHandle(), 1500, list);
                    sendMsg(iRet, 10121, list);
                }
            });
        } else {
            ToastUtils.show(getApplicationContext(), R.string.live_video_get_cuise_map_fail);
        }
    }


    // 获取预置点列表
    private void requestPresetList() {
        // Shares the cruise-map counter but never increments it. Preset requests stop only once
        // cruise-map requests have reached 3.
        if (cruiseIndex < 3) {
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    ResetPointList list = new ResetPointList();
                    int iRet = FosSdkJNI.PTZGetPresetPointList(camera.getHandle(), 1500, list);
                    sendMsg(iRet, 10120, list);
                }
            });
        } else {
            ToastUtils.show(getApplicationContext(), R.string.live_video_get_preset_point_fail);
        }
    }

    // 显示云台设置面板
    private void showPtzPanel() {
        if (camera.isConnected()) {
            // 初次打开面板
            if (ptzStub.getVisibility() != View.VISIBLE) {
                if (ptzStub != null) {
                    ptzStub.setVisibility(View.VISIBLE);
                }
                ptzPanel = findViewById(R.id.fl_ptz);
                controlButton = (ImageButton) findViewById(R.id.imgbtn_ptz_zoomadd);
                mirrorButton2 = (ImageButton) findViewById(R.id.imgbtn_ptz_zoomreduce);
                focusAddButton = (ImageButton) findViewById(R.id.btn_ptz_focusadd);
                controlButton2 = (ImageButton) findViewById(R.id.btn_ptz_focusreduce);
                controlBar = (LinearLayout) findViewById(R.id.ll_ptz_control);
                ptzLeftButton = (ImageButton) findViewById(R.id.imgbtn_ptz_left);
                ptzRightButton = (ImageButton) findViewById(R.id.imgbtn_ptz_right);
                nextButton = (ImageButton) findViewById(R.id.imgbtn_ptz_up);
                preButton = (ImageButton) findViewById(R.id.imgbtn_ptz_down);
                ptzCenterButton = (ImageButton) findViewById(R.id.imgbtn_ptz_center);
                controlButton.setOnTouchListener(this);
                mirrorButton2.setOnTouchListener(this);
                focusAddButton.setOnTouchListener(this);
                controlButton2.setOnTouchListener(this);
                ptzLeftButton.setOnTouchListener(this);
                ptzRightButton.setOnTouchListener(this);
                nextButton.setOnTouchListener(this);
                preButton.setOnTouchListener(this);
                ptzCenterButton.setOnTouchListener(this);
                findViewById(R.id.btn_close_ptz).setOnClickListener(this);
                // Integer division rounds down: itemSize 100 gives x = 25 × 2 = 50 and y = 100.
                // The bar is then 190 × 190, and 102 also gives x = 50.
                int x = (itemSize / 4) * 2;
                int y = x * 2;
                LinearLayout.LayoutParams laypp = new LinearLayout.LayoutParams(
                        itemSize * 2 - 10,
                        itemSize * 2 - 10);
                controlBar.setLayoutParams(laypp);

                LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
                        y, x);
                nextButton.setLayoutParams(lps1);
                preButton.setLayoutParams(lps1);

                LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
                        x, y);
                ptzLeftButton.setLayoutParams(lps2);
                ptzRightButton.setLayoutParams(lps2);
                LinearLayout.LayoutParams lps3 = new LinearLayout.LayoutParams(
                        y,
                        y);
                ptzCenterButton.setLayoutParams(lps3);

            }
            if (ptzPanel != null) {
                ptzPanel.setLayoutParams(layoutParams);
                ptzPanel.setVisibility(View.VISIBLE);
            }
            if (controlPanel != null) {
                controlPanel.setVisibility(View.INVISIBLE);
            }
            // Either a capability check or ptzFlag == 1 picks the active background; the buttons
            // stay touchable either way.
            if (CameraCapability.isPtzSupported(camera) || camera.getPtzFlag() == 1) {
                controlBar.setBackgroundResource(R.drawable.ptz_control);
            } else {
                controlBar.setBackgroundResource(R.drawable.ptz_control_disabled);
            }

            // Zoom in/out is enabled for optical or digital zoom; focus has its own capability
            // check.
            if (CameraCapability.isZoomSupported(camera)
                    || CameraCapability.isDigitalZoomSupported(camera)) {
                controlButton.setEnabled(true);
                mirrorButton2.setEnabled(true);
            } else {
                controlButton.setEnabled(false);
                mirrorButton2.setEnabled(false);
            }
            if (CameraCapability.isFocusSupported(camera)) {
                focusAddButton.setEnabled(true);
                controlButton2.setEnabled(true);
            } else {
                focusAddButton.setEnabled(false);
                controlButton2.setEnabled(false);
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    /**
     * 录像监控线程
     * <p>
     * 录像期间每5秒检查一次录像文件，文件不存在或已达到250MB时，<br>
     * 停止当前录像并在新文件中重新开始录像；存储空间不足时结束录像。
     */
    private class RecordThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Checks every 5 s while recordActive holds, so a split can happen up to 5 s after the
            // limit is reached.
            while (recordActive) {
                SystemClock.sleep(5000);
                // 250 × 1024 × 1024 = 262,144,000 bytes. A missing file is treated like a full one
                // and also starts a new file.
                if (!recordFile.exists() || recordFile.length() >= 250 * 1024 * 1024) {
                    // 数据流录像时，先停止后启动
                    AppContext.executor.submit(new RecordTask(camera, false, "", handler));// 停止录像
                    // Too little free space ends recording entirely: the flag is cleared and
                    // continue drops out of the loop.
                    if (StorageUtil.getAvailableSize() < 250 * 1024 * 1024) {// 存储空间不足
                        ToastUtils.show(MyCameraDetailActivity.this, R.string.live_video_not_enough_sdsize);
                        recordActive = false;
                        recordThread = null;
                        continue;
                    }
                    // 重新生成新的文件
                    recordDir = getRecordDir();
                    recordFileName = getRecordFileName();
                    recordFile = new File(recordDir + recordFileName);
                    // getRecordDir and getRecordFileName are called again here, so if the second
                    // changes, this name can differ from recordFile.
                    AppContext.executor.submit(new RecordTask(camera, true, getRecordDir() + getRecordFileName(), handler));
                }
            }
        }

    }

    private enum CameraOpenState { INITING, OPENING, CLOSE_SUCCESS }
}
