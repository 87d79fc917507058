package com.zendevo.cloudipc.view.subview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.fos.sdk.CruiseMapList;
import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.FosEvet_Data;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.MusicPlayStateInfo;
import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.ResetPointList;
import com.fos.sdk.VideoStreamParam;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.account.UserRole;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.event.EventCallback;
import com.zendevo.cloudipc.extend.AudioTalkThread;
import com.zendevo.cloudipc.extend.AudioThread;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.EventListener;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceTypeMapper;
import com.zendevo.cloudipc.model.IrMode;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.model.StreamParamTable;
import com.zendevo.cloudipc.prefs.PrefsManager;
import com.zendevo.cloudipc.task.AudioTask;
import com.zendevo.cloudipc.task.FocusTask;
import com.zendevo.cloudipc.task.IrModeTask;
import com.zendevo.cloudipc.task.PtzMoveTask;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.task.TalkTask;
import com.zendevo.cloudipc.task.ZoomTask;
import com.zendevo.cloudipc.tools.BitmapUtils;
import com.zendevo.cloudipc.tools.FlowFormatter;
import com.zendevo.cloudipc.userwidget.CameraPickerDialog;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.PermissionUtils;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.utils.BrowserUtils;
import com.zendevo.cloudipc.view.LoginActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 主要是管理摄像头操作的页面。
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * 录像监控线程
     * <p>
     * 录像期间每5秒检查一次录像文件，文件不存在或已达到250MB时，<br>
     * 停止当前录像并在新文件中重新开始录像；存储空间不足时结束录像。
     */
    private class RecordThread extends Thread {
        /**
         * The loop re-reads recordActive only after each 5 s sleep, so clearing the flag elsewhere
         * ends the thread within about 5 s. The size limit is 250 * 1024 * 1024 = 262,144,000
         * bytes, the same figure toggleRecord requires as free space before a start. When the file
         * is gone or has reached that size, a stop RecordTask is queued first and a new file is
         * started only if enough storage remains.
         */
        @Override
        public void run() {
            super.run();
            while (recordActive) {
                SystemClock.sleep(5000);
                if (!recordFile.exists() || recordFile.length() >= 250 * 1024 * 1024) {
                    // 数据流录像时，先停止后启动
                    AppContext.executor.submit(new RecordTask(camera, false, "", handler));// 停止录像
                    // On low storage the loop flag is cleared and continue goes back to the loop
                    // test, which then exits; recordThread is nulled so the activity drops its
                    // reference to this thread.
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
                    // The start task gets a path built again from getRecordDir and
                    // getRecordFileName, with the same camera and handler as the stop task above.
                    AppContext.executor.submit(new RecordTask(camera, true, getRecordDir() + getRecordFileName(), handler));
                }
            }
        }

    }

    /**
     * Progress of a background AEC loop: INITING before its thread runs, OPENING while the
     * blocking SDK call is in progress, CLOSE_SUCCESS once that call has returned. startAecThreads
     * writes these states into alTalkState and aecSendState, and stopLiveVideo polls them and
     * resets both to INITING.
     */
    private enum CameraOpenState {
        // 初始化
        INITING,
        // 正在打开
        OPENING,
        // 关闭成功
        CLOSE_SUCCESS
    }

    private ViewStub moreStub;
    private View morePanel;
    private ViewStub mirrorFlipStub;
    private RelativeLayout purchaseLayout;
    private ImageView purchaseIcon;
    private RelativeLayout snapshotLayout;
    private ImageView snapshotIcon;
    private RelativeLayout recordLayout;

    // 录像图标
    private ImageView recordIcon;
    private RelativeLayout talkLayout;
    private ImageView talkIcon;

    /** 页面控件容器 */
    private RelativeLayout audioLayout;
    private ImageView audioIcon;
    private RelativeLayout ptzLayout;
    private ImageView ptzIcon;
    private RelativeLayout presetLayout;
    private ImageView presetIcon;
    private RelativeLayout infraredLayout;
    private ImageView infraredIcon;
    private RelativeLayout mirrorFlipLayout;
    private ImageView mirrorFlipIcon;
    private RelativeLayout musicLayout;
    private ImageView musicIcon;
    private Button actionButton;
    FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Set by startRecord and nulled on every stop path; the thread itself ends through
     * recordActive, so nulling this reference does not stop it.
     */
    private RecordThread recordThread;
    private EditText presetNameEdit;
    private ImageButton ptzUpButton;
    private ImageButton ptzDownButton;
    private ImageButton ptzLeftButton;
    private RadioGroup irModeGroup;
    private MultiLineRadioGroup streamGroup;
    private ImageButton ptzRightButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private ImageButton ptzCenterButton;
    private LinearLayout presetBar;
    private ImageButton addPresetButton;
    private ImageButton deletePresetButton;
    private ImageButton goPresetButton;
    private ImageButton presetPrevButton;
    private ImageButton presetNextButton;
    private Spinner presetSpinner;
    private ImageButton musicPrevButton;
    private ImageButton musicPlayButton;
    private ImageButton musicNextButton;
    private Spinner cruiseSpinner;
    private ImageButton cruiseStartButton;
    private ImageButton cruiseStopButton;
    private ImageView loadingImage;
    private ImageView recordDotImage;
    private ImageView talkStateImage;
    private SeekBar musicSeekBar;
    private ArrayAdapter<String> presetAdapter;
    private ArrayAdapter<String> cruiseAdapter;
    private TextView titleText;
    private ImageView backImage;
    private OrientationListener orientationListener;
    private int screenOrientation;
    private RelativeLayout recordTimeLayout;
    private ImageView recordTimeIcon;
    private Chronometer recordChronometer;
    private Animation rotateAnimation;
    private LinearInterpolator linearInterpolator;
    private RelativeLayout recordingDetailLayout;
    private TextView connectingText;
    private SeekBar volumeSeekBar;
    private LinearLayout musicControlLayout;
    private TextView musicNameText;
    private GestureDetector gestureDetector;
    private MusicPlayStateInfo musicPlayStateInfo;
    private ArrayList<String> presetList;
    private ArrayList<String> cruiseList;
    public Integer currentStream;
    private LiveVideoFrame liveVideoFrame;
    private View contentView;
    private RelativeLayout.LayoutParams videoLayoutParams;
    private FrameLayout videoFrameLayout;
    private VideoSurfaceView videoSurfaceView;
    private View topBar;
    private View mirrorFlipPanel;
    private ViewStub ptzStub;
    private View ptzPanel;
    private ViewStub presetStub;
    private View presetPanel;
    private ViewStub irStub;
    private View irPanel;
    private ViewStub audioStub;
    private View audioPanel;
    private ViewStub musicStub;
    private View musicPanel;

    /** 镜像开关 */
    private Button mirrorButton = null;
    /** 翻转开关 */
    private Button flipButton = null;

    // 对话框
    private Dialog dialog = null;

    /** 摄像机相关信息 */
    CameraInfo camera = null;
    private boolean isTalking = false;
    private boolean isListening = false;
    private CameraOpenState talkState = CameraOpenState.INITING;
    private CameraOpenState listenState = CameraOpenState.INITING;
    private boolean isRecording = false;
    private boolean isMuted = false;
    private boolean isFirstFrame = true;
    private boolean isPtzShown = false;
    private boolean isPresetShown = false;
    private boolean isMirror = false;
    private String[] presetNames = null;
    private ArrayList<String> cruiseNames;
    private AudioTalkThread audioTalkThread = null;
    /**
     * recordDir, recordFileName and recordFile describe the recording in progress; RecordThread
     * checks recordFile's existence and size and swaps all three when it rolls over to a new file.
     */
    private String recordDir = "";
    private String recordFileName = "";
    private File recordFile = null;
    /**
     * Loop flag of RecordThread, set in startRecord; every stop path clears it, which ends the
     * thread at its next 5 s check.
     */
    private boolean recordActive = false;// 正在录像
    private boolean showToolbar = true;
    /**
     * Index of the camera's current stream, -1 until the camera reports it. It selects the entry
     * from each &-separated list in lastText, and before stream parameters are sent, any value
     * outside 0..3 is replaced by 0.
     */
    private int streamType = -1;
    private String presetName = "";
    private boolean isFlip = false;
    private boolean isSnapshotting = false;
    private int reconnectCount = 0;

    /**
     * Records whether the mirror or the flip button was clicked last; applyFlipMirror reads it to
     * choose between the MirrorVideo and FlipVideo calls.
     */
    private int lastClickedId = 0;
    private int irMode = -1;
    private int hideDelay = 5000;
    Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            MyCameraDetailActivity.this.hideAnim();
        }
    };
    /**
     * Set when the listen/talk panel is first inflated and cleared in onPause; while it is set,
     * onTalkModeChanged ignores talk mode reports, so the mode cannot change under an open panel.
     */
    private boolean isShowingOverlay = false;
    public int brightness = -1;
    public int contrast = -1;
    public int hue = -1;
    public int saturation = -1;
    private int musicIndex = 0;
    private int musicPlayMode = 1;
    private boolean isPtzMoving = false;
    private boolean isZooming = false;
    private boolean isFocusing = false;
    private boolean isScaling = false;
    private int checkedIrId = R.id.rb_ir_auto;

    private View bottomLayout;

    /** 灯设置 */
    private MultiLineRadioGroup irRadioGroup;
    private RelativeLayout recordButtonLayout;
    private RelativeLayout hdSdLayout;
    private RelativeLayout cruiseRow;
    private View irModePanel;
    private ImageButton talkButton;
    private ImageButton audioButton;
    private ImageButton audioAecButton;
    private ImageButton focusAddButton;
    private SeekBar clarityBar;
    private ImageView cruiseImage;
    private ImageView snapIcon;
    private ImageView hdSdIcon;
    private ImageView menuIcon;
    
    //转动View对象
    private ImageView connectingImage;
    private ImageView recordingDot;
    //红点
    private ImageView redDotImage;
    private Chronometer recordTimer;
    private FrameLayout loadingLayout;
    private LinearLayout bottomControlBar;
    private VideoSurfaceView videoSurface;
    private ViewStub emptyStub, controlStub2;
    private View cruisePanel;

    FrameLayout.LayoutParams layoutParams;
    private RelativeLayout.LayoutParams overlayLayoutParams;
    private View musicPlayerPanel;

    /**
     * True while listening is on: set by the audio-started callback and cleared on stop or start
     * failure. Handler case 1120 requests audio again when it is still set, startTalk reads it to
     * decide whether audio must pause for a talk session, and stopLiveVideo clears it.
     */
    private boolean audioOn = false;
    private boolean talkOn = false;
    /**
     * The recording switch: toggleRecord flips it only after a start
     * or stop actually went ahead.
     */
    private boolean recordingOn = false;// 录像开关状态
    /**
     * One-shot permit for the HD/SD buttons: the first stream change clears it, and later changes
     * are refused with a toast until onVideoOpened or showErrorAndStop sets it back to true.
     */
    private boolean firstFrame = true;
    /**
     * True from onResume until onPause, and also cleared when either title-bar button is tapped.
     * Most login result handlers and onTalkModeChanged act only while it is set, and
     * showErrorAndStop does nothing without it.
     */
    private boolean isActive = true;
    /**
     * Raw XML of the last video stream parameter event. Its <resolution>, <bitRate> and
     * <frameRate> lists are indexed by the stream type; while it is still empty both parsers skip
     * their work.
     */
    private String lastText = "";
    /**
     * Guards against a second snapshot while one is in progress; takeSnapshot sets it, and the
     * snap result callbacks or handler case 1122 with a cached frame clear it.
     */
    private boolean snapPending = false;
    /**
     * Set by handler case 1120 and cleared in stopLiveVideo; refreshControlStates does nothing
     * while it is false, so capability-based button states wait until video is up.
     */
    private boolean controlsReady = false;
    /**
     * Clarity bar position from 0 to 100, derived from the camera's stream parameters through
     * StreamParamTable. A failed set moves the bar back to it and a successful set replaces it
     * with the bar's current position.
     */
    private int clarityValue = 0;
    /**
     * Talk mode reported by the camera, -1 until known. A value of 1 selects the SDK's Aec* calls
     * and the AEC button row; any other value uses AudioThread and the plain row. stopLiveVideo
     * resets it to -1.
     */
    private int audioMode = -1;
    /**
     * Last volume confirmed by the camera, through a get reply, a set reply or a volume event;
     * null until the first one, and while null the music bar is left where it is.
     */
    public Integer musicVolume;
    /**
     * Music player state: filled with defaults by resetMusicState when first needed, replaced by
     * the camera's reply in onMusicStateChanged, and its isPlaying kept current by
     * setPlayingState.
     */
    private MusicPlayStateInfo musicState;
    /**
     * flipState and mirrorState stay -1 until the camera reports them. Mirror success also stores 1
     * or 0 in mirrorState.
     */
    public int flipState = -1;
    public int mirrorState = -1;
    /**
     * ledState and nightLightState stay -1 until an update arrives.
     */
    public int ledState = -1;
    public int nightLightState = -1;

    /**
     * Set when the user picks an IR mode, so that IR events from the camera do not move the radio
     * group while the request is pending; the IR success and failure callbacks clear it again.
     */
    private boolean ignoreIrEvents = false;
    /**
     * Radio button id for the IR mode last known from the camera. showIrPanel and the failure
     * callbacks check it in the group; success callbacks, state replies and IR events update it.
     */
    private int defaultIrId = R.id.rb_ir_auto;

    /**
     * Callbacks given to DetailHandler's SafeHandler base. Each receives the Message built by
     * sendMsg or by a task, with the payload in msg.obj; the ones that compare device ids only act
     * for the camera shown on this screen.
     */
    private EmptyMessageHandler messageHandler = new EmptyMessageHandler() {

        // Shows the recording banner and restarts the chronometer from zero by setting its base to
        // the current elapsed time before start.
        @Override
        public void onRecordStarted(Message msg) {
            MyCameraDetailActivity.this.recordingDetailLayout.setVisibility(View.VISIBLE);
            MyCameraDetailActivity.this.recordingDot.setVisibility(View.VISIBLE);
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
            recordingOn = true;
        }

        // The base is reset before stopping so a later start counts from zero, the same as
        // stopRecord does.
        @Override
        public void onRecordStopped(Message msg) {
            MyCameraDetailActivity.this.recordingDetailLayout
                    .setVisibility(View.INVISIBLE);
            MyCameraDetailActivity.this.recordingDot
                    .setVisibility(View.INVISIBLE);
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.stop();
            recordingOn = false;
        }

        // Both stream callbacks map onto the music play state: stopped becomes 0 and ready becomes
        // 1, which also clears the music busy flags.
        @Override
        public void onStreamStopped(Message msg) {
            setPlayingState(0);
        }

        @Override
        public void onStreamReady(Message msg) {
            setPlayingState(1);
        }

        @Override
        public void onTalkStarted(Message msg) {
            // talkOn stays true for the length of a talk session and is cleared on stop or start
            // failure.
            talkOn = true;
            if (null != actionButton)
                actionButton.setSelected(true);
            if (null != talkButton) {
                talkButton.setSelected(true);
            }
            // In AEC mode the SDK's AEC talk path is opened as well; onTalkStopped closes it under
            // the same condition.
            if (1 == audioMode) {
                FosSdkJNI.AecOpenTalk();
            }
        }

        // Undoes the pressed look set on long press and restores the hold-to-talk label, so a
        // failed start leaves the button as if it had never been pressed.
        @Override
        public void onTalkStartFailed(Message msg) {
            ToastUtils.show(MyCameraDetailActivity.this, R.string.live_video_start_talk_fail);
            if (null != actionButton) {
                actionButton.setSelected(false);
                actionButton.setText(R.string.live_video_hold_talk_tip);
            }
            if (null != talkButton) {
                talkButton.setSelected(false);
            }
            talkOn = false;
        }

        @Override
        public void onTalkStopped(Message msg) {
            talkOn = false;
            if (null != talkButton) {
                talkButton.setSelected(false);
            }
            if (1 == audioMode) {
                FosSdkJNI.AecCloseTalk();
            }
        }

        // Accepts the talk mode only for the camera on screen, while the activity is active, and
        // before the listen/talk panel has been shown. Mode 1 also starts the two AEC threads that
        // stopLiveVideo later waits on.
        @Override
        public void onTalkModeChanged(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo arg2 = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if (null != arg2 && true == MyCameraDetailActivity.this.isActive
                    && MyCameraDetailActivity.this.camera.getDeviceId().equals(arg2.getDeviceId())) {
                if (true != MyCameraDetailActivity.this.isShowingOverlay) {
                    // msg.arg2 holds the mode written by checkDuplexVoice; msg.arg1 is not read
                    // here.
                    int talkMode = msg.arg2;
                    MyCameraDetailActivity.this.audioMode = talkMode;
                    if (1 == talkMode) {
                        MyCameraDetailActivity.this.startAecThreads();
                    }
                }
            }
        }

        // Rolls the bar back to the last accepted value; msg.obj is only logged.
        @Override
        public void onClaritySetFailed(Message msg) {
            com.zendevo.cloudipc.util.LogUtil.info(
                    "MyCameraDetailActivity",
                    "设置清晰度 " + (Integer) msg.obj + "  返回 失败, 设置回之前的 hdsdValue =" + MyCameraDetailActivity.this.clarityValue);
            MyCameraDetailActivity.this.clarityBar
                    .setProgress(MyCameraDetailActivity.this.clarityValue);
        }

        // Commits the bar's current position as clarityValue, so a later failure rolls back to
        // this value.
        @Override
        public void onClaritySetSucceeded(Message msg) {
            MyCameraDetailActivity.this.clarityValue = MyCameraDetailActivity.this.clarityBar
                    .getProgress();
            com.zendevo.cloudipc.util.LogUtil.info(
                    "MyCameraDetailActivity",
                    "设置清晰度 "
                    + (Integer) msg.obj
                    + "  返回 成功, 记录新的 hdsdValue ="
                    + MyCameraDetailActivity.this.clarityValue);
        }

        // Playback starts only once the camera accepts the request; startAudio marks the listen
        // buttons selected and audioOn follows.
        @Override
        public void onAudioStarted(Message msg) {
            MyCameraDetailActivity.this.startAudio();
            MyCameraDetailActivity.this.audioOn = true;
        }

        // Any of the three listen buttons may be on screen depending on audioMode, so all of them
        // are unselected.
        @Override
        public void onAudioStartFailed(Message msg) {
            ToastUtils.show(MyCameraDetailActivity.this, R.string.live_video_start_audio_fail);
            if (null != audioButton)
                audioButton.setSelected(false);

            if (null != audioIcon)
                audioIcon.setSelected(false);

            if (null != audioAecButton)
                audioAecButton.setSelected(false);
            MyCameraDetailActivity.this.audioOn = false;
            com.zendevo.cloudipc.util.LogUtil.error("MyCameraDetailActivity", "打开音频失败............");
        }

        // stopAudio resets the buttons and ends local playback before audioOn is cleared.
        @Override
        public void onAudioStopped(Message msg) {
            MyCameraDetailActivity.this.stopAudio();
            MyCameraDetailActivity.this.audioOn = false;
        }

        @Override
        public void onAudioStopFailed(Message msg) {
            com.zendevo.cloudipc.util.LogUtil.error("MyCameraDetailActivity", "关闭音频失败............");
        }

        // msg.obj is the camera that logged in, which need not be the one on screen; it is marked
        // connected either way, but the admin check runs only for this screen's camera while the
        // activity is active.
        @Override
        public void onLoginSuccess(Message msg) {
            LogUtil.info(
                    "MyCameraDetailActivity",
                    "登录成功返回的 handle = " + msg.arg2 + " ，" + MyCameraDetailActivity.this.camera.getName() + " 的 handle = " + MyCameraDetailActivity.this.camera.getHandle());
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            camera.setConnected(true);
            camera.setConnected(true);

            if (true == MyCameraDetailActivity.this.isActive
                    && MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                MyCameraDetailActivity.this.checkAdminPermission();
            }
        }

        // CloseVideo is called directly here rather than through the executor, with a 3000 ms
        // timeout, and the camera is then logged out.
        @Override
        public void onOpenVideoFailed(Message msg) {
            MyCameraDetailActivity.this.loadingLayout.setVisibility(View.GONE);
            MyCameraDetailActivity.this.bottomControlBar.setVisibility(View.GONE);

            MyCameraDetailActivity.this.showErrorAndStop(R.string.live_video_open_video_fail);
            if (camera != null) {
                FosSdkJNI
                        .CloseVideo(MyCameraDetailActivity.this.camera.getHandle(), 3000);
                camera.logout();
            }
        }

        // The reported camera is logged out first; only for this screen's camera while active is
        // the error shown and MyCameraAccountConfirmActivity opened.
        @Override
        public void onLoginUserOrPwdError(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo cam = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(cam != null) {
                cam.logout();
                if ((true == MyCameraDetailActivity.this.isActive)
                        && (MyCameraDetailActivity.this.camera.getDeviceId().equals(cam.getDeviceId()))) {
                    MyCameraDetailActivity.this
                            .showErrorAndStop(R.string.s_err_userorpwd);
                    Intent intent = new Intent(MyCameraDetailActivity.this,
                            MyCameraAccountConfirmActivity.class);
                    MyCameraDetailActivity.this.startActivity(intent);
                }
            }
        }

        // The login failure handlers below share one shape: a null camera is ignored, the error is
        // shown only for this screen's camera while active, and the reported camera is logged out
        // in every case.
        @Override
        public void onLoginExceedMaxUser(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(camera != null) {
                if ((true == MyCameraDetailActivity.this.isActive)
                        && MyCameraDetailActivity.this.camera.getDeviceId().equals(
                                camera.getDeviceId())) {
                    MyCameraDetailActivity.this
                            .showErrorAndStop(R.string.s_exceed_max_user);
                }

                camera.logout();
            }
        }

        // Unlike the others, this one does not check isActive itself; showErrorAndStop still does
        // nothing when the activity is inactive.
        @Override
        public void onLoginNoPermission(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(camera != null) {
                if (MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                    MyCameraDetailActivity.this.showErrorAndStop(R.string.bdc_no_permission);
                }
                camera.logout();
            }
        }

        @Override
        public void onLoginCameraOffline(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(camera != null) {
                if ((true == MyCameraDetailActivity.this.isActive)
                        && MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                    MyCameraDetailActivity.this
                            .showErrorAndStop(R.string.s_camera_outline);
                }
                camera.logout();
            }
        }

        @Override
        public void onLoginRefused(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(camera != null) {
                if ((true == MyCameraDetailActivity.this.isActive)
                        && MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                    MyCameraDetailActivity.this
                            .showErrorAndStop(R.string.s_err_login_refused);
                }
                camera.logout();
            }
        }

        @Override
        public void onLoginTimeout(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if (camera != null) {
                if ((true == MyCameraDetailActivity.this.isActive)
                    && MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                    MyCameraDetailActivity.this
                            .showErrorAndStop(R.string.s_login_timeout);
                }
                camera.logout();
            }
        }

        @Override
        public void onLoginFail(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(camera != null) {
                if ((true == MyCameraDetailActivity.this.isActive)
                    && MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                    MyCameraDetailActivity.this
                            .showErrorAndStop(R.string.s_login_fail);
                }
                camera.logout();
            }
        }

        // Clears the surface and re-arms firstFrame, which allows one HD/SD change for the newly
        // opened video.
        @Override
        public void onVideoOpened(Message msg) {
            MyCameraDetailActivity.this.videoSurface.reset();
            MyCameraDetailActivity.this.firstFrame = true;
        }

        // msg.obj is the mode that applyFlipMirror sent, 1 for on and 0 for off; mirrorState takes
        // the same value.
        @Override
        public void onMirrorToggled(Message msg) {
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.mirrorButton.setSelected(true);
                MyCameraDetailActivity.this.mirrorState = 1;
            } else {
                MyCameraDetailActivity.this.mirrorButton.setSelected(false);
                MyCameraDetailActivity.this.mirrorState = 0;
            }
        }

        // onClick already toggled the button before the request, so a failure puts it back to the
        // opposite of the requested mode and names the failed action.
        @Override
        public void onMirrorToggleFailed(Message msg) {
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.mirrorButton
                        .setSelected(false);
                ToastUtils.show(getApplicationContext(), R.string.live_video_open_mirror_fail);
            } else {
                MyCameraDetailActivity.this.mirrorButton.setSelected(true);
                ToastUtils.show(getApplicationContext(), R.string.live_video_close_mirror_fail);
            }
        }

        // Same as the mirror callback for the flip button, except that flipState is not stored
        // here.
        @Override
        public void onFlipToggled(Message msg) {
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.flipButton.setSelected(true);
            } else {
                MyCameraDetailActivity.this.flipButton.setSelected(false);
            }
        }

        // Reverts the flip button the same way the mirror failure does.
        @Override
        public void onFlipToggleFailed(Message msg) {
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.flipButton.setSelected(false);
                ToastUtils.show(getApplicationContext(), R.string.live_video_open_flip_fail);
            } else {
                MyCameraDetailActivity.this.flipButton.setSelected(true);
                ToastUtils.show(getApplicationContext(), R.string.live_video_close_flip_fail);
            }
        }

        // The delete result code picks the message: 3 and 4 have their own texts, and any other
        // code or a null list gets the generic delete failure.
        @Override
        public void onPresetPointResult(Message msg) {
            ResetPointList res = (ResetPointList) msg.obj;
            if (null != res) {
                switch (res.result) {
                    case 3:
                        ToastUtils.show(getApplicationContext(), R.string.live_video_preset_point_on_start);
                        break;
                    case 4:
                        ToastUtils.show(getApplicationContext(), R.string.live_video_preset_point_in_cruise_map);
                        break;
                    default:
                        ToastUtils.show(getApplicationContext(), R.string.live_video_del_preset_point_fail);
                        break;
                }
            } else {
                ToastUtils.show(getApplicationContext(), R.string.live_video_del_preset_point_fail);
            }
        }

        @Override
        public void onAddPresetPointFailed(Message msg) {
            ToastUtils.show(getApplicationContext(), R.string.live_video_add_preset_point_fail);
        }

        // Stores the camera's player state and applies its isPlaying, which also ends any pending
        // play or stop request.
        @Override
        public void onMusicStateChanged(Message msg) {
            MyCameraDetailActivity.this.musicState = (MusicPlayStateInfo) msg.obj;
            MyCameraDetailActivity.this.setPlayingState(MyCameraDetailActivity.this.musicState.isPlaying);
        }

        @Override
        public void onVolumeSetFailed(Message msg) {
            if (null != MyCameraDetailActivity.this.musicSeekBar && null != MyCameraDetailActivity.this.musicVolume) {
                LogUtil.debug("MyCameraDetailActivity", "设置音量大小失败:" + musicVolume);
                // musicVolume holds the last volume the camera confirmed. Failure rolls the bar
                // back to it, or leaves the bar while none has been confirmed.
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        // msg.obj is the value that was requested in onStopTrackingTouch; it becomes the confirmed
        // volume.
        @Override
        public void onVolumeSetSucceeded(Message msg) {
            MyCameraDetailActivity.this.musicVolume = (Integer) msg.obj;
            LogUtil.debug("MyCameraDetailActivity", "设置音量大小成功:" + musicVolume);
            if (null != MyCameraDetailActivity.this.musicSeekBar) {
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        // Volume read from the camera, for example when the music panel opens.
        @Override
        public void onVolumeGetSucceeded(Message msg) {
            MyCameraDetailActivity.this.musicVolume = (Integer) msg.obj;
            LogUtil.debug("MyCameraDetailActivity", "获取音量大小成功:" + musicVolume);
            if (null != MyCameraDetailActivity.this.musicSeekBar) {
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        // Same rollback as onVolumeSetFailed, with a toast added.
        @Override
        public void onVolumeSetFailedToast(Message msg) {
            ToastUtils.show(getApplicationContext(), R.string.live_video_set_volume_fail);
            if (null != MyCameraDetailActivity.this.musicSeekBar && null != MyCameraDetailActivity.this.musicVolume) {
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        // msg.obj is the stream type read from the camera. Each offset skips the opening tag:
        // "<resolution>" is 12 characters long, "<bitRate>" 9 and "<frameRate>" 11. For
        // "<resolution>0&3</resolution>" and stream type 1, split gives ["0", "3"] and the chosen
        // entry is "3". Any parse or index error is swallowed and the bar stays as it was.
        @Override
        public void onResolutionParsed(Message msg) {
            if (false == lastText.equals("")) {
                try {
                    MyCameraDetailActivity.this.streamType = (Integer) msg.obj;
                    String[] resolutions = MyCameraDetailActivity.this.lastText
                            .substring(
                                    MyCameraDetailActivity.this.lastText
                                            .indexOf("<resolution>") + 12,
                                    MyCameraDetailActivity.this.lastText
                                            .indexOf("</resolution>")).split("&");
                    String bps[] = MyCameraDetailActivity.this.lastText
                            .substring(
                                    MyCameraDetailActivity.this.lastText
                                            .indexOf("<bitRate>") + 9,
                                    MyCameraDetailActivity.this.lastText
                                            .indexOf("</bitRate>")).split("&");
                    String fps[] = MyCameraDetailActivity.this.lastText
                            .substring(
                                    MyCameraDetailActivity.this.lastText
                                            .indexOf("<frameRate>") + 11,
                                    MyCameraDetailActivity.this.lastText
                                            .indexOf("</frameRate>"))
                            .split("&");
                    // The picked entries go in resolution, bit rate, frame rate order;
                    // setStreamProfile uses the first to choose a table and the second or third as
                    // the lookup key.
                    setStreamProfile(resolutions[streamType], bps[streamType],
                            fps[streamType]);

                    com.zendevo.cloudipc.util.LogUtil.info("MyCameraDetailActivity", "SDK 返回的清晰度 = " + clarityValue);
                    if (null != clarityBar) {
                        com.zendevo.cloudipc.util.LogUtil.info(
                                "MyCameraDetailActivity",
                                "sb_hdsd 设置 SDK 返回的清晰度 = " + clarityValue);
                        clarityBar.setProgress(clarityValue);
                    }
                }catch (Exception e) {}
            }
        }

        @Override
        public void onPlaybackResumed(Message msg) {
            setPlayingState(1);
        }

        @Override
        public void onPlaybackPaused(Message msg) {
            setPlayingState(0);
        }

        // The three IR failure callbacks put the radio group back on the last mode known from the
        // camera and release ignoreIrEvents, so camera events update the group again.
        @Override
        public void onInfraredOpenFailed(Message msg) {
            ToastUtils.show(getApplicationContext(),
                    R.string.live_video_open_infraed_fail);
            MyCameraDetailActivity.this.irRadioGroup
                    .check(MyCameraDetailActivity.this.defaultIrId);
            ignoreIrEvents = false;
        }

        @Override
        public void onNightVisionOpenFailed(Message msg) {
            ToastUtils.show(getApplicationContext(),
                    R.string.night_vision_setting_open_fail);

            MyCameraDetailActivity.this.irRadioGroup
                    .check(MyCameraDetailActivity.this.defaultIrId);
            ignoreIrEvents = false;
        }

        @Override
        public void onInfraredCloseFailed(Message msg) {
            ToastUtils.show(getApplicationContext(),
                    R.string.live_video_close_infraed_fail);

            MyCameraDetailActivity.this.irRadioGroup
                    .check(MyCameraDetailActivity.this.defaultIrId);
            ignoreIrEvents = false;
        }

        // Success callbacks only record the new mode in defaultIrId; the group already shows it
        // because onClick moved it.
        @Override
        public void onInfraredOn(Message msg) {
            MyCameraDetailActivity.this.defaultIrId = R.id.rb_ir_on;
            ignoreIrEvents = false;
        }

        // Checks auto directly and leaves ignoreIrEvents and defaultIrId as they are.
        @Override
        public void onInfraredAutoSet(Message msg) {
            MyCameraDetailActivity.this.irRadioGroup
                    .check(R.id.rb_ir_auto);
        }

        @Override
        public void onInfraredRestore(Message msg) {
            MyCameraDetailActivity.this.irRadioGroup
                    .check(MyCameraDetailActivity.this.defaultIrId);
            ignoreIrEvents = false;
        }

        @Override
        public void onInfraredOff(Message msg) {
            MyCameraDetailActivity.this.defaultIrId = R.id.rb_ir_off;
            ignoreIrEvents = false;
        }

        @Override
        public void onInfraredScheduled(Message msg) {
            MyCameraDetailActivity.this.defaultIrId = R.id.rb_ir_schedule;
            ignoreIrEvents = false;
        }

        // Acts only when msg.arg2 equals IrMode.AUTO's ordinal; any other value leaves the pending
        // state in place.
        @Override
        public void onInfraredModeAuto(Message msg) {
            if (msg.arg2 == IrMode.AUTO.ordinal()) {
                MyCameraDetailActivity.this.defaultIrId = R.id.rb_ir_auto;
                ignoreIrEvents = false;
            }
        }

        // onSnapSucceeded and onSnapFinished clear snapPending so another snapshot can start; the
        // toast-only callback below leaves it set.
        @Override
        public void onSnapSucceeded(Message msg) {
            ToastUtils.show(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
            snapPending = false;
        }

        @Override
        public void onSnapFinished(Message msg) {
            snapPending = false;
        }

        @Override
        public void onSnapSucceededToast(Message msg) {
            ToastUtils.show(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
        }

        // Re-requests the preset list through requestPresetList, which is gated by
        // cruiseMapRequests.
        @Override
        public void onRefreshRequested(Message msg) {
            MyCameraDetailActivity.this.requestPresetList();
        }

        // Re-requests the cruise map list, which counts against cruiseMapRequests.
        @Override
        public void onReconnectRequested(Message msg) {
            MyCameraDetailActivity.this.requestCruiseMap();
        }

        @Override
        public void onDevInfoReceived(Message msg) {
            DevInfo devInfo = (DevInfo) msg.obj;
            if (null != devInfo) {
                camera.setDevInfo(devInfo);
            }
        }

        // The product info is stored and CameraCapability recomputed before refreshControlStates,
        // which reads those capabilities; the refresh runs even when no info came back.
        @Override
        public void onProductInfoReceived(Message msg) {
            ProductAllInfo allInfo = (ProductAllInfo) msg.obj;
            if (null != allInfo) {
                com.zendevo.cloudipc.util.LogUtil.info(
                        "MyCameraDetailActivity",
                        "onGetProductAllInfoSucc , playCam.getName() = " + camera.getName() + " , playCam.getUid() = "
                        + camera.getUid() + " , playCam.getHandle() = " + camera.getHandle() + " ,  ptFlag =  " + allInfo.ptFlag);
                camera.setProductInfo(allInfo);
                CameraCapability.update(camera);
            }
            refreshControlStates();
        }

        @Override
        public void onDevStateReceived(Message msg) {
            DevState devState = (DevState) msg.obj;
            if (null != devState) {
                camera.setDevState(devState);
            }
        }

        @Override
        public void onVolumeGetFailed(Message msg) {
        }

        @Override
        public void onTalkModeFailed(Message msg) {
        }

        @Override
        public void onTalkStopFailed(Message msg) {
        }

        @Override
        public void onStreamTypeSetSucceeded(Message msg) {
        }

        @Override
        public void onStreamTypeSetFailed(Message msg) {
        }

        @Override
        public void onResolutionParseFailed(Message msg) {
        }

        @Override
        public void onMusicStateFailed(Message msg) {
        }

        // Tour, cruise and preset command results all feed handleResetPointMessage, which rebuilds
        // the preset spinner from the ResetPointList in msg.obj.
        @Override
        public void onTourCommandHandled(Message msg) {
            MyCameraDetailActivity.this.handleResetPointMessage(msg);
        }

        @Override
        public void onCruiseCommandHandled(Message msg) {
            MyCameraDetailActivity.this.handleResetPointMessage(msg);
        }

        @Override
        public void onPresetCommandHandled(Message msg) {
            MyCameraDetailActivity.this.handleResetPointMessage(msg);
        }

        // ledState and nightLightState are set from the Integer payloads of these two callbacks
        // and later passed on by openDetailFragment.
        @Override
        public void onPresetIndexUpdated(Message msg) {
            MyCameraDetailActivity.this.ledState = (Integer) msg.obj;
        }

        @Override
        public void onCruiseIndexUpdated(Message msg) {
            MyCameraDetailActivity.this.nightLightState = (Integer) msg.obj;
        }

        @Override
        public void onMirrorStateUpdated(Message msg) {
            MyCameraDetailActivity.this.mirrorState = (Integer) msg.obj;
        }

        @Override
        public void onFlipStateUpdated(Message msg) {
            MyCameraDetailActivity.this.flipState = (Integer) msg.obj;
        }

        // The forwarded payload is a CruiseMapList, handed to handleCruiseMessage.
        @Override
        public void onDataForwarded(Message msg) {
            MyCameraDetailActivity.this.handleCruiseMessage(msg);
        }

        // A state of 0 checks auto and records it as defaultIrId; any other value asks the camera
        // for its device state on the executor and posts the reply with code 10128.
        @Override
        public void onInfraredStateReceived(Message msg) {
            if (((Integer) msg.obj).intValue() == 0) {
                MyCameraDetailActivity.this.irRadioGroup
                        .check(R.id.rb_ir_auto);

                MyCameraDetailActivity.this.defaultIrId = MyCameraDetailActivity.this.irRadioGroup
                        .getCheckedRadioButtonId();
            } else {
                AppContext.executor.submit(new Runnable() {

                    @Override
                    public void run() {
                        DevState devState = new DevState();
                        int handleNO = MyCameraDetailActivity.this.camera
                                .getHandle();
                        int result  = FosSdkJNI.GetDevState(handleNO,
                                1500, devState);

                        MyCameraDetailActivity.this.sendMsg(result,
                                10128, devState);

                    }
                });
            }
        }
    };
    /** 刷新间隔（秒） */
    private int displayMode = 1;
    /**
     * Set on a play or stop tap and cleared by setPlayingState; while set, handleStateXml drops
     * device state events so they cannot change the play icon during the request.
     */
    private boolean musicChanging = false;
    private boolean musicCallBusy = false;
    /**
     * Raw cruise names, index-aligned with the spinner; the run command sends the raw name, while
     * the spinner may show a translated label.
     */
    private String[] cruiseMapNames = null;
    private int cruiseMapRequests = 0;// 巡航列表请求次数
    /**
     * True between a record tap and the first toast of that attempt; toggleRecord, startRecord and
     * stopRecord show toasts only while it is set, so automatic starts and stops stay silent.
     */
    private boolean recordTapped = false;

    /**
     * Handlers for camera events, each reading the XML payload in FosEvet_Data.data. Values are
     * cut out with indexOf and substring between tags, so a missing tag throws; only some handlers
     * wrap this in try/catch.
     */
    private EventListener eventListener = new EventListener(new EventCallback() {
        @Override
        public void onAlarmEvent(FosEvet_Data paramFosEvet_Data) {
            LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
        }

        @Override
        public void onVolumeEvent(FosEvet_Data paramFosEvet_Data) {
            // A non-empty payload must carry <volume> with an integer between the tags; that value
            // becomes the confirmed volume and the music bar follows it if the panel exists.
            String getVolumeData = new String(paramFosEvet_Data.data);
            if (!TextUtils.isEmpty(getVolumeData)) {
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
           // Skipped while a user IR request is pending. A <mode> of 0 maps to auto and 2 to
           // schedule; for any other mode <state> decides, with "0" mapping to the on button and
           // anything else to off.
           if (!ignoreIrEvents) {
                String irXmlData = new String(data.data);
                LogUtil.debug("MyCameraDetailActivity", irXmlData);
                if (!TextUtils.isEmpty(irXmlData)) {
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

                    // The group exists only once the IR panel has been opened; before that only
                    // defaultIrId changes, and showIrPanel checks it later.
                    if (irRadioGroup != null) {
                        irRadioGroup.check(defaultIrId);
                    }
                
                 }
               }
             }

        @Override
        public void onOsdEvent(FosEvet_Data paramFosEvet_Data) {
        }

        @Override
        public void onPresetListEvent(FosEvet_Data paramFosEvet_Data) {
            // Names arrive GB2312-encoded. The parsed list is cached in presetPoints even before
            // the spinner adapter exists, and showCruisePanel reuses that cache instead of asking
            // again.
            try {
                String xml = new String(paramFosEvet_Data.data, "GB2312");
                presetPoints = parsePointList(xml);
                if (presetAdapter != null) {
                    setPresetList(presetPoints);
                }
            } catch (Exception localException3) {
                localException3.printStackTrace();
            }
        }

        @Override
        public void onCruiseListEvent(FosEvet_Data paramFosEvet_Data) {
            // cruiseNames is cached the same way; the spinner is refilled only once
            // cruiseSpinnerAdapter has been created.
            try {
                String xml = new String(paramFosEvet_Data.data, "GB2312");
                // 获取智巡
                cruiseNames = parseMapList(xml);
                if (cruiseSpinnerAdapter != null) {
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
                // mirrorState carries isMirror and flipState carries isFlip. A button is selected
                // only when its value is exactly 1.
                mirrorState = Integer.parseInt(xml.substring(xml.indexOf("<isMirror>") + "<isMirror>".length(), xml.indexOf("</isMirror>")));
                flipState = Integer.parseInt(xml.substring(xml.indexOf("<isFlip>") + "<isFlip>".length(), xml.indexOf("</isFlip>")));

                if (mirrorButton != null) {
                    mirrorButton.setSelected(mirrorState == 1);
                }
                if (flipButton != null) {
                    flipButton.setSelected(flipState == 1);
                }
            } catch (Exception e) {
                // A malformed payload resets both states to 0, so both buttons read as unselected
                // the next time the panel opens.
                mirrorState = 0;
                flipState = 0;
            }
        }
        
        @Override
        public void onVideoStreamParamEvent(FosEvet_Data paramFosEvet_Data) {
            // The whole payload is kept for later index lookups; the main stream type is then
            // queried and posted with code 10048.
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
            // Same parse as onResolutionParsed, but the stream index comes from this event's
            // <streamType>; a negative index skips the update and any error leaves the bar
            // unchanged.
            String streamInfo = new String(data.data);
            LogUtil.debug("MyCameraDetailActivity", "onStreamTypeEventChg = " + streamInfo);

            if (!lastText.equals("")) {
                try {
                    String streamTypeTemp = streamInfo.substring(
                            streamInfo.indexOf("<streamType>")
                                    + "<streamType>".length(),
                            streamInfo.indexOf("</streamType>"));
                    streamType = Integer.parseInt(streamTypeTemp);

                    if (streamType >= 0) {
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
            // checkResultCode returns quietly for empty XML and otherwise requires <result> to
            // hold an integer.
            checkResultCode(xml);
        }

        // The error, no-space, fail and interrupt events all end recording through
        // stopRecord(false), which queues a stop RecordTask and clears recordActive; this one also
        // resets the record icon.
        @Override
        public void onRecordErrorEvent(FosEvet_Data paramFosEvet_Data) {
            LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
            stopRecord(false);
            resetRecordButton();
        }

        @Override
        public void onRecordNoSpaceEvent(FosEvet_Data paramFosEvet_Data) {
            LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
            ToastUtils.show(getApplicationContext(),
                    R.string.live_video_not_enough_sdsize);
            stopRecord(false);
        }

        @Override
        public void onRecordCompleteEvent(FosEvet_Data paramFosEvet_Data) {
            LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
            // Completion queues no stop task: message 1141 clears the record icon and recordingOn,
            // then the pending tap and the recording flags are dropped.
            handler.sendEmptyMessage(1141);
            if (recordTapped) {
                recordTapped = false;
            }
            recordActive = false;
            recordThread = null;
            resetRecordButton();
        }

        @Override
        public void onRecordFailEvent(FosEvet_Data paramFosEvet_Data) {
            LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
            stopRecord(false);
        }

        @Override
        public void onRecordInterruptEvent(FosEvet_Data paramFosEvet_Data) {
            LogUtil.debug("MyCameraDetailActivity", new String(paramFosEvet_Data.data));
            stopRecord(false);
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
            // An empty payload sets all three flag bits to -1. Otherwise the integer in the flag
            // tag is tested against masks 1, 2 and 4 separately: a value of 5 gives bit 1 = 1, bit
            // 2 = 0 and bit 4 = 1. A parse error leaves the previous values.
            String productAllInfo = new String(data.data);
            LogUtil.info("MyCameraDetailActivity", "getEvent productAllInfo:" + productAllInfo);
            if (TextUtils.isEmpty(productAllInfo)) {
                AppContext.deviceInfo.setAmbarellaBit1(-1);
                AppContext.deviceInfo.setAmbarellaBit2(-1);
                AppContext.deviceInfo.setAmbarellaBit4(-1);
            } else {
                try {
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
    /**
     * Built with messageHandler as its callback and a weak reference to this activity. onDestroy
     * nulls it, which is why some background code checks it before sending.
     */
    private DetailHandler handler = new DetailHandler(messageHandler, this);
    /**
     * Set once the fullscreen arrow is tapped; until then OrientationListener ignores the sensor
     * completely.
     */
    public boolean autoRotate = false;
    private boolean videoOpened = false;
    private boolean talkOpened = false;
    /**
     * While false, showAnim brings back the arrow and bottom panel. Video taps, control presses
     * and entering fullscreen clear it; onPause sets it back to true.
     */
    private boolean controlsActive = true;
    private boolean ptzMoving = false;
    private boolean streamChanging = false;

    /** 定时刷新，按刷新间隔重复投递 */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // 10087 is sent only while recording is on; 10086 is sent on every tick.
            if (recordingOn) {
                handler.sendEmptyMessage(10087);
            }
            // The next run is posted before this tick's messages, every displayMode * 1000 ms,
            // which is 1000 ms with the default of 1; the loop goes on until removeCallbacks in
            // onConnectFailed, stopLiveVideo or handler case 1120.
            handler.postDelayed(refreshRunnable, displayMode * 1000);
            Message message = handler.obtainMessage();
            message.what = 10086;
            handler.sendMessage(message);
        }
    };
    private ViewStub bottomBarStub;
    private View controlPanel;
    private ViewStub controlStub;
    private ViewStub cruiseStub;

    private View hdSdPanel;
    private ViewStub bottomStub;

    // 音乐图标
    private ImageView musicPlayIcon;
    private ArrayAdapter<String> cruiseSpinnerAdapter;
    /**
     * Last preset names taken from an event; showCruisePanel reuses them instead of asking the
     * camera again.
     */
    private ArrayList<String> presetPoints;

    /**
     * Opens the stream on the executor with a 3000 ms timeout and posts the SDK result with code
     * 10009; the caller does not wait for it.
     */
    private void openVideo() {
        AppContext.executor.submit(new Runnable() {

            @Override
            public void run() {
                LogUtil.debug("MyCameraDetailActivity","开始打开视频");
                int result = FosSdkJNI.OpenVideo(camera.getHandle(), 0, 3000);
                LogUtil.debug("MyCameraDetailActivity","打开视频结束 ， 打开结果： "+result);
                sendMsg(result, 10009, null);
            }
        });
    }

    /** 设置音乐播放状态 */
    private void setPlayingState(int isPlaying) {
        // Any value other than 1 counts as stopped. Clearing both music flags here ends a pending
        // play or stop request, whichever source reported the state.
        if (musicState == null) {
            resetMusicState();
        }
        musicChanging = false;
        musicCallBusy = false;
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

    /**
     * Defaults used when a play tap or a state report comes before the camera has sent its player
     * state: index 0, stopped, list "default", mode 3 and zero tracks.
     */
    private void resetMusicState() {
        musicState = new MusicPlayStateInfo();
        musicState.index = 0;
        musicState.isPlaying = 0;
        musicState.listName = "default";
        musicState.mode = 3;
        musicState.musicTotal = 0;
    }

    private void handleCruiseMessage(Message message) {
        // The request count returns to 0 on every new cruise list, including an empty one.
        cruiseMapRequests = 0;
        CruiseMapList cruiseList = (CruiseMapList) message.obj;
        // 获取智巡列表,如果有点，有名字才有效
        if (cruiseList == null || cruiseList.cruiseMapCnt <= 0
                || cruiseList.cruiseMapName == null
                || cruiseList.cruiseMapName.length <= 0) {
            resetCruiseState();
            return;
        }
        // Raw names are kept for the run command, while the spinner shows translated labels for
        // Vertical and Horizontal.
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
        // A null or empty array leaves the current adapter in place. Each drop-down row shows a
        // check mark when its label equals the spinner's selected item, so rows with equal labels
        // are all marked.
        if (strArr != null && strArr.length > 0) {
            final String[] names = strArr;
            cruiseSpinnerAdapter = new ArrayAdapter<String>(this,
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

                    if (cruiseSpinner.getSelectedItem().equals(
                            names[position])) {
                        checkedImage.setVisibility(View.VISIBLE);
                    } else {
                        checkedImage.setVisibility(View.GONE);
                    }

                    return convertView;
                }
            };
            cruiseSpinner.setAdapter(cruiseSpinnerAdapter);
        }
    }

    /**
     * Event-path counterpart of handleCruiseMessage: cruiseMapNames takes the raw names and the
     * spinner the translated labels; a null or empty list changes nothing.
     */
    private void setCruiseList(ArrayList<String> cruiseList) {
        if (cruiseList != null && cruiseList.size() > 0) {
            String[] names = new String[cruiseList.size()];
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

    /**
     * Clears both cached cruise lists and detaches the spinner's adapter, so the next panel open
     * requests the cruise map again.
     */
    private void resetCruiseState() {
        cruiseMapNames = null;
        cruiseNames = null;
        if (cruiseSpinner != null) {
            cruiseSpinner.setAdapter(null);
        }
    }

    // saves a change of the camera's row in the local table tab_camera
    private void executeSql(String sql, Object[] args) {
        LiveVideoLauncher.prepare(this).execSQL(sql, args);
    }

    // sets the chosen stream (0 HD, 1 SD) as the camera's main stream
    private void applyStreamChange() {
        // The type is read on the calling thread, so the worker sends the value chosen at click
        // time; the result is posted with code 10047 and that type.
        final int type = camera.getStreamType();
        AppContext.executor.submit(new Runnable() {
            @Override
            public void run() {
                sendMsg(FosSdkJNI.SetMainVideoStreamType(camera.getHandle(), type, 1500), 10047, type);
            }
        });
    }

    /**
     * A null list, a zero count or no names leaves the spinner with its old presets. presetNames
     * keeps the raw names used in SDK calls, while the four default direction presets are shown
     * with localized labels.
     */
    private void handleResetPointMessage(Message message) {
        ResetPointList pointMessage = (ResetPointList) message.obj;

        // 获取预置位列表,如果有点，有名字才有效
        if (pointMessage == null || pointMessage.pointCnt <= 0
                || pointMessage.pointName == null
                || pointMessage.pointName.length <= 0) {
            return;
        }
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

    private ViewStub viewStub;
    private RelativeLayout containerLayout;
    private ImageView previewImage;
    private RelativeLayout panelLayout;
    FrameLayout.LayoutParams frameParams;
    private MultiLineRadioGroup radioGroup;
    private ImageButton imageButton;
    private LinearLayout optionLayout;
    private ImageView fullscreenArrow;
    private int tbar_height;
    public Integer selectedValue;
    private View videoWindow;
    private FrameLayout bottomPanel;
    private View rootView;

    private static final String TAG = "MyCameraDetailActivity";
    private boolean ignoreStateChange = false;
    // 是否是全屏标志
    private boolean isFullscreen = false;
    //旋转动画对象
    private Animation fadeAnimation;
    private LinearInterpolator interpolator;

    /**
     * Returns for null or empty XML; otherwise the text between <result> tags must parse as an int
     * or a NumberFormatException is thrown to the event caller.
     */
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
        // Reached from handler case 1125. The camera is marked disconnected, audio and recording
        // are stopped, controls disabled and the surface blanked; scaling is turned off and the
        // loading layer shown again.
        camera.setConnected(false);
        if (audioOn) {
            stopAudio();
        }
        
        stopRecord(false);
        setControlsEnabled(false);
        camera.setPlaying(false);
        videoSurface.reset();
        videoSurface.setBackgroundResource(R.color.black);
        if(bottomControlBar != null){
            bottomControlBar.setVisibility(View.GONE);
        }

        // Cancels pending refreshRunnable runs so the view is not refreshed after the failure.
        handler.removeCallbacks(refreshRunnable);
        liveVideoFrame.setAllowScaleOperate(false);

        ToastUtils.showLong(getApplicationContext(), R.string.live_video_conn_cam_fail);
        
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
        // While musicChanging is set, state reports are dropped without parsing.
        if (musicChanging) {
            return;
        }
        // <state> of 1 shows the music as playing and any other value as stopped.
        int state = Integer.parseInt(xml.substring(xml.indexOf("<state>") + "<state>".length(), xml.indexOf("</state>")));
        setPlayingState(state);
    }
    /**
     * Event-path counterpart of handleResetPointMessage: presetNames takes the raw names and the
     * spinner the localized ones; a null or empty list leaves both unchanged.
     */
    private void setPresetList(ArrayList<String> list) {
        if (list != null && list.size() > 0) {

            presetNames = new String[list.size()];
            String[] item_array = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                presetNames[i] = list.get(i);
                String name = list.get(i);
                if (name.equals(Constants.PRESET_TYPE_TOP)) {
                    item_array[i] = getResources().getString(R.string.live_video_preset_top);
                } else if (name.equals(Constants.PRESET_TYPE_BOTTOM)) {
                    item_array[i] = getResources().getString(R.string.live_video_preset_bottom);
                } else if (name.equals(Constants.PRESET_TYPE_LEFT)) {
                    item_array[i] = getResources().getString(R.string.live_video_preset_left);
                } else if (name.equals(Constants.PRESET_TYPE_RIGHT)) {
                    item_array[i] = getResources().getString(R.string.live_video_preset_right);
                } else {
                    item_array[i] = name;
                }
            }
            setPresetAdapter(item_array);
        }
    }
    
    /**
     * Same drop-down check-mark logic as setCruiseAdapter, using presetSpinner's selected item; an
     * empty array keeps the old adapter.
     */
    private void setPresetAdapter(final String[] items) {
        if (items != null && items.length > 0) {
            presetAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, items) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        LayoutInflater inflater = LayoutInflater.from(MyCameraDetailActivity.this);
                        //解析list_item中的布局
                        convertView = inflater.inflate(R.layout.drop_down_item, null);
                    } 
                    TextView tv = (TextView) convertView.findViewById(R.id.drop_down_text);
                    ImageView iv = (ImageView) convertView.findViewById(R.id.drop_down_checked_image);
                    tv.setText(items[position]);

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
    
    /**
     * Splits the <mapList> text on & and skips empty entries, so "a&&b" gives [a, b]. A missing
     * tag makes substring throw and the method returns null rather than an empty list.
     */
    private ArrayList<String> parseMapList(String xml) {
        ArrayList<String> arrayList = null;

        try {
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

    /**
     * Same as parseMapList for the <pointList> tag.
     */
    private ArrayList<String> parsePointList(String xml) {
        ArrayList<String> arrayList = null;

        try {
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
     * Turns one stream's values into a clarity bar position. For UHD cameras the first argument
     * picks the table: 0 uses the region's 720P table keyed by the second argument, 3 uses
     * UHD_360P keyed by the second, and anything else UHD_1080P_FPS keyed by the third. Other
     * cameras only tell 0 from the rest, per region. Non-numeric input throws
     * NumberFormatException, which both callers catch.
     */
    private void setStreamProfile(String type, String resolution, String rate) {
        if (CameraCapability.supportsUhd(camera)) {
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
        // The activity registers itself in AppContext.activityList only once. Without a current
        // camera it returns before any view is looked up. The loading views must exist before
        // startLoadingAnimation, and initViews must run before updateLayoutForOrientation and
        // setControlsEnabled, which use its fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycameradetailactivity);
        
        // 亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        
        if (!AppContext.activityList.contains(this)) {
            AppContext.activityList.add(this);
        }
        AppContext.currentActivity = this;
        camera = AppContext.currentCamera;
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
        
        setControlsEnabled(false);
        
        LiveVideoLauncher.launch(this, camera,AccountManager.getInstance().getUserRole());
    }

    /**
     * The Integer is an out-parameter the SDK fills with the main stream type; the value is posted
     * with code 10048 after a 1500 ms timeout at most.
     */
    private void queryStreamType() {
        AppContext.executor.submit(new Runnable() {

            @Override
            public void run() {
                Integer streamType = new Integer(-1);
                int seq = FosSdkJNI.GetMainVideoStreamType(camera.getHandle(), 1500, streamType);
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
            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_rotate);
        }
        // 使用ImageView显示动画
        
        // 动画插值器，LinearInterpolator为匀速效果，Accelerateinterpolator为加速效果，DecelerateInterpolator为减速效果
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        fadeAnimation.setInterpolator(interpolator);
        
        if(connectingImage != null){
            connectingImage.startAnimation(fadeAnimation);
        }
    }

    /**
     * The layout is switched for the new orientation before the change is passed on.
     */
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
        // configuration callbacks in the same orientation do nothing.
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

    /**
     * Portrait layout: the window leaves fullscreen, the title bar returns, the video window gets
     * back the size measured in initLayoutParams, and the bottom panel spans the screen at two
     * button heights, for example 1080 × 432 px on a 1080 px wide screen.
     */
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
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // 顶部的布局
        View view = this.findViewById(R.id.i_bar);
        view.setVisibility(View.VISIBLE);

        // 遮罩
        if (overlayLayoutParams != null) {
            // overlayLayoutParams exists only after the post in initLayoutParams has run; before
            // that the video window keeps its current size.
            videoWindow.setLayoutParams(overlayLayoutParams);
        }

        // 底部的工具栏
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(AppContext.screenWidth, itemSize * 2);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            bottomPanel.setAlpha(1.0f);
        }
        bottomPanel.setLayoutParams(param);
    }

    /**
     * Landscape layout: the video fills the window, the title bar hides, and the bottom panel
     * shrinks to five buttons by two, centered at 90% opacity; with itemSize 216 that is 1080 ×
     * 432 px.
     */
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
        if (videoWindow != null) {
            videoWindow.setLayoutParams(param);
        }

        // 底部布局
        RelativeLayout.LayoutParams slayoutParams = new RelativeLayout.LayoutParams(itemSize * 5, itemSize * 2);
        slayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        if (bottomPanel != null) {
            bottomPanel.setLayoutParams(slayoutParams);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                bottomPanel.setAlpha(0.9f);
            }
        }
    }

    /**
     * Order: flags and red dot first, then intent extras, control reset and startLiveStream, which
     * shows the connecting view and starts the login. The listener and camera are put in GlobalApp
     * before EventMessageService starts; onPause stops the service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        
        resumed = true;

        if (null != videoSurface) {
            videoSurface.isReady = true;
        }

        // The red dot's visibility comes from a per-camera boolean stored under the camera UID.
        // Any failure while reading it, including a null camera, counts as false.
        SharedPreferences preferences = getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE);
        boolean isRotate = false;
        try {
            isRotate = preferences.getBoolean(camera.getUid(), false);
        } catch (Exception e) {
        }
        if (CameraCapability.supportsFlip(AppContext.currentCamera) && null != redDotImage) {
            if (isRotate) {
                redDotImage.setVisibility(View.VISIBLE);
            } else {
                redDotImage.setVisibility(View.GONE);
            }
        }

        scheduleHide();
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
                GlobalApp.getInstance().put(Constants.KEY_EVENT_LISTENER, eventListener);
                GlobalApp.getInstance().put(Constants.KEY_CAMERA, camera);
                
                startService(new Intent(this, EventMessageService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new MusicPlayStateInfo is filled by the SDK and posted with code 10204.
     */
    private void queryMusicPlayState() {
        AppContext.executor.submit(new Runnable() {

            @Override
            public void run() {
                MusicPlayStateInfo streamType = new MusicPlayStateInfo();
                int seq = FosSdkJNI.GetMusicPlayState(camera.getHandle(), 1500, streamType);
                sendMsg(seq, 10204, streamType);
            }
        });
    }

    /**
     * Cameras without audio support skip the query; otherwise the volume is posted with code
     * 10078.
     */
    private void queryAudioVolume() {
        if (CameraCapability.supportsAudio(camera)) {
            AppContext.executor.submit(new Runnable() {

                @Override
                public void run() {
                    Integer volume = new Integer(-1);
                    int seq = FosSdkJNI.GetAudioVolume(camera.getHandle(), 1500, volume);
                    sendMsg(seq, 10078, volume);
                }
            });
        }
    }

    /**
     * Only the lights that getLightType reports are queried; any other type queries nothing.
     */
    private void updateControlVisibility() {
        int controlMode = CameraCapability.getLightType(camera);
        if (controlMode == CameraInfo.LIGHT_LED_AND_NIGHT_LIGHT) {
            queryNightLight();
            queryLedState();
        } else if (controlMode == CameraInfo.LIGHT_NIGHT_LIGHT) {
            queryNightLight();
        } else if (controlMode == CameraInfo.LIGHT_LED) {
            queryLedState();
        }

    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                
                // ledState holds the it_isOpenLed extra and nightLightState holds
                // it_isOpenNightLight. Any value other than 1, including a missing key, becomes 0.
                ledState = bundle.getInt("it_isOpenLed") == 1 ? 1 : 0;
                nightLightState = bundle.getInt("it_isOpenNightLight") == 1 ? 1 : 0;
            }
        }
    }

    /**
     * setIntent makes the new extras visible to readIntentExtras in the following onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }
    
    /**
     * Set in onResume and never cleared; before it is set, checkAdminPermission stops with
     * showErrorAndStop(0) instead of opening video.
     */
    private boolean resumed = false;
    private TextView flowText;
    private ImageView iconM;
    private ImageView iconW;
    private ImageView mirrorFlipImage;
    private RelativeLayout snapLayout;
    private RelativeLayout cruiseButtonLayout;
    private RelativeLayout musicButtonLayout;
    //初始化按钮布局的长度
    private int itemSize;
    private LinearLayout vswitch;
    private ImageButton zoomAddButton;
    private ViewStub audioTalkStub;
    private ImageView ptzImage;

    /**
     * Looks up the views that are always in the layout and wires their listeners; views inside
     * ViewStubs are looked up when their panel is first shown. The title dropdown is clickable
     * only with more than one camera.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.navigate_title);
        titleText.setSelected(true);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_right).setOnClickListener(this);
        //有多个设备的时候才可以切换
        if (AppContext.cameraList.size() > 1) {
            findViewById(R.id.iv_down).setVisibility(RelativeLayout.VISIBLE);
            findViewById(R.id.ll_titleanddown).setOnClickListener(this);
        } else {
            findViewById(R.id.iv_down).setVisibility(RelativeLayout.GONE);
            findViewById(R.id.ll_titleanddown).setOnClickListener(null);
        }
        //网络流量速度
        flowText = (TextView) findViewById(R.id.iv_net_flow_speed);
        bottomControlBar = (LinearLayout) findViewById(R.id.ll_net_flow_speed);
        videoSurface = (VideoSurfaceView) findViewById(R.id.live_surface_view);
        videoSurface.setPlayHandler(handler);
        liveVideoFrame = (LiveVideoFrame) findViewById(R.id.live_video_frame);
        liveVideoFrame.setLiveVideoListener(new LiveVideoFrame.LiveVideoListener() {
            @Override
            public void onVideoClick() {
                // A tap in fullscreen hides a visible bottom panel and arrow, otherwise it shows
                // them and stops the auto-hide; in portrait every tap shows them. A touch restarts
                // the hide timer only while the arrow is visible.
                controlsActive = false;
                if (isFullscreen) {
                    if (bottomPanel != null) {
                        if (bottomPanel.getVisibility() == View.VISIBLE) {
                            bottomPanel.setVisibility(View.GONE);
                            if (fullscreenArrow != null) {
                                fullscreenArrow.setVisibility(View.GONE);
                            }
                        } else {
                            cancelAutoHide();
                        }
                    }
                } else {
                    cancelAutoHide();
                }
            }

            @Override
            public void onVideoTouch() {
                if (fullscreenArrow != null && fullscreenArrow.getVisibility() == View.VISIBLE) {
                    scheduleHide();
                }
            }

        });

        fullscreenArrow = (ImageView) findViewById(R.id.iv_fullscreen);
        videoWindow = findViewById(R.id.live_video_window);
        bottomPanel = (FrameLayout) findViewById(R.id.fl_button);
        fullscreenArrow.setOnClickListener(this);
        recordingDetailLayout = (RelativeLayout) findViewById(R.id.rl_recording_detail);
        recordingDot = (ImageView) findViewById(R.id.iv_recording_status);
        recordTimer = (Chronometer) findViewById(R.id.iv_recording_time);
        recordTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                //录像时长显示为 HH:mm:ss
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                // Elapsed milliseconds split into hours, minutes and seconds with two-digit
                // padding: 3,725,000 ms gives h = 1, m = 2, s = 5 and the text 01:02:05; hours
                // past 99 print with more digits.
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hourString = h + "";
                if (h < 10) hourString = "0" + h;
                String minuteString = m + "";
                if (m < 10) minuteString = "0" + m;
                String secondString = s + "";
                if (s < 10) secondString = "0" + s;
                cArg.setText(hourString + ":" + minuteString + ":" + secondString);

            }
        });

        audioLayout = (RelativeLayout) findViewById(R.id.audio);
        audioIcon = (ImageView) findViewById(R.id.imgv_audio);
        snapLayout = (RelativeLayout) findViewById(R.id.snap);
        snapIcon = (ImageView) findViewById(R.id.imgv_snap);
        recordButtonLayout = (RelativeLayout) findViewById(R.id.video);
        recordIcon = (ImageView) findViewById(R.id.imgv_video);
        infraredLayout = (RelativeLayout) findViewById(R.id.infrare);
        infraredIcon = (ImageView) findViewById(R.id.imgv_infrare);
        hdSdLayout = (RelativeLayout) findViewById(R.id.hd_sd);
        hdSdIcon = (ImageView) findViewById(R.id.iv_hd_sd);
        purchaseLayout = (RelativeLayout) findViewById(R.id.purchase);
        purchaseIcon = (ImageView) findViewById(R.id.imgv_purchase);
        cruiseButtonLayout = (RelativeLayout) findViewById(R.id.cruise);
        cruiseImage = (ImageView) findViewById(R.id.imgv_cruise);
        ptzLayout = (RelativeLayout) findViewById(R.id.ptz);
        ptzImage = (ImageView) findViewById(R.id.imgv_ptz);
        musicButtonLayout = (RelativeLayout) findViewById(R.id.music);
        musicButtonIcon = (ImageView) findViewById(R.id.imgv_music);
        mirrorFlipLayout = (RelativeLayout) findViewById(R.id.mirrorflip);
        mirrorFlipImage = (ImageView) findViewById(R.id.iv_mirrorflip);
        redDotImage = (ImageView) findViewById(R.id.img_reddot);
        if (redDotImage != null) {
            redDotImage.setVisibility(View.GONE);
        }

        audioLayout.setOnClickListener(this);
        snapLayout.setOnClickListener(this);
        recordButtonLayout.setOnClickListener(this);
        infraredLayout.setOnClickListener(this);
        hdSdLayout.setOnClickListener(this);
        purchaseLayout.setOnClickListener(this);
        cruiseButtonLayout.setOnClickListener(this);
        ptzLayout.setOnClickListener(this);
        musicButtonLayout.setOnClickListener(this);
        mirrorFlipLayout.setOnClickListener(this);

        //操作面板的父控件
        controlPanel = findViewById(R.id.ll_operview);
        audioTalkStub = (ViewStub) findViewById(R.id.stub_audio_talk);
        controlStub2 = (ViewStub) findViewById(R.id.stub_operview_ir);
        controlStub = (ViewStub) findViewById(R.id.stub_operview_hd_sd);
        cruiseStub = (ViewStub) findViewById(R.id.stub_operview_cruise);
        ptzStub = (ViewStub) findViewById(R.id.stub_operview_ptz);
        bottomBarStub = (ViewStub) findViewById(R.id.stub_operview_music);
        emptyStub = (ViewStub) findViewById(R.id.stub_operview_mirrorflip);
        //按钮和操作面板的尺寸要动态的设置
        initLayoutParams();
    }

    private void initLayoutParams() {
        //按钮边长为屏幕宽度的五分之一
        itemSize = AppContext.screenWidth / 5;
        // Each bottom button gets a square itemSize box, 216 × 216 px on a 1080 px screen, and the
        // panels below are 1080 × 432 px; the ten buttons share one LayoutParams instance.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        audioLayout.setLayoutParams(lp);
        snapLayout.setLayoutParams(lp);
        recordButtonLayout.setLayoutParams(lp);
        hdSdLayout.setLayoutParams(lp);
        infraredLayout.setLayoutParams(lp);
        purchaseLayout.setLayoutParams(lp);
        cruiseButtonLayout.setLayoutParams(lp);
        ptzLayout.setLayoutParams(lp);
        musicButtonLayout.setLayoutParams(lp);
        mirrorFlipLayout.setLayoutParams(lp);
        //操作面板的高度为两个按钮
        layoutParams = new FrameLayout.LayoutParams(AppContext.screenWidth, itemSize * 2);
        controlPanel.setLayoutParams(layoutParams);

        // Deferred to the message queue so that videoWindow has been laid out. Read earlier, its
        // width and height would still be 0.
        videoWindow.post(new Runnable() {
            @Override
            public void run() {
                overlayLayoutParams = new RelativeLayout.LayoutParams(videoWindow.getWidth(), videoWindow.getHeight());
                overlayLayoutParams.addRule(RelativeLayout.BELOW, R.id.i_bar);
                overlayLayoutParams.addRule(RelativeLayout.ABOVE, R.id.fl_button);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through exitActivity for the slide-out transition; returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitActivity() {

        // The transition is set right after finish so it applies to this exit.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private ViewStub topBarStub;
    private RadioGroup hdSdGroup;
    private LinearLayout ptzControlLayout;
    private ImageButton ptzButtonUp;
    private ImageButton ptzButtonDown;
    private boolean exitingFullscreen = false;
    private boolean enteringFullscreen = false;
    private boolean mirrorFlipSelected = false;

    private enum VideoState {
        INITING,
        OPENING,
        CLOSE_SUCCESS
    }

    @Override
    public void onClick(View v) {
        // Any click in fullscreen restarts the auto-hide timer. Most camera actions below check
        // the connection first and return with a toast when offline.
        if (isFullscreen) {
            scheduleHide();
        }
        switch (v.getId()) {
        case R.id.btn_navigate_left:
            // The title-bar back button also marks the activity inactive and removes it from
            // activityList, which the hardware back key does not do.
            isActive = false;
            if (AppContext.activityList.contains(this)) {
                AppContext.activityList.remove(this);
            }
            exitActivity();
            break;
        case R.id.btn_navigate_right:
            isActive = false;
            openDetailFragment();
            break;
        case R.id.audio:
            // The main Audio button first opens the listen/talk panel; audio is then requested
            // only for cameras with audioFlag 1 and only while recording is off.
            if (!showListenTalkPanel())
                break;
            if (camera.getProductInfo() == null
                    || camera.getProductInfo().audioFlag != 1) {
                ToastUtils.show(this, R.string.live_video_no_support);
                break;
            }
            if (!recordingOn) {
                requestStartAudio();
            }
            break;
        case R.id.btn_audio:
            if (!camera.isConnected()) {
                ToastUtils.show(this, R.string.live_video_conn_device);
                return;
            }
            // Request code 4; when requestPermissions returns false, onRequestPermissionsResult
            // repeats the audioFlag check and calls onAudioClick once the permission is granted.
            if (PermissionUtils.requestPermissions(this,
                    new String[] { Manifest.permission.MODIFY_AUDIO_SETTINGS },
                    4)) {
                if (camera.getProductInfo() == null
                        || camera.getProductInfo().audioFlag != 1) {
                    ToastUtils.show(this, R.string.live_video_no_support);
                    break;
                }
                onAudioClick();
            }
            break;
        case R.id.btn_talk_aec:
            // The AEC talk button toggles a session without pausing audio (keepAudio true); its
            // selected state follows the talk result callbacks.
            if (talkButton.isSelected()) {
                stopTalk(true);
                break;
            }
            startTalk(true);
            break;
        case R.id.btn_audio_aec:
            onFullScreenAudioClick();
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
            // The button changes at once and the SDK result later confirms or reverts it;
            // imageFlipped holds the requested state and lastClickedId tells applyFlipMirror which
            // call to send.
            imageFlipped = (flipButton.isSelected()) ? false : true;
            flipButton.setSelected(!flipButton.isSelected());
            lastClickedId = R.id.flip;
            applyFlipMirror();
            break;
        case R.id.mirror:
            imageFlipped = (mirrorButton.isSelected()) ? false : true;
            mirrorButton.setSelected(!mirrorButton.isSelected());
            lastClickedId = R.id.mirror;
            applyFlipMirror();
            break;
        case R.id.ptz:
            if (!camera.isConnected()) {
                ToastUtils.show(this, R.string.live_video_conn_device);
                return;
            }
            // The panel opens when any one of pan/tilt, zoom, preset or focus is supported.
            if (!CameraCapability.supportsPtz(camera)
                    && !CameraCapability.supportsZoom(camera)
                    && !CameraCapability.supportsPreset(camera)
                    && !CameraCapability.supportsFocus(camera)) {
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
                // mirrorState drives the mirror button and flipState drives the flip button. Only 1
                // shows as selected, and the initial -1 shows as unselected.
                mirrorButton.setSelected((mirrorState == 1) ? true : false);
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
            showIrPanel();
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
        // Each IR choice moves the radio group at once, sets ignoreIrEvents so camera events do
        // not move it back, and sends the mode through IrModeTask; the result callbacks confirm or
        // restore it.
        case R.id.rb_ir_off:
            if (!camera.isConnected()) {
                ToastUtils.show(this, R.string.live_video_conn_device);
                return;
            }
            // The IR radio buttons are selected through irRadioGroup.
            irRadioGroup.select((RadioButton) findViewById(R.id.rb_ir_off));
            ignoreIrEvents = true;
            AppContext.executor.submit(new IrModeTask(camera.getHandle(),
                    IrMode.CLOSE, handler));
            break;
        case R.id.rb_ir_on:
            if (!camera.isConnected()) {
                ToastUtils.show(this, R.string.live_video_conn_device);
                return;
            }
            irRadioGroup.select((RadioButton) findViewById(R.id.rb_ir_on));
            ignoreIrEvents = true;
            AppContext.executor.submit(new IrModeTask(camera.getHandle(),
                    IrMode.OPEN, handler));
            break;
        case R.id.rb_ir_auto:
            if (!camera.isConnected()) {
                ToastUtils.show(this, R.string.live_video_conn_device);
                return;
            }
            irRadioGroup
                    .select((RadioButton) findViewById(R.id.rb_ir_auto));
            ignoreIrEvents = true;
            AppContext.executor.submit(new IrModeTask(camera.getHandle(),
                    IrMode.AUTO, handler));
            break;
        case R.id.rb_ir_schedule:
            if (!camera.isConnected()) {
                ToastUtils.show(this, R.string.live_video_conn_device);
                return;
            }
            irRadioGroup
                    .select((RadioButton) findViewById(R.id.rb_ir_schedule));
            ignoreIrEvents = true;
            AppContext.executor.submit(new IrModeTask(camera.getHandle(),
                    IrMode.SCHEDULE, handler));
            break;

        case R.id.imgbtn_preset_run:
            if (!camera.isConnected()) {
                ToastUtils.show(this, R.string.live_video_conn_device);
                return;
            }
            // The spinner position is read inside the worker, when the task runs. The raw name is
            // URL-encoded as GB2312 before the call, and any failure, including an index outside
            // presetNames, is only logged.
            AppContext.executor.submit(new Runnable() {

                public void run() {
                    final String text = presetNames[presetSpinner
                            .getSelectedItemPosition()];
                    try {
                        // 把文字转为gb2312编码
                        final String name = URLEncoder.encode(text, "GB2312");
                        FosSdkJNI.PTZGoToPresetPoint(
                                camera.getHandle(), name,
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
            // The four default direction presets cannot be deleted. The lookup sits inside try, so
            // a bad selection or a null presetNames only logs an error.
            try {
                String name = presetNames[presetSpinner
                        .getSelectedItemPosition()];
                if (name.equals(Constants.PRESET_TYPE_TOP)
                        || name.equals(Constants.PRESET_TYPE_BOTTOM)
                        || name.equals(Constants.PRESET_TYPE_LEFT)
                        || name.equals(Constants.PRESET_TYPE_RIGHT)) {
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
            // Uses the raw name in cruiseMapNames at the spinner position, URL-encoded as GB2312;
            // failures are logged only.
            AppContext.executor.submit(new Runnable() {
                public void run() {
                    String name = "";
                    try {
                        name = URLEncoder.encode(
                                cruiseMapNames[cruiseSpinner
                                        .getSelectedItemPosition()], "GB2312");
                        FosSdkJNI.PTZStartCruise(camera.getHandle(), name,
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
                    FosSdkJNI.PTZStopCruise(camera.getHandle(),
                            1500);
                }
            });
            break;
        case R.id.imgv_play:
            // musicCallBusy guards against repeat taps. It is set before the submit and cleared by
            // the worker after the SDK call returns, so taps in between are ignored.
            if (musicState == null || musicCallBusy)
                break;

            // musicChanging makes handleStateXml drop device state events until setPlayingState
            // handles this request's result.
            musicChanging = true;
            musicCallBusy = true;

            // With music playing the tap stops it (code 10207); otherwise the current state's
            // track is started (code 10205), with musicState passed to and returned from the SDK.
            if (musicState.isPlaying == 1) {
                AppContext.executor.submit(new Runnable() {

                    public void run() {
                        int result = FosSdkJNI.SetMusicPlayStop(
                                camera.getHandle(),
                                1500);
                        musicCallBusy = false;
                        sendMsg(result, 10207, null);
                    }
                });
            } else {
                AppContext.executor.submit(new Runnable() {

                    public void run() {
                        if (musicState == null)
                            return;
                        int result = FosSdkJNI.SetMusicPlayStart(
                                camera.getHandle(),
                                1500, musicState);
                        musicCallBusy = false;
                        sendMsg(result, 10205, musicState);
                    }
                });
            }
            break;
        case R.id.imgv_pre:
            // Previous and next do not use the busy flags, so each tap sends a request.
            AppContext.executor.submit(new Runnable() {

                public void run() {
                    int result = FosSdkJNI.SetMusicPlayPre(camera.getHandle(),
                            1500);
                    sendMsg(result, 10208, null);
                }
            });
            break;
        case R.id.imgv_next:
            AppContext.executor.submit(new Runnable() {

                public void run() {
                    int result = FosSdkJNI.SetMusicPlayNext(
                            camera.getHandle(), 1500);
                    sendMsg(result, 10206, null);
                }
            });
            break;
        case R.id.iv_fullscreen:
            // autoRotate stays true from the first manual toggle on, letting OrientationListener
            // follow the sensor.
            autoRotate = true;
            toggleFullScreen();
            break;
        case R.id.snap:
            // Request code 5; when the permission has to be asked for, onRequestPermissionsResult
            // calls snapshotIfConnected.
            if (PermissionUtils.requestPermissions(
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
            // Selecting the stream already in use does nothing. One change is allowed per opened
            // video: it is saved in tab_camera and sent to the camera, and further attempts show a
            // toast and move the group back to the other option.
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
            executeSql("update tab_camera set streamtype=?" + " where seqno=?", new Object[] { 0, camera.getSeqNo() });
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
            executeSql("update tab_camera set streamtype=?" + " where seqno=?", new Object[] { 1, camera.getSeqNo() });
            applyStreamChange();
            break;
        }
        case R.id.purchase: {
            BrowserUtils.openUrl(this, Constants.BUY_URL);
            break;
        }
        }
    }

    /**
     * name is shown only in the prompt. On OK the worker reads the spinner selection again,
     * encodes it as GB2312 and posts the ResetPointList result with code 10118; on SDK levels
     * below 11 the dialog uses the default style.
     */
    private void showDeletePresetDialog(String name) {
        final Dialog mDialog;
        if (Build.VERSION.SDK_INT < 11) {
            mDialog = new AlertDialog.Builder(this).create();
        } else {
            mDialog = new AlertDialog.Builder(this,
                    R.style.myDialog).create();
        }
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
                        String text = presetNames[presetSpinner
                                .getSelectedItemPosition()];
                        try {
                            LogUtil.debug("MyCameraDetailActivity", "del :"
                                    + text);
                            String name = URLEncoder.encode(text, "GB2312");
                            LogUtil.debug("MyCameraDetailActivity", "del :"
                                    + name);
                            FosSdkJNI.PTZDelPresetPoint(camera.getHandle(),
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

    /**
     * Only the requested orientation changes here; updateLayoutForOrientation switches the layout
     * and isFullscreen once the new orientation is in effect.
     */
    private void toggleFullScreen() {
        if (isFullscreen) {
            // Leaving fullscreen requests sensor portrait and sets ignorePortraitOnce. Entering
            // does the reverse. The two flags are never both true after this method, and
            // isFullscreen is not changed here.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            ignorePortraitOnce = true;
            ignoreLandscapeOnce = false;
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
            ignoreLandscapeOnce = true;
            ignorePortraitOnce = false;
        }
    }

    private void showCamPositionDialog() {
        // defaultIndex is -1 when this camera is not in cameraList; the dialog receives the
        // handler and the names in cameraList order.
        String[] mCameraNames = getCameraNames();
        int defaultIndex = findDeviceIndex();
        LogUtil.debug("MyCameraDetailActivity", "当前的cam的位置 : " + defaultIndex);
        new CameraPickerDialog(this, defaultIndex, mCameraNames, handler, 0)
                .show();
    }

    private String[] getCameraNames() {
        // Indexes match AppContext.cameraList. An empty list gives an empty array.
        String[] mCameraNames = new String[AppContext.cameraList.size()];
        for (int i = 0; i < AppContext.cameraList.size(); i++) {
            mCameraNames[i] = AppContext.cameraList.get(i).getName();
        }
        return mCameraNames;
    }
    private RelativeLayout cruiseControlLayout;
    private ImageButton focusReduceButton;
    private ImageButton zoomReduceButton;
    private AudioTalkThread talkThread = null;

    private View listenTalkPanel;

    private boolean isWaitingStop = false;
    private ImageView musicButtonIcon;

    private boolean isTouching2 = false;

    private void startRecording() {
        if (camera.isConnected()) {
            // recordTapped is set before toggleRecord() runs.
            recordTapped = true;
            toggleRecord();
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    /**
     * Used after the storage permission is granted with request code 5.
     */
    private void snapshotIfConnected() {
        if (camera.isConnected()) {
            takeSnapshot();
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    // show listen&talk panel
    private boolean showListenTalkPanel() {
        // Offline returns false with a toast, so the caller skips the audio request. The stub is
        // inflated once; that first call wires the AEC buttons, the long-press gesture and the
        // plain listen button, and enables each by capability.
        if (camera.isConnected()) {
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
                gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent paramAnonymousMotionEvent) {
                        // A long press vibrates for 200 ms and shows the release label. With
                        // microphone and storage permission a talk session starts and
                        // AudioTalkThread is fed, created on the first press; without it
                        // isWaitingStop makes the next release skip the stop.
                        LogUtil.debug("MyCameraDetailActivity", "onLongPress---------");

                        Vibrator vibrator = (Vibrator) MyCameraDetailActivity.this
                                .getSystemService(Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(200L);
                        if (actionButton != null) {
                            actionButton.setSelected(true);
                            actionButton.setText(R.string.live_video_release_stop_tip);
                        }
                        if (PermissionUtils.requestPermissions(MyCameraDetailActivity.this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 3)) {
                            isWaitingStop = false;
                            cancelAutoHide();
                            startTalk(false);

                            if (talkThread == null) {
                                talkThread = new AudioTalkThread(camera.getHandle());
                                talkThread.running = true;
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
                        // DOWN and UP are both passed to the gesture detector so it can time the
                        // long press; a release stops talk only when isWaitingStop is false.
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.debug("MyCameraDetailActivity", "ACTION_DOWN---------");
                            return gestureDetector.onTouchEvent(event);

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            LogUtil.debug("MyCameraDetailActivity", "ACTION_UP---------");

                            if (!isWaitingStop) {
                                if (fullscreenArrow != null) {
                                    if (fullscreenArrow.getVisibility() == View.VISIBLE) {
                                        scheduleHide();
                                    }
                                }
                                stopTalk(false);

                                if (actionButton != null) {
                                    actionButton.setSelected(false);
                                    actionButton.setText(R.string.live_video_hold_talk_tip);
                                }

                                LogUtil.debug("MyCameraDetailActivity", "(mTalkThread != null)---------"
                                        + (talkThread != null));
                                if (talkThread != null) {
                                    talkThread.running = false;
                                    talkThread.stopTalk();

                                    // join is retried until it completes, an interrupt only
                                    // restarts the wait; this thread waits here until the talk
                                    // thread ends, and the reference is then dropped.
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

            // The row shown follows audioMode: 1 shows the AEC row and any other value the plain
            // one.
            if (1 == audioMode) {
                findViewById(R.id.ll_audio_talk_aec).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_audio_talk).setVisibility(View.GONE);
                if (CameraCapability.supportsAudio(camera)) {
                    // The listen button is enabled only while recording is off and the camera supports
                    // audio.
                    audioAecButton.setEnabled(!recordingOn);
                }
            } else {
                findViewById(R.id.ll_audio_talk).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_audio_talk_aec).setVisibility(View.GONE);
                if (CameraCapability.supportsAudio(camera)) {
                    audioButton.setEnabled(!recordingOn);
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

    /**
     * Passes only the light states that match the camera's light type, under it_isOpenLed and
     * it_isOpenNightLight; other types pass none.
     */
    private void openDetailFragment() {
        Intent intent = new Intent(this, MyCameraDetailFragmentActivity.class);
        int cameraType = CameraCapability.getLightType(camera);

        if (cameraType == CameraInfo.LIGHT_LED_AND_NIGHT_LIGHT) {
            intent.putExtra("it_isOpenLed", ledState);
            intent.putExtra("it_isOpenNightLight", nightLightState);
        } else if (cameraType == CameraInfo.LIGHT_NIGHT_LIGHT) {
            intent.putExtra("it_isOpenNightLight", nightLightState);
        }else if(cameraType == CameraInfo.LIGHT_LED){
            intent.putExtra("it_isOpenLed", ledState);
        }

        startActivity(intent);
    }

    /**
     * Does nothing until video is up and the camera connected. It queries the light states, then
     * enables each main button from CameraCapability; the listen/talk buttons are updated only
     * when the panel has been inflated.
     */
    private void refreshControlStates() {
        if (!controlsReady) return;
        if (!camera.isConnected()) return;
        updateControlVisibility();

        //Control Listen&Talk
        if (CameraCapability.supportsAudio(camera) || CameraCapability.supportsTalk(camera)) {
            audioLayout.setEnabled(true);
            audioIcon.setEnabled(true);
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
            cruiseButtonLayout.setEnabled(true);
            cruiseImage.setEnabled(true);
        } else {
            cruiseButtonLayout.setEnabled(false);
            cruiseImage.setEnabled(false);
        }

        if (CameraCapability.supportsInfrared(camera)) {
            infraredLayout.setEnabled(true);
            infraredIcon.setEnabled(true);
        } else {
            infraredLayout.setEnabled(false);
            infraredIcon.setEnabled(false);
        }

        if (CameraCapability.supportsMusic(camera)) {
            musicButtonLayout.setEnabled(true);
            musicButtonIcon.setEnabled(true);
        } else {
            musicButtonLayout.setEnabled(false);
            musicButtonIcon.setEnabled(false);
        }

    }

    /**
     * Sets every bottom button and icon to one state, skipping those not found. When enabling,
     * refreshControlStates then narrows the capability-dependent ones, provided video is up and
     * the camera connected.
     */
    private void setControlsEnabled(boolean enabled) {
        if (audioLayout != null) audioLayout.setEnabled(enabled);
        if (audioIcon != null) audioIcon.setEnabled(enabled);
        if (ptzLayout != null) ptzLayout.setEnabled(enabled);
        if (ptzImage != null) ptzImage.setEnabled(enabled);
        if (cruiseButtonLayout != null) cruiseButtonLayout.setEnabled(enabled);
        if (cruiseImage != null) cruiseImage.setEnabled(enabled);
        if (musicButtonLayout != null) musicButtonLayout.setEnabled(enabled);
        if (musicButtonIcon != null) musicButtonIcon.setEnabled(enabled);

        if (snapLayout != null)
            snapLayout.setEnabled(enabled);

        if (snapIcon != null)
            snapIcon.setEnabled(enabled);

        if (recordButtonLayout != null)
            recordButtonLayout.setEnabled(enabled);

        if (recordIcon != null)
            recordIcon.setEnabled(enabled);

        if (infraredLayout != null)
            infraredLayout.setEnabled(enabled);

        if (infraredIcon != null)
            infraredIcon.setEnabled(enabled);

        if (hdSdIcon != null)
            hdSdIcon.setEnabled(enabled);

        if (hdSdLayout != null)
            hdSdLayout.setEnabled(enabled);

        if (mirrorFlipLayout != null)
            mirrorFlipLayout.setEnabled(enabled);

        if (mirrorFlipImage != null)
            mirrorFlipImage.setEnabled(enabled);

        if (purchaseLayout != null)
            purchaseLayout.setEnabled(enabled);

        if (purchaseIcon != null)
            purchaseIcon.setEnabled(enabled);

        if (enabled)
            refreshControlStates();

    }

    // Show/hide loading screen
    private void showConnectingState() {

        // Closes any open panel, paints the surface black and shows the loading layer with its
        // spinner and text.
        hideAllPanels();
        if (videoSurface != null) {
            videoSurface.setBackgroundResource(R.color.black);
            LogUtil.info("MyCameraDetailActivity", "showConnectingView");
            videoSurface.isReady = true;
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

    /**
     * Restores the default surface background and hides the loading layer as a whole.
     */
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
        // A press sends a start command and a release the matching stop: pan/tilt uses codes 0 to
        // 3 with stop 9, center uses 8 with no stop, focus uses 1 and 0 with stop 2, zoom 0 and 1
        // with stop 2. Every event is consumed, and any exception is printed and ignored.
        try {
            int action = paramMotionEvent.getAction();
            switch (action) {
            default:
                return true;
            case MotionEvent.ACTION_DOWN:
                controlsActive = false;
                cancelAutoHide();

                switch (paramView.getId()) {
                case R.id.imgbtn_ptz_up: {
                    // Pan/tilt runs when CameraCapability allows it or the camera's ptz type is 1;
                    // the pad background shows the pressed direction until release.
                    if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
                        AppContext.executor.submit(new PtzMoveTask(camera, 0));
                        ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_up);
                    } else {
                        ToastUtils.show(this, R.string.live_video_no_support);
                    }
                    return true;
                }
                case R.id.imgbtn_ptz_down: {
                    if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
                        AppContext.executor.submit(new PtzMoveTask(camera, 1));
                        ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_down);
                    } else {
                        ToastUtils.show(this, R.string.live_video_no_support);
                    }
                    return true;
                }
                case R.id.imgbtn_ptz_left: {
                    if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
                        AppContext.executor.submit(new PtzMoveTask(camera, 2));
                        ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_left);
                    } else {
                        ToastUtils.show(this, R.string.live_video_no_support);
                    }
                    return true;
                }
                case R.id.imgbtn_ptz_right: {
                    if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
                        AppContext.executor.submit(new PtzMoveTask(camera, 3));
                        ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_right);
                    } else {
                        ToastUtils.show(this, R.string.live_video_no_support);
                    }
                    return true;
                }
                case R.id.imgbtn_ptz_center: {
                    if (CameraCapability.supportsPtz(camera)) {
                        AppContext.executor.submit(new PtzMoveTask(camera, 8));
                        ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_center);
                    } else {
                        ToastUtils.show(this, R.string.live_video_no_support);
                    }
                    return true;
                }
                case R.id.btn_ptz_focusadd: {
                    if (camera.isConnected()) {
                        focusAddButton.setSelected(true);
                        if (CameraCapability.supportsFocus(this.camera))
                            AppContext.executor.submit(new FocusTask(camera,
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
                    if (camera.isConnected()) {
                        focusReduceButton.setSelected(true);
                        if (CameraCapability.supportsFocus(camera))
                            AppContext.executor.submit(new FocusTask(camera,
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
                    // Zoom is sent whenever the camera is connected; support is checked when
                    // showPtzPanel enables or disables the buttons.
                    if (camera.isConnected()) {
                        zoomAddButton.setSelected(true);
                        AppContext.executor.submit(new ZoomTask(
                                camera, 0));
                    } else {
                        ToastUtils.show(this, R.string.live_video_conn_device);
                    }
                    return true;
                }
                case R.id.imgbtn_ptz_zoomreduce: {
                    if (camera.isConnected()) {
                        zoomReduceButton.setSelected(true);
                        AppContext.executor.submit(new ZoomTask(
                                camera, 1));
                    } else {
                        ToastUtils.show(this, R.string.live_video_conn_device);
                    }

                    return true;
                }

                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            }

            // Release path for UP or CANCEL: restart the hide timer, then send the stop that
            // matches the control that was pressed.
            if (fullscreenArrow != null) {
                scheduleHide();
            }
            switch (paramView.getId()) {
            case R.id.imgbtn_ptz_up:
            case R.id.imgbtn_ptz_down:
            case R.id.imgbtn_ptz_left:
            case R.id.imgbtn_ptz_right:
                if (CameraCapability.supportsPtz(camera) || camera.getPtzType() ==1) {
                    AppContext.executor.submit(new PtzMoveTask(camera, 9));
                    ptzControlLayout.setBackgroundResource(R.drawable.ptz_control);
                }
                break;
            case R.id.imgbtn_ptz_center:
                if (CameraCapability.supportsPtz(camera)) {
                    ptzControlLayout.setBackgroundResource(R.drawable.ptz_control);
                }
                break;
            case R.id.btn_ptz_focusadd:
            case R.id.btn_ptz_focusreduce:
                focusAddButton.setSelected(false);
                focusReduceButton.setSelected(false);
                AppContext.executor.submit(new FocusTask(camera, 2));
                break;
            case R.id.imgbtn_ptz_zoomadd:
            case R.id.imgbtn_ptz_zoomreduce:
                zoomAddButton.setSelected(false);
                zoomReduceButton.setSelected(false);
                AppContext.executor.submit(new ZoomTask(camera, 2));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // Start live stream
    private void startLiveStream() {
        // Clears the cached last frame, sets the title, shows the connecting view and starts the
        // login on the executor. Connect type 2 skips LoginTask and sends 1723, which runs
        // checkAdminPermission; other types run LoginTask with this handler.
        AppContext.hasSnapshot = false;
        AppContext.lastFrame = null;
        LogUtil.info("MyCameraDetailActivity", "set  Global.snapBmp = null");

        if (titleText != null)
            titleText.setText(camera.getName());

        showConnectingState();

        AppContext.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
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
    private View optionPanel;
    private ViewStub optionPanelStub;
    private RelativeLayout secondToolLayout;
    private ImageView secondToolIcon;
    private RelativeLayout fourthToolLayout;
    private ImageView fourthToolIcon;
    private RelativeLayout fifthToolLayout;
    private ImageView fifthToolIcon;
    private RelativeLayout sixthToolLayout;
    private ImageView sixthToolIcon;
    private RelativeLayout seventhToolLayout;
    private ImageView seventhToolIcon;
    private RelativeLayout toolbarLayout;
    private ImageButton fullScreenAudioButton;
    private ImageButton presetRunButton;
    private ImageButton presetAddButton;
    private ImageButton presetReduceButton;
    private ImageButton cruiseRunButton;
    private boolean audioResumeAfterTalk = false;// 通话结束后恢复音频播放
    private AudioThread audioThread = null;// 音频线程

    /**
     * The camera is marked in-setting and paused first. Once the activity has resumed, an ADMIN
     * user with an empty account info opens ModifyAccountActivity, other ADMIN users get
     * reloadDevice, and non-admins get a permission error. Before the first onResume it ends in
     * showErrorAndStop(0).
     */
    private void checkAdminPermission() {
        camera.setInSetting(true);
        camera.setPaused(true);
        if (resumed) {
            if (camera.getUserRole() == UserRole.ADMIN) {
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
     * Toggle for the AEC listen button: it stops only when audio is on and the button is selected,
     * and starts only when audio is off and the button is unselected, so a button out of step with
     * audioOn does nothing.
     */
    private void onFullScreenAudioClick() {
        if (camera.isConnected()) {
            if (audioOn) {
                if (audioAecButton != null && audioAecButton.isSelected()) {
                    requestStopAudio();
                }
            } else if (audioAecButton != null && !audioAecButton.isSelected()) {
                requestStartAudio();
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    /**
     * Same toggle rule for the plain listen button.
     */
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

    private void requestStartAudio() {
        // Buttons and audioOn are left unchanged here; the audio result callbacks change them.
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
        if (audioAecButton != null) {
            audioAecButton.setSelected(false);
        }
        if (audioIcon != null) {
            audioIcon.setSelected(false);
        }
        if (audioButton != null) {
            audioButton.setSelected(false);
        }
        // In AEC mode the SDK closes audio. Otherwise a running playback thread is told to stop,
        // joined with retries on interrupt, released and dropped; with no thread only the buttons
        // change.
        if (1 == audioMode) {
            FosSdkJNI.AecCloseAudio();
        } else if (audioThread != null) {
            audioThread.running = false;
            if (audioThread != null) {
                while (true) {
                    try {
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
        if (audioAecButton != null) {
            audioAecButton.setSelected(true);
        }
        if (audioIcon != null) {
            audioIcon.setSelected(true);
        }
        if (audioButton != null) {
            audioButton.setSelected(true);
        }
        // AEC mode opens the SDK's audio; otherwise an AudioThread is created and started unless
        // one exists, so a repeated call does not start a second thread.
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
        // With keepAudio false, running audio is stopped locally and audioResumeAfterTalk records
        // that it must be restarted; with true, the flag keeps its earlier value. The talk request
        // goes out through TalkTask.
        if (camera.isConnected()) {
            if (camera.getProductInfo() != null && camera.getProductInfo().talkFlag == 1) {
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
        // With keepAudio false, audio paused by the matching startTalk is restarted locally before
        // the stop request; the flag itself is not cleared here.
        if (camera.isConnected()) {
            if (camera.getProductInfo() != null && camera.getProductInfo().talkFlag == 1) {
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
        // Needs a connection and mounted external storage; snapPending allows one capture at a
        // time, and the frame plays its snap effect as the surface is asked for a snapshot.
        if (camera.isConnected()) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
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

    /**
     * DeviceTypeMapper.MJ cameras cannot record and offline cameras do nothing, both clearing the
     * recording flags. An active recording is stopped; otherwise external storage must be mounted
     * and at least 262,144,000 bytes (250 * 1024 * 1024) free before startRecord.
     */
    private void toggleRecord() {
        if (camera != null) {
            if (camera.getDeviceType() == DeviceTypeMapper.MJ.getValue()) {
                recordActive = false;
                recordThread = null;
                // recordTapped is consumed here, so one touch shows at most one toast.
                if (recordTapped) {
                    recordTapped = false;
                    ToastUtils.show(this, R.string.live_video_not_support_record);
                }
                return;
            } else if (!camera.isConnected()) {// 设备不在线
                recordActive = false;
                recordThread = null;
                if (recordTapped) {
                    recordTapped = false;
                    ToastUtils.show(this, R.string.live_video_conn_device);
                }
                return;
            }
        }
        if (recordingOn) {// 录像已开启
            stopRecord(false);
        } else {// 录像已关闭
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.show(this, R.string.live_video_not_find_sdcard);
                return;
            }
            if (StorageUtil.getAvailableSize() < 262144000) {// 存储空间不足
                if (recordTapped) {
                    recordTapped = false;
                    ToastUtils.show(this, R.string.live_video_not_enough_sdsize);
                }
                return;
            }
            startRecord();
        }
        recordingOn = !recordingOn;
    }

    /**
     * The record button is disabled until message 1140, posted from the executor after a 2 s
     * sleep. The RecordTask gets the directory plus a timestamp name, and RecordThread starts
     * watching that same file.
     */
    private void startRecord() {
        recordButtonLayout.setEnabled(false);
        recordIcon.setEnabled(false);
        AppContext.executor.submit(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                handler.sendEmptyMessage(1140);
            }
        });
        recordActive = true;
        if (recordTapped) {
            recordTapped = false;
            ToastUtils.show(this, getResources().getString(R.string.live_video_start_record));
        }
        recordDir = getRecordDir();
        recordFileName = getRecordFileName();
        AppContext.executor.submit(new RecordTask(camera, true, recordDir + recordFileName, handler));
        recordFile = new File(recordDir + recordFileName);
        recordThread = new RecordThread();
        recordThread.start();
    }

    /**
     * 1141 is posted first so the icon and recordingOn clear right away. force calls StopRecord
     * directly on the calling thread, as stopLiveVideo does; otherwise a stop RecordTask is
     * queued. Banner and chronometer are reset as in onRecordStopped.
     */
    private void stopRecord(boolean force) {
        handler.sendEmptyMessage(1141);
        if (recordTapped) {
            recordTapped = false;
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
        recordingDetailLayout.setVisibility(View.INVISIBLE);
        recordingDot.setVisibility(View.INVISIBLE);
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.stop();
    }

    /**
     * One directory per camera UID under storageRoot, created if missing; the trailing separator
     * lets a file name be appended directly.
     */
    private String getRecordDir() {
        String recordDir;
        recordDir = AppContext.storageRoot
                + "VideoEntrematic" + File.separator + camera.getUid() + File.separator;
        File f = new File(recordDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return recordDir;
    }

    /**
     * Locale.US keeps the digits ASCII; two calls within the same second return the same name.
     */
    private String getRecordFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * Resets the icon and the recording flags but does not touch recordingOn.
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
            irModePanel = findViewById(R.id.fl_ir);
            findViewById(R.id.rb_ir_auto).setOnClickListener(this);
            findViewById(R.id.rb_ir_on).setOnClickListener(this);
            findViewById(R.id.rb_ir_off).setOnClickListener(this);
            findViewById(R.id.rb_ir_schedule).setOnClickListener(this);
            findViewById(R.id.btn_close_ir).setOnClickListener(this);
            irRadioGroup = (MultiLineRadioGroup) findViewById(R.id.rg_ir);
        }
        // Every open checks defaultIrId again, so the group shows the last mode known from the
        // camera.
        if (irModePanel != null) {
            irModePanel.setLayoutParams(layoutParams);
            irModePanel.setVisibility(View.VISIBLE);
        }
        if (controlPanel != null) {
            controlPanel.setVisibility(View.INVISIBLE);
        }
        if (irRadioGroup != null) {
            irRadioGroup.check(defaultIrId);
        }
    }

    // 显示高清标清设置面板
    private void showHdSdPanel() {
        // Listeners for the HD/SD buttons and the clarity bar are wired when the stub is first
        // inflated; every open moves the bar to clarityValue.
        if (camera != null && camera.isConnected()) {
            // 初次打开面板
            if (controlStub.getVisibility() != View.VISIBLE) {
                if (controlStub != null) {
                    controlStub.setVisibility(View.VISIBLE);
                }
                hdSdPanel = findViewById(R.id.fl_hd_sd);
                hdSdGroup = (RadioGroup) findViewById(R.id.rg_hdsd);
                findViewById(R.id.rb_ipc_hd).setOnClickListener(this);
                findViewById(R.id.rb_ipc_sd).setOnClickListener(this);
                findViewById(R.id.btn_close_hd).setOnClickListener(this);
                clarityBar = (SeekBar) findViewById(R.id.sb_hdsd);
                clarityBar.setOnSeekBarChangeListener(this);
            }
            if (hdSdPanel != null) {
                hdSdPanel.setLayoutParams(layoutParams);
                hdSdPanel.setVisibility(View.VISIBLE);
            }
            if (controlPanel != null) {
                controlPanel.setVisibility(View.INVISIBLE);
            }
            clarityBar.setProgress(clarityValue);
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    // 显示巡航设置面板
    private void showCruisePanel() {
        // This panel also holds the preset controls. Cached preset and cruise names are reused,
        // and only missing lists are requested from the camera.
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

            if (presetPoints != null && presetPoints.size() > 0) {
                setPresetList(presetPoints);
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
        // A request goes out while cruiseMapRequests is below 3; the count is raised inside the
        // worker and reset to 0 by handleCruiseMessage, and at 3 a failure toast is shown instead.
        if (cruiseMapRequests < 3) {
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    cruiseMapRequests++;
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
        // Uses the same cruiseMapRequests gate without raising it; the list is posted with code
        // 10120.
        if (cruiseMapRequests < 3) {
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
                zoomAddButton = (ImageButton) findViewById(R.id.imgbtn_ptz_zoomadd);
                zoomReduceButton = (ImageButton) findViewById(R.id.imgbtn_ptz_zoomreduce);
                focusAddButton = (ImageButton) findViewById(R.id.btn_ptz_focusadd);
                focusReduceButton = (ImageButton) findViewById(R.id.btn_ptz_focusreduce);
                ptzControlLayout = (LinearLayout) findViewById(R.id.ll_ptz_control);
                ptzLeftButton = (ImageButton) findViewById(R.id.imgbtn_ptz_left);
                ptzRightButton = (ImageButton) findViewById(R.id.imgbtn_ptz_right);
                ptzButtonUp = (ImageButton) findViewById(R.id.imgbtn_ptz_up);
                ptzButtonDown = (ImageButton) findViewById(R.id.imgbtn_ptz_down);
                ptzCenterButton = (ImageButton) findViewById(R.id.imgbtn_ptz_center);
                zoomAddButton.setOnTouchListener(this);
                zoomReduceButton.setOnTouchListener(this);
                focusAddButton.setOnTouchListener(this);
                focusReduceButton.setOnTouchListener(this);
                ptzLeftButton.setOnTouchListener(this);
                ptzRightButton.setOnTouchListener(this);
                ptzButtonUp.setOnTouchListener(this);
                ptzButtonDown.setOnTouchListener(this);
                ptzCenterButton.setOnTouchListener(this);
                findViewById(R.id.btn_close_ptz).setOnClickListener(this);
                // With itemSize 216: x = (216 / 4) * 2 = 108 and y = 216, so up and down are 216 ×
                // 108, left and right 108 × 216, center 216 × 216, inside a 422 × 422 pad.
                int x = (itemSize / 4) * 2;
                int y = x * 2;
                LinearLayout.LayoutParams laypp = new LinearLayout.LayoutParams(
                        itemSize * 2 - 10,
                        itemSize * 2 - 10);
                ptzControlLayout.setLayoutParams(laypp);

                LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
                        y, x);
                ptzButtonUp.setLayoutParams(lps1);
                ptzButtonDown.setLayoutParams(lps1);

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
            // The pad background and the zoom and focus buttons are refreshed from capabilities on
            // every open; digital zoom support also enables the zoom buttons.
            if (CameraCapability.supportsPtz(camera) || camera.getPtzType() == 1) {
                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control);
            } else {
                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_disabled);
            }

            if (CameraCapability.supportsZoom(camera)
                    || CameraCapability.isDigitalZoomSupported(camera)) {
                zoomAddButton.setEnabled(true);
                zoomReduceButton.setEnabled(true);
            } else {
                zoomAddButton.setEnabled(false);
                zoomReduceButton.setEnabled(false);
            }
            if (CameraCapability.supportsFocus(camera)) {
                focusAddButton.setEnabled(true);
                focusReduceButton.setEnabled(true);
            } else {
                focusAddButton.setEnabled(false);
                focusReduceButton.setEnabled(false);
            }
        } else {
            ToastUtils.show(this, R.string.live_video_conn_device);
        }
    }

    private EditText inputText;

    /**
     * States of the two AEC threads started by startAecThreads; stopLiveVideo waits on them and
     * resets both to INITING.
     */
    private CameraOpenState alTalkState = CameraOpenState.INITING;
    private CameraOpenState aecSendState = CameraOpenState.INITING;
    /**
     * Posted by scheduleHide and removed by cancelAutoHide; running it hides the arrow and, in
     * fullscreen, the bottom panel.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideAnim();
        }
    };
    public int infraredState = -1;
    private boolean liveReady = false;

    /**
     * Every open asks again for the volume and player state; until the reply comes the bar shows
     * the cached volume, if there is one.
     */
    private void showMusicPanel() {
        if (camera.isConnected()) {
            if (bottomBarStub.getVisibility() != View.VISIBLE) {
                if (bottomBarStub != null) {
                    bottomBarStub.setVisibility(View.VISIBLE);
                }
                musicPlayerPanel = findViewById(R.id.fl_music);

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
            if (musicPlayerPanel != null) {
                musicPlayerPanel.setLayoutParams(layoutParams);
                musicPlayerPanel.setVisibility(View.VISIBLE);
            }
            if (controlPanel != null) {
                controlPanel.setVisibility(View.INVISIBLE);
            }
            queryAudioVolume();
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

    /**
     * The mirror/flip stub is inflated once; onClick sets both buttons from mirrorState and
     * flipState after this returns.
     */
    private void showMirrorFlipPanel() {
        if(emptyStub.getVisibility()!= View.VISIBLE){
            if(emptyStub!=null){
                emptyStub.setVisibility(View.VISIBLE);
            }
            mirrorFlipPanel = findViewById(R.id.fl_mirrorflip);
            mirrorButton = (Button) findViewById(R.id.mirror);
            mirrorButton.setOnClickListener(this);
            flipButton = (Button) findViewById(R.id.flip);
            flipButton.setOnClickListener(this);

            View closeView = findViewById(R.id.btn_close_mirrorflip);
            closeView.setOnClickListener(this);
        }
        if (mirrorFlipPanel != null) {
            mirrorFlipPanel.setLayoutParams(layoutParams);
            mirrorFlipPanel.setVisibility(View.VISIBLE);
        }
        if (controlPanel != null) {
            controlPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Frame cache folder under storageRoot, its name starting with a dot; a failed mkdirs is only
     * logged and the path is returned anyway.
     */
    private String getFrameCacheDir() {
        String cameraPath = AppContext.storageRoot + ".FrameCacheEntrematic"
                + File.separator;

        File cacheDir = new File(cameraPath);

        if (!(cacheDir.exists()) && !(cacheDir.mkdirs())) {
            LogUtil.error("MyCameraDetailActivity", "文件夹创建失败：" + cameraPath);
        }

        return cameraPath;
    }

    /**
     * One Dialog is reused while fresh content is inflated each time, sized 300 × 240 dp, for
     * example 900 × 720 px at density 3. Input is capped at 20 characters.
     */
    private void showPresetDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.wifi_dialog, null, true);
        if (dialog == null) {
            dialog = new Dialog(this, R.style.wifi_dialog);
        }
        if (!(dialog.isShowing())) {
            dialog.show();
        }
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        // 填入特效
        window.setWindowAnimations(R.style.animFade);
        float density = this.getResources().getDisplayMetrics().density;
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
                // Checks in order: spaces removed and non-empty, fewer than 16 presets, only
                // letters, digits, '-' or '_' with 1 to 20 characters, and not equal to a raw
                // preset name. The add result is posted with code 10117.
                String text = inputText.getText().toString().replace(" ", "");
                if ("".equals(text)) {
                    ToastUtils.show(MyCameraDetailActivity.this,
                            R.string.live_video_please_input_preset_name);
                    return;
                }
                if (presetNames.length >= 16) {
                    ToastUtils.show(MyCameraDetailActivity.this,
                            R.string.live_video_overlay_max_preset_count);
                    return;
                }
                if (text.matches("[0-9a-zA-Z\\-_]{1,20}")) {
                    boolean isExist = false;
                    for (int i = 0; i < presetNames.length; i++) {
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
     * Shows the main button row again and hides every panel inflated so far; panels never opened
     * are still null and skipped.
     */
    private void hideAllPanels() {
        if (controlPanel != null) {
            controlPanel.setVisibility(View.VISIBLE);
        }
        if (listenTalkPanel != null) {
            listenTalkPanel.setVisibility(View.GONE);
        }
        if (irModePanel != null) {
            irModePanel.setVisibility(View.GONE);
        }
        if (hdSdPanel != null) {
            hdSdPanel.setVisibility(View.GONE);
        }
        if (ptzPanel != null) {
            ptzPanel.setVisibility(View.GONE);
        }
        if (cruisePanel != null) {
            cruisePanel.setVisibility(View.GONE);
        }
        if (musicPlayerPanel != null) {
            musicPlayerPanel.setVisibility(View.GONE);
        }
        if (mirrorFlipPanel != null) {
            mirrorFlipPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the audio icon and the record and IR backgrounds, and syncs mirror and flip from the
     * stored states; the flip button is updated only when the mirror button also exists.
     */
    private void updateControlStates() {
        if (audioIcon != null) {
            audioIcon.setSelected(false);
        }
        if (recordIcon != null) {
            recordIcon
                    .setBackgroundResource(R.drawable.a_sel_ipc_video);
        }
        if (infraredIcon != null) {

            infraredIcon.setBackgroundResource(R.drawable.a_sel_ipc_infrare);
        }
        if(mirrorButton!=null){
            // mirrorState drives the mirror button and flipState drives the flip button. A value of
            // 1 means selected.
            if (mirrorState == 1) {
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

    /**
     * Removing first keeps a single pending hide, so each call moves the deadline to delay ms from
     * now.
     */
    private void scheduleHide(int delay) {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, delay);
    }

    /**
     * Acts only while controlsActive is false; the arrow icon is set to match fullscreen before
     * the arrow and bottom panel are shown.
     */
    private void showAnim() {
        LogUtil.info("MyCameraDetailActivity", "animShow");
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

    /**
     * The bottom panel hides only in fullscreen; in portrait it stays on screen.
     */
    private void hideAnim() {
        LogUtil.info("MyCameraDetailActivity", "animHide");
        if (fullscreenArrow != null) {
            fullscreenArrow.setVisibility(View.GONE);
        }
        if (isFullscreen&&bottomPanel != null) {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Snapshots go into one directory per camera MAC address under storageRoot, created if
     * missing.
     */
    private String getImageDir() {
        String cameraPath = AppContext.storageRoot + "ImageEntrematic"
                + File.separator + camera.getMac() + File.separator;

        File file = new File(cameraPath);

        if (!(file.exists())) {
            file.mkdirs();
        }

        return cameraPath;
    }

    /**
     * Timestamp plus ".jpg"; calls within one second give the same name.
     */
    private String getImageFileName() {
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
        // Stops the event service and the live video without logging out, hides the controls and
        // resets the flags that onResume and the panels depend on, so the next onResume starts a
        // fresh stream.
        super.onPause();
        stopService(new Intent(this, EventMessageService.class));
        isActive = false;
        liveReady = false;
        // 清除
        isShowingOverlay = false;
        musicCallBusy = false;
        LogUtil.info("MyCameraDetailActivity", "onStop");
        stopLiveVideo(false);
        hideAnim();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        controlsActive = true;
        AppContext.currentActivity = null;
    }

    /**
     * Teardown order: recording is force-stopped, audio stopped locally and on the camera,
     * controls disabled, then talk closed, the surface reset, the refresh loop removed and the
     * video closed with a 1500 ms timeout. fullExit also logs the camera out.
     */
    private void stopLiveVideo(boolean fullExit) {
        if (recordingOn) {
            stopRecord(true);
        }
        if (audioOn) {
            stopAudio();
            AppContext.executor.submit(new AudioTask(camera, false, handler));
        }
        // Both flags are cleared even when nothing was open, so a later stop skips these
        // steps.
        audioOn = false;
        recordingOn = false;
        if (camera != null) {
            camera.setPlaying(false);
            setControlsEnabled(false);
        }
        updateControlStates();
        recordActive = false;
        recordThread = null;
        // In AEC mode this waits, polling every 10 ms, first until either AEC thread has left
        // INITING and then, after AecQuit, until either reports CLOSE_SUCCESS.
        if (1 == audioMode) {
            FosSdkJNI.AecCloseTalk();
            AppContext.executor.submit(new TalkTask(camera, false, handler));
            if (talkButton != null) {
                talkButton.setSelected(false);
            }
            // 等待两路音频都离开初始化状态，再等它们关闭完成
            while (CameraOpenState.INITING == alTalkState && CameraOpenState.INITING == aecSendState) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            FosSdkJNI.AecQuit();
            while (CameraOpenState.CLOSE_SUCCESS != alTalkState && CameraOpenState.CLOSE_SUCCESS != aecSendState) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            alTalkState = CameraOpenState.INITING;
            aecSendState = CameraOpenState.INITING;
        } else {
            LogUtil.debug("MyCameraDetailActivity", "stopActivtiy----(mTalkThread != null)--"
                    + (talkThread != null));
            if (talkThread != null) {
                talkThread.running = false;
                talkThread = null;
            }
        }
        audioMode = -1;
        talkOn = false;
        if (videoSurface != null) {
            videoSurface.displayMode = 0;
            videoSurface.reset();
        }
        controlsReady = false;
        handler.removeCallbacks(refreshRunnable);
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
        if (fullExit) {
            camera.logout();
        }
    }

    /**
     * Removes every pending message and runnable, including refreshRunnable and the hide task,
     * before dropping the handler reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.info("MyCameraDetailActivity", "onDestroy");
        handler.removeCallbacksAndMessages(null);
        handler = null;
        orientationListener = null;
    }

    /**
     * Commands go out only when the user releases a bar; onProgressChanged and
     * onStartTrackingTouch do nothing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_hdsd:
                // Clarity is clamped to 0..100. UHD cameras: 26 to 75 sends resolution 0 with the
                // region's 720P tables, 76 to 100 sends 7, 0 to 25 sends 3. Others: 50 and above
                // sends 0, below sends 3. GOP is frame rate × 2 in the CN region and × 3
                // elsewhere, e.g. 15 fps gives 30 or 45.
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
                        if (streamType >= 0 && streamType < 4)
                            streamParam.streamType = streamType;
                        else
                            streamParam.streamType = 0;
                        if (CameraCapability.supportsUhd(camera)) {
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

                            if (AccountManager.getInstance().getRegion() == Region.CN) {
                                streamParam.GOP = streamParam.frameRate * 2;
                            } else {
                                streamParam.GOP = streamParam.frameRate * 3;
                            }
                        } else {
                            if (AccountManager.getInstance().getRegion() == Region.CN) {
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

                        // The result is posted with the previous clarityValue; the success
                        // callback then takes the bar's position as the new value.
                        LogUtil.info("MyCameraDetailActivity", "SetVideoStreamParam begin , 传入的 hdsdValue  = " + clarityValue);
                        int result = FosSdkJNI.SetVideoStreamParam(camera.getHandle(), streamParam, 1500);
                        LogUtil.info("MyCameraDetailActivity", "SetVideoStreamParam end , 传入的 hdsdValue  = " + clarityValue + " , 结果 = " + result);
                        sendMsg(result, 10045, clarityValue);
                    }
                });
                break;
            case R.id.sb_music:
                LogUtil.info("MyCameraDetailActivity", "调节音量");
                // The bar position is sent as it is, and posted back with code 10224 as the
                // requested value.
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
     * Posts the LED enable state with code 10227.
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

    private static final int MSG_SYSTEM_UPGRADE = 1390;
    // sent after the account was logged out, opens the login screen
    private static final int MSG_LOGIN_FAILED = 1623;
    private RelativeLayout moreLayout;
    private ImageView zoomIcon;
    private View emptyView;
    private boolean recording = false;
    /**
     * Auto-hide delay in milliseconds used by scheduleHide().
     */
    private int controlHideDelay = 5000;
    /**
     * One-shot flags set by toggleFullScreen so OrientationListener skips the first matching
     * sensor reading after a manual switch.
     */
    private boolean ignorePortraitOnce = false;
    private boolean ignoreLandscapeOnce = false;
    private boolean isForeground = false;
    /**
     * Requested state from the last mirror or flip click, sent by applyFlipMirror as 1 or 0.
     */
    private boolean imageFlipped = false;

    private void queryNightLight() {
        AppContext.executor.submit(new Runnable() {
            @Override
            public void run() {
                // the SDK writes the state into this object, so it must not be a cached instance
                Integer effect = new Integer(-1);
                // Posts the night light state with code 10225.
                int result = FosSdkJNI.GetNightLightState(camera.getHandle(), 1500, effect);
                sendMsg(result, 10225, effect);
            }
        });
    }

    /**
     * Does nothing once the activity is inactive. Otherwise it shows msgId, hides loading, marks
     * the camera not playing, disables the controls and re-arms firstFrame.
     */
    private void showErrorAndStop(int msgId) {
        if (this.isActive) {
            ToastUtils.show(this, msgId);
            this.hideConnectingState();
            this.camera.setPlaying(false);
            this.setControlsEnabled(false);
            this.firstFrame = true;
            this.updateControlStates();
        }
    }

    /**
     * Opens video, gives the surface the camera handle, and fetches device info, state, product
     * info and talk mode, each on the executor.
     */
    private void reloadDevice() {
        int deviceId = this.camera.getHandle();
        this.openVideo();
        this.videoSurface.deviceHandle = deviceId;
        this.loadDeviceInfo(true);
    }

    @SuppressLint("UseValueOf")
    private void loadDeviceInfo(boolean refresh) {
        this.fetchDevInfo(this.camera);
        this.fetchDevState(this.camera);
        this.fetchProductInfo(this.camera);
        this.checkDuplexVoice(this.camera);
    }

    /**
     * Skipped when the camera already holds DevInfo, so it is queried once per camera object.
     */
    private void fetchDevInfo(final CameraInfo cam) {
        if (cam != null && cam.getDevInfo() == null) {
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    DevInfo devInfo = new DevInfo();
                    int result = FosSdkJNI.GetDevInfo(cam.getHandle(), 1500, devInfo);
                    sendMsg(result, 10126, devInfo);
                }
            });
        }
    }

    /**
     * Unlike sendMsg, this puts the camera in obj and the talk mode in arg2, the layout
     * onTalkModeChanged reads; the handler is checked because onDestroy nulls it.
     */
    private void checkDuplexVoice(final CameraInfo cam) {
        if (cam != null) {
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    Integer effect = new Integer(-1);
                    int result = FosSdkJNI.CheckDuplexVoice(cam.getHandle(), 1500, effect);
                    Message msg = Message.obtain();
                    msg.what = result;
                    msg.obj = cam;
                    msg.arg1 = 10237;
                    msg.arg2 = effect.intValue();
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Binds the SDK's AEC functions to the current camera's handle, then runs the two blocking AEC
     * loops on their own threads. Each records OPENING before its call and CLOSE_SUCCESS after it
     * returns, for stopLiveVideo to wait on.
     */
    private void startAecThreads() {
        int fd = AppContext.currentCamera.getHandle();
        FosSdkJNI.AecSetHandle(fd);
        new Thread(new Runnable() {
            @Override
            public void run() {
                alTalkState = CameraOpenState.OPENING;
                FosSdkJNI.AecRunAlTalk();
                alTalkState = CameraOpenState.CLOSE_SUCCESS;
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                aecSendState = CameraOpenState.OPENING;
                FosSdkJNI.AecSendTalkData();
                aecSendState = CameraOpenState.CLOSE_SUCCESS;
            }
        }).start();
    }

    /**
     * Queried when no DevState is stored yet or CameraCapability reports that the current camera
     * needs a refresh.
     */
    private void fetchDevState(final CameraInfo cam) {
        if (cam != null && (cam.getDevState() == null || CameraCapability.needsStateRefresh(AppContext.currentCamera))) {
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    DevState devState = new DevState();
                    int result = FosSdkJNI.GetDevState(cam.getHandle(), 1500, devState);
                    sendMsg(result, 10128, devState);
                }
            });
        }
    }

    /**
     * With product info already stored it goes straight to refreshControlStates; otherwise
     * onProductInfoReceived does that after the query returns.
     */
    public void fetchProductInfo(final CameraInfo cam) {
        if (cam != null) {
            if (cam.getProductInfo() == null) {
                AppContext.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        ProductAllInfo allInfo = new ProductAllInfo();
                        int result = FosSdkJNI.GetProductAllInfo(cam.getHandle(), 1500, allInfo);
                        sendMsg(result, 10127, allInfo);
                    }
                });
            } else {
                this.refreshControlStates();
            }
        }
    }

    /**
     * Switches to another camera, or restarts the same one when disconnected: the old stream is
     * stopped without logout, the new camera is put in GlobalApp and AppContext before the service
     * restarts, and a new login begins.
     */
    public void setDevice(CameraInfo device) {
        if (device != null && (this.camera != device || !this.camera.isConnected())) {
            this.stopLiveVideo(false);
            this.camera = device;
            try {
                GlobalApp.getInstance().put(Constants.KEY_CAMERA, this.camera);
                startService(new Intent(this, EventMessageService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.redDotImage != null) {
                this.redDotImage.setVisibility(View.GONE);
            }

            AppContext.currentCamera = device;
            this.scheduleHide();
            this.startLiveStream();
        }
    }

    /**
     * Cancels the pending hide and shows the controls; they stay until scheduleHide is called
     * again.
     */
    private void cancelAutoHide() {
        handler.removeCallbacks(this.hideControlsTask);
        showAnim();
    }

    private void scheduleHide() {
        this.scheduleHide(controlHideDelay);
    }

    /**
     * Matches by reference, not by device id; returns -1 for an empty list or when the camera is
     * not found.
     */
    private int findDeviceIndex() {
        if (AppContext.cameraList != null && AppContext.cameraList.size() > 0) {
            for (int i = 0; i < AppContext.cameraList.size(); ++i) {
                if (AppContext.cameraList.get(i) == this.camera) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Packs an SDK result for the handler: what is the SDK return value, arg1 the request code and
     * obj the payload if any; sendMsg(0, 10009, null) gives what 0, arg1 10009 and no obj.
     */
    private void sendMsg(int ret, int what, Object object) {
        Message msgv = Message.obtain();
        msgv.what = ret;
        if (object != null) {
            msgv.obj = object;
        }

        msgv.arg1 = what;
        handler.sendMessage(msgv);
    }

    /**
     * Sends only the control named by lastClickedId; the result is posted with code 10036 for flip
     * or 10035 for mirror, together with the mode sent.
     */
    private void applyFlipMirror() {
        int mode = this.imageFlipped ? 1 : 0;
        if (this.lastClickedId == R.id.flip) {
            final int flipValue = mode;
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    int result = FosSdkJNI.FlipVideo(camera.getHandle(), flipValue, 1500);
                    sendMsg(result, 10036, flipValue);
                }
            });
        } else if (this.lastClickedId == R.id.mirror) {
            final int mirMode = mode;
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    int result = FosSdkJNI.MirrorVideo(camera.getHandle(), mirMode, 1500);
                    sendMsg(result, 10035, mirMode);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes: 3 is talk from the long press, 4 is listening and 5 is a snapshot.
        // grantResults[0] == 0 is PackageManager.PERMISSION_GRANTED, and only the first result is
        // checked.
        if (requestCode == 3) {
            // Only a grant opens talk, so only then does the next release close it.
            this.isWaitingStop = !(grantResults.length > 0 && grantResults[0] == 0);
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.cancelAutoHide();
                this.startTalk(false);
            } else {
                ToastUtils.show(this, R.string.permission_not_granted);
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.snapshotIfConnected();
            } else {
                ToastUtils.show(this, R.string.permission_not_granted);
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                if (this.camera.getProductInfo() != null && this.camera.getProductInfo().audioFlag == 1) {
                    this.onAudioClick();
                } else {
                    ToastUtils.show(this, R.string.live_video_no_support);
                }
            } else {
                ToastUtils.show(this, R.string.permission_not_granted);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; only the
     * WeakReference below points to it.
     */
    private static class DetailHandler extends SafeHandler {
        private WeakReference<MyCameraDetailActivity> activityRef;

        public DetailHandler(HandlerCallback callback, MyCameraDetailActivity activity) {
            super(callback);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // The handler holds the activity weakly, so queued messages do not keep it alive.
            // Messages that arrive after it is destroyed or collected are dropped.
            final MyCameraDetailActivity activity = this.activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // SafeHandler's handling runs first for every message; the cases below then act on
            // msg.what, which for these codes is a message id rather than an SDK result.
            super.handleMessage(msg);

            switch (msg.what) {
                case 1109: {
                    // arg1 is an index into cameraList: a different camera is switched to, and the
                    // same camera only if it is disconnected.
                    int current = activity.findDeviceIndex();
                    if (msg.arg1 != current) {
                        activity.setDevice(AppContext.cameraList.get(msg.arg1));
                        break;
                    }
                    if (!activity.camera.isConnected()) {
                        activity.setDevice(AppContext.cameraList.get(msg.arg1));
                    }
                    break;
                }
                case 1120: {
                    // Video is up: loading hides, the refresh loop starts and the controls are
                    // enabled, audio is requested again if it was on, then a preview is saved as
                    // <uid>.jpg in the frame cache, from the cached frame or, without one, by a
                    // camera snapshot on the executor.
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.bottomControlBar.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.videoSurface.setBackground(null);
                    } else {
                        activity.videoSurface.setBackgroundDrawable(null);
                    }

                    // Removing before posting keeps a single pending copy of refreshRunnable, however
                    // often the first-frame message arrives.
                    activity.controlsReady = true;
                    activity.handler.removeCallbacks(activity.refreshRunnable);
                    activity.handler.postDelayed(activity.refreshRunnable, 0);
                    activity.camera.setPlaying(true);
                    activity.camera.setFrameReceived(true);
                    activity.setControlsEnabled(true);
                    // 如果是音频打开状态，画面有出来时，重新开启音频服务
                    if (activity.audioOn) {
                        activity.requestStartAudio();
                    }
                    activity.liveVideoFrame.setAllowScaleOperate(true);

                    // 保存图片
                    if (AppContext.lastFrame != null) {
                        LogUtil.debug(TAG, "saveBmp2file ");
                        BitmapUtils.save(AppContext.lastFrame, activity.getFrameCacheDir() + activity.camera.getUid() + ".jpg");
                        break;
                    }
                    final String imgpath = activity.getFrameCacheDir() + activity.camera.getUid() + ".jpg";
                    AppContext.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            FosSdkJNI.NetSnapPicture(AppContext.currentCamera.getHandle(), 1500, imgpath);
                        }
                    });
                    break;
                }
                case 1122: {
                    // With a cached frame the snapshot is saved directly and snapPending cleared;
                    // otherwise the camera takes the picture and its result comes back with code
                    // 10016.
                    if (AppContext.lastFrame != null) {
                        BitmapUtils.save(AppContext.lastFrame, activity.getImageDir() + activity.getImageFileName());
                        activity.snapPending = false;
                        ToastUtils.show(activity, R.string.live_video_snap_succ);
                        break;
                    }
                    final String snapPath = activity.getImageDir() + activity.getImageFileName();
                    AppContext.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            int result = FosSdkJNI.NetSnapPicture(AppContext.currentCamera.getHandle(), 1500, snapPath);
                            Message snapMsg = Message.obtain();
                            snapMsg.what = result;
                            snapMsg.arg1 = 10016;
                            if (activity.handler != null) {
                                activity.handler.sendMessage(snapMsg);
                            }
                        }
                    });
                    break;
                }
                case 1124:
                    if (AppContext.lastFrame != null) {
                        BitmapUtils.save(AppContext.lastFrame, activity.getFrameCacheDir() + activity.camera.getUid() + ".jpg");
                    }
                    break;
                case 1125:
                    activity.onConnectFailed();
                    break;
                case 1140:
                    // 1140 and 1141 set the record button's on and off states; 1140 also
                    // re-enables the button disabled by startRecord.
                    activity.recordIcon.setSelected(true);
                    activity.recordButtonLayout.setEnabled(true);
                    activity.recordIcon.setEnabled(true);
                    activity.recordingOn = true;
                    break;
                case 1141:
                    activity.recordIcon.setSelected(false);
                    activity.recordingOn = false;
                    break;
                case 1292:
                case 1293:
                case 1294:
                case 1720:
                    if (activity.isActive) {
                        // While active, these codes hide the red dot and clear the camera's
                        // indicator flag; 1721 shows them again.
                        if (activity.redDotImage.getVisibility() == View.VISIBLE) {
                            activity.redDotImage.setVisibility(View.GONE);
                        }
                        activity.camera.setIndicatorShown(false);
                    }
                    break;
                case 1320:
                case 1321:
                case 1323:
                case 1324:
                case 1325:
                    // These codes clear the account and the capability cache, then open the login
                    // screen 2 s later through MSG_LOGIN_FAILED.
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    if (activity.handler != null) {
                        activity.handler.sendEmptyMessageDelayed(MSG_LOGIN_FAILED, 2000);
                    }
                    break;
                case MSG_SYSTEM_UPGRADE:
                    ToastUtils.show(activity, R.string.fs_system_upgrade);
                    break;
                case MSG_LOGIN_FAILED:
                    activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
                    activity.finish();
                    break;
                case 1721:
                    if (activity.isActive) {
                        activity.redDotImage.setVisibility(View.VISIBLE);
                        activity.camera.setIndicatorShown(true);
                    }
                    break;
                case 1723:
                    activity.checkAdminPermission();
                    break;
                case 10086: {
                    // Flow speed text read from the surface, refreshed on each refreshRunnable
                    // tick.
                    String speedText = FlowFormatter.format(activity.videoSurface.getCurrFlowValue());
                    activity.flowText.setText(speedText);
                    break;
                }
                // Each message flips the recording dot between visible and invisible.
                case 10087:
                    if (activity.recordingDot.isShown()) {
                        activity.recordingDot.setVisibility(View.INVISIBLE);
                        break;
                    }
                    activity.recordingDot.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Follows the sensor only after autoRotate is set and while system auto-rotation is on.
     * Readings 0 to 15 or 345 and above count as portrait and 70 to 290 as landscape; readings in
     * between and -1 do nothing. A one-shot flag from toggleFullScreen cancels the first matching
     * request and is then cleared, so a reading of 90 in portrait with both flags clear requests
     * landscape.
     */
    class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // only follow the sensor when the system auto-rotation is switched on
            int systemRotation = Settings.System.getInt(MyCameraDetailActivity.this.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            if (autoRotate && systemRotation == 1) {
                if ((orientation >= 0 && orientation <= 15) || orientation >= 345) {
                    if (!ignorePortraitOnce && isFullscreen && !ignoreLandscapeOnce) {
                        MyCameraDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    ignorePortraitOnce = false;
                } else if (orientation >= 70 && orientation <= 290) {
                    if (!ignoreLandscapeOnce && !isFullscreen && !ignorePortraitOnce) {
                        MyCameraDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    ignoreLandscapeOnce = false;
                }
            }
        }
    }
}
