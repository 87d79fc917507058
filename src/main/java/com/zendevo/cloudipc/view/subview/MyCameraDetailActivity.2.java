package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.entrematic.camera.R;
import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.MusicPlayStateInfo;
import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.ResetPointList;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.model.IrMode;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.io.File;

@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private enum CameraOpenState {
        INITING, OPENING, CLOSE_SUCCESS
    }

    private View bottomLayout;
    private MultiLineRadioGroup presetRadioGroup;
    private RelativeLayout cruiseLayout;
    private RelativeLayout audioLayout;
    private RelativeLayout overlayLayout;
    private RelativeLayout flipLayout;
    private RelativeLayout cruiseRow;
    private View controlPanel2;
    private Button flipButton = null;
    private Button mirrorButton = null;
    private Button actionButton;
    private ImageButton talkButton;
    private ImageButton audioButton;
    private ImageButton audioAecButton;
    private ImageButton focusAddButton;
    private SeekBar clarityBar;
    private SeekBar musicSeekBar;
    private ImageView cruiseImage;
    private ImageView recordImage;
    private ImageView bottomIcon;
    private ImageView audioIcon;
    private ImageView menuIcon;
    private ImageView connectingImage;
    private ImageView flowHint;
    private ImageView fullscreenIcon;
    private ImageView flipIcon;
    private Chronometer recordTimer;
    private FrameLayout loadingLayout;
    private LinearLayout bottomControlBar;
    private VideoSurfaceView videoSurface;
    private ViewStub emptyStub, controlStub2;
    private RelativeLayout bottomBar;
    private View cruisePanel;
    private View topBar;
    FrameLayout.LayoutParams layoutParams;
    private RelativeLayout.LayoutParams overlayLayoutParams;
    private View centerView;

    com.zendevo.cloudipc.model.CameraInfo camera = null;

    private boolean audioOn = false;
    private boolean isPaused = false;
    private boolean audioEnabled = false;
    private boolean firstFrame = true;
    private boolean isShowingOverlay = false;
    private File recordFile = null;
    private RecordThread recordThread;
    private boolean recordActive = false;
    private boolean isActive = true;
    /**
     * Raw text holding resolution, bitRate and frameRate tag pairs, parsed when the stream type
     * arrives. Empty means nothing to parse.
     */
    private String lastText = "";
    /**
     * Set while a snapshot is in progress, cleared when the camera reports success or finish.
     */
    private boolean snapPending = false;
    private boolean controlsReady = false;
    private int clarityValue = 0;
    /**
     * -1 until the resolution reply sets it. It indexes the per-stream resolution, bit rate and
     * frame rate lists.
     */
    private int streamType = -1;
    /**
     * -1 until the camera reports a talk mode. Only 1 enables echo-cancelled talk.
     */
    private int audioMode = -1;
    public Integer musicVolume;
    private MusicPlayStateInfo musicState;
    /**
     * flipState and flipState2 stay -1 until the camera reports them. Mirror success also stores 1
     * or 0 in flipState2.
     */
    public int flipState = -1;
    public int flipState2 = -1;
    /**
     * presetIndex and cruiseIndex2 stay -1 until an index update arrives.
     */
    public int presetIndex = -1;
    public int cruiseIndex2 = -1;

    private boolean ignoreIrEvents = false;
    /**
     * Last IR mode radio confirmed by the camera, starting at auto, used to roll back the
     * selection when an IR change fails.
     */
    private int defaultIrId = R.id.rb_ir_auto;

    /**
     * Background watcher for an active recording. While recordActive is true, it rolls recording
     * over to a new file whenever the current file disappears or reaches the size cap.
     */
    private class RecordThread extends Thread {

        MyCameraDetailActivity activity;

        @Override
        public void run() {
            super.run();
            while (activity.recordActive) {
                // Polls every five seconds, so the loop ends within about five seconds after
                // recordActive is cleared elsewhere.
                SystemClock.sleep(1000 * 5);
                // Roll over to a new file when the current one is gone or reached the size limit
                if (false == activity.recordFile.exists()
                        || activity.recordFile.length() >= 262144000L) {
                    // The current recording is stopped before free space is checked. If space is
                    // short, recording therefore stays stopped instead of starting another file.
                    AppContext.threadPool
                            .submit(new RecordTask(
                                    activity.camera, false, "",
                                    activity.handler));
                    long availableExternalMemorySize = com.zendevo.cloudipc.util.StorageUtil
                            .getAvailableSize();
                    // The free-space threshold is the same 250 MiB as the file cap, so a new file
                    // is only started when a full-size file can fit.
                    if (availableExternalMemorySize < 262144000L) {
                        ToastUtils.showToast(activity,
                                R.string.live_video_not_enough_sdsize);
                        // Clearing the flag ends this loop on its next check, and dropping the
                        // reference lets a later recording create a fresh thread.
                        activity.recordActive = false;
                        activity.recordThread = null;
                    } else {
                        activity.recordDir = activity.getRecordDir();
                        activity.recordFileName = activity.getRecordFileName();
                        activity.recordFile = new File(activity.recordDir
                                + activity.recordFileName);
                        AppContext.threadPool
                                .submit(new RecordTask(
                                        activity.camera, true
                                                , activity.getRecordDir()
                                                + activity.getRecordFileName(),
                                        activity.handler));
                    }
                }
            }
        }
    }

    /**
     * Receives camera callbacks for this screen. Many events can concern any camera, so the
     * session handlers act on the UI only when the screen is active and the event's device id
     * matches this screen's camera.
     */
    private EmptyMessageHandler messageHandler = new EmptyMessageHandler() {

        @Override
        public void onRecordStarted(Message msg) {
            MyCameraDetailActivity.this.bottomBar.setVisibility(View.VISIBLE);
            MyCameraDetailActivity.this.bottomIcon.setVisibility(View.VISIBLE);
            // Resetting the base makes the chronometer count from zero for each recording.
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
            audioEnabled = true;
        }

        @Override
        public void onRecordStopped(Message msg) {
            MyCameraDetailActivity.this.bottomBar
                    .setVisibility(View.INVISIBLE);
            MyCameraDetailActivity.this.bottomIcon
                    .setVisibility(View.INVISIBLE);
            // The base is reset on stop as well, so the shown time starts from zero next time.
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.stop();
            audioEnabled = false;
        }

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
            // isPaused stays true for the length of a talk session and is cleared on stop or start
            // failure.
            isPaused = true;
            if (null != actionButton)
                actionButton.setSelected(true);
            if (null != talkButton) {
                talkButton.setSelected(true);
            }
            // Echo cancellation is opened and closed only in audio mode 1, set by
            // onTalkModeChanged.
            if (1 == audioMode) {
                FosSdkJNI.AecOpenTalk();
            }
        }

        @Override
        public void onTalkStartFailed(Message msg) {
            ToastUtils.showErrorToast(MyCameraDetailActivity.this, R.string.live_video_start_talk_fail);
            if (null != actionButton) {
                actionButton.setSelected(false);
                actionButton.setText(R.string.live_video_hold_talk_tip);
            }
            if (null != talkButton) {
                talkButton.setSelected(false);
            }
            isPaused = false;
        }

        @Override
        public void onTalkStopped(Message msg) {
            isPaused = false;
            if (null != talkButton) {
                talkButton.setSelected(false);
            }
            if (1 == audioMode) {
                FosSdkJNI.AecCloseTalk();
            }
        }

        @Override
        public void onTalkModeChanged(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo arg2 = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if (null != arg2 && true == MyCameraDetailActivity.this.isActive
                    && MyCameraDetailActivity.this.camera.getDeviceId().equals(arg2.getDeviceId())) {
                // The talk mode is not taken while the overlay is showing, so audioMode keeps its
                // earlier value then.
                if (true != MyCameraDetailActivity.this.isShowingOverlay) {
                    int arg1 = msg.arg2;
                    MyCameraDetailActivity.this.audioMode = arg1;
                    if (1 == arg1) {
                        MyCameraDetailActivity.this.setupAecTalk();
                    }
                }
            }
        }

        @Override
        public void onClaritySetFailed(Message msg) {
            com.zendevo.cloudipc.util.LogUtil.info(
                    "MyCameraDetailActivity",
                    "设置清晰度 " + (Integer) msg.obj + "  返回 失败, 设置回之前的 hdsdValue =" + MyCameraDetailActivity.this.clarityValue);
            // clarityValue holds the last clarity the camera accepted. A failed set moves the bar
            // back to it.
            MyCameraDetailActivity.this.clarityBar
                    .setProgress(MyCameraDetailActivity.this.clarityValue);
        }

        @Override
        public void onClaritySetSucceeded(Message msg) {
            // A successful set adopts the bar's current position as the new accepted value.
            MyCameraDetailActivity.this.clarityValue = MyCameraDetailActivity.this.clarityBar
                    .getProgress();
            com.zendevo.cloudipc.util.LogUtil.info(
                    "MyCameraDetailActivity",
                    "设置清晰度 "
                    + (Integer) msg.obj
                    + "  返回 成功, 记录新的 hdsdValue ="
                    + MyCameraDetailActivity.this.clarityValue);
        }

        @Override
        public void onAudioStarted(Message msg) {
            MyCameraDetailActivity.this.showAudioOpened();
            MyCameraDetailActivity.this.audioOn = true;
        }

        @Override
        public void onAudioStartFailed(Message msg) {
            ToastUtils.showErrorToast(MyCameraDetailActivity.this, R.string.live_video_start_audio_fail);
            if (null != audioButton)
                audioButton.setSelected(false);

            if (null != audioIcon)
                audioIcon.setSelected(false);

            if (null != audioAecButton)
                audioAecButton.setSelected(false);
            MyCameraDetailActivity.this.audioOn = false;
            com.zendevo.cloudipc.util.LogUtil.error("MyCameraDetailActivity", "打开音频失败............");
        }

        @Override
        public void onAudioStopped(Message msg) {
            MyCameraDetailActivity.this.showAudioClosed();
            MyCameraDetailActivity.this.audioOn = false;
        }

        @Override
        public void onAudioStopFailed(Message msg) {
            com.zendevo.cloudipc.util.LogUtil.error("MyCameraDetailActivity", "关闭音频失败............");
        }

        @Override
        public void onLoginSuccess(Message msg) {
            LogUtil.info(
                    "MyCameraDetailActivity",
                    "登录成功返回的 handle = " + msg.arg2 + " ，" + MyCameraDetailActivity.this.camera.getName() + " 的 handle = " + MyCameraDetailActivity.this.camera.getHandlerNO());
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            camera.setLoggedIn(true);
            camera.setOnline(true);

            // The message's camera is marked logged in and online whatever screen is shown. Video
            // is opened only for this screen's camera while active.
            if (true == MyCameraDetailActivity.this.isActive
                    && MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                MyCameraDetailActivity.this.openVideo();
            }
        }

        @Override
        public void onOpenVideoFailed(Message msg) {
            MyCameraDetailActivity.this.loadingLayout.setVisibility(View.GONE);
            MyCameraDetailActivity.this.bottomControlBar.setVisibility(View.GONE);

            MyCameraDetailActivity.this.showErrorAndStop(R.string.live_video_open_video_fail);
            if (camera != null) {
                // This is the screen's own camera, not the message payload. Video is closed before
                // the connection is reset.
                FosSdkJNI
                        .CloseVideo(MyCameraDetailActivity.this.camera.getHandlerNO(), 3000);
                camera.resetConnection();
            }
        }

        @Override
        public void onLoginUserOrPwdError(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo cam = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(cam != null) {
                cam.resetConnection();
                // The connection is reset for the camera in the message even when it is not the
                // one shown here. Only the shown camera gets the error and the account screen.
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

                camera.resetConnection();
            }
        }

        @Override
        public void onLoginNoPermission(Message msg) {
            com.zendevo.cloudipc.model.CameraInfo camera = (com.zendevo.cloudipc.model.CameraInfo) msg.obj;
            if(camera != null) {
                // Unlike the other login failures, this one shows the error without checking
                // isActive.
                if (MyCameraDetailActivity.this.camera.getDeviceId().equals(camera.getDeviceId())) {
                    MyCameraDetailActivity.this.showErrorAndStop(R.string.bdc_no_permission);
                }
                camera.resetConnection();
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
                camera.resetConnection();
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
                camera.resetConnection();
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
                camera.resetConnection();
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
                camera.resetConnection();
            }
        }

        @Override
        public void onVideoOpened(Message msg) {
            // The surface is reset and firstFrame re-armed each time video opens, so the next
            // frame is handled as the first.
            MyCameraDetailActivity.this.videoSurface.reset();
            MyCameraDetailActivity.this.firstFrame = true;
        }

        @Override
        public void onMirrorToggled(Message msg) {
            // Only a payload of 1 counts as on. Any other value is treated as off and stored as 0.
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.mirrorButton.setSelected(true);
                MyCameraDetailActivity.this.flipState2 = 1;
            } else {
                MyCameraDetailActivity.this.mirrorButton.setSelected(false);
                MyCameraDetailActivity.this.flipState2 = 0;
            }
        }

        @Override
        public void onMirrorToggleFailed(Message msg) {
            // The payload is the requested state. If turning mirror on failed, the button goes
            // back to off, and vice versa.
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.mirrorButton
                        .setSelected(false);
                ToastUtils.showToast(getApplicationContext(), R.string.live_video_open_mirror_fail);
            } else {
                MyCameraDetailActivity.this.mirrorButton.setSelected(true);
                ToastUtils.showToast(getApplicationContext(), R.string.live_video_close_mirror_fail);
            }
        }

        @Override
        public void onFlipToggled(Message msg) {
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.flipButton.setSelected(true);
            } else {
                MyCameraDetailActivity.this.flipButton.setSelected(false);
            }
        }

        @Override
        public void onFlipToggleFailed(Message msg) {
            // Same rollback rule as mirror: the button returns to the opposite of the state that
            // was requested.
            if (1 == (Integer) msg.obj) {
                MyCameraDetailActivity.this.flipButton.setSelected(false);
                ToastUtils.showToast(getApplicationContext(), R.string.live_video_open_flip_fail);
            } else {
                MyCameraDetailActivity.this.flipButton.setSelected(true);
                ToastUtils.showToast(getApplicationContext(), R.string.live_video_close_flip_fail);
            }
        }

        @Override
        public void onPresetPointResult(Message msg) {
            // Result 3 and 4 have their own messages. Every other result, and a missing payload,
            // reports a generic preset failure.
            ResetPointList res = (ResetPointList) msg.obj;
            if (null != res) {
                switch (res.result) {
                    case 3:
                        ToastUtils.showToast(getApplicationContext(), R.string.live_video_preset_point_on_start);
                        break;
                    case 4:
                        ToastUtils.showToast(getApplicationContext(), R.string.live_video_preset_point_in_cruise_map);
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), R.string.live_video_del_preset_point_fail);
                        break;
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), R.string.live_video_del_preset_point_fail);
            }
        }

        @Override
        public void onAddPresetPointFailed(Message msg) {
            ToastUtils.showToast(getApplicationContext(), R.string.live_video_add_preset_point_fail);
        }

        @Override
        public void onMusicStateChanged(Message msg) {
            MyCameraDetailActivity.this.musicState = (MusicPlayStateInfo) msg.obj;
            // Music controls are enabled only while the camera reports music playing.
            MyCameraDetailActivity.this.setControlsEnabled(MyCameraDetailActivity.this.musicState.isPlaying);
        }

        @Override
        public void onVolumeSetFailed(Message msg) {
            if (null != MyCameraDetailActivity.this.musicSeekBar) {
                LogUtil.debug("MyCameraDetailActivity", "设置音量大小失败:" + musicVolume);
                // musicVolume holds the last volume the camera confirmed. Failure rolls the bar
                // back to it.
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        @Override
        public void onVolumeSetSucceeded(Message msg) {
            // The confirmed value is taken from the reply, not from the bar, and then pushed to
            // the bar.
            MyCameraDetailActivity.this.musicVolume = (Integer) msg.obj;
            LogUtil.debug("MyCameraDetailActivity", "设置音量大小成功:" + musicVolume);
            if (null != MyCameraDetailActivity.this.musicSeekBar) {
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        @Override
        public void onVolumeGetSucceeded(Message msg) {
            MyCameraDetailActivity.this.musicVolume = (Integer) msg.obj;
            LogUtil.debug("MyCameraDetailActivity", "获取音量大小成功:" + musicVolume);
            if (null != MyCameraDetailActivity.this.musicSeekBar) {
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        @Override
        public void onVolumeSetFailedToast(Message msg) {
            ToastUtils.showToast(getApplicationContext(), R.string.live_video_set_volume_fail);
            if (null != MyCameraDetailActivity.this.musicSeekBar) {
                MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicVolume);
            }
        }

        @Override
        public void onResolutionParsed(Message msg) {
            // Parsing only runs once lastText holds something.
            if (false == lastText.equals("")) {
                // A missing tag, a stream type beyond a list's length or a non-Integer payload
                // lands in the catch. In that case neither the stream profile nor the clarity bar
                // changes.
                try {
                    // The stream type is stored before parsing, so it stays updated even if
                    // parsing then throws. The same index is used for all three lists, so they
                    // must have matching lengths.
                    MyCameraDetailActivity.this.streamType = (Integer) msg.obj;
                    // The offsets 12, 9 and 11 are the lengths of the opening tags "<resolution>",
                    // "<bitRate>" and "<frameRate>", so each substring is the text between a tag
                    // pair. Each value list is split on "&" and indexed by stream type. For
                    // example, "<resolution>720P&VGA</resolution>" with streamType 1 yields "VGA".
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

        @Override
        public void onInfraredOpenFailed(Message msg) {
            ToastUtils.showToast(getApplicationContext(),
                    R.string.live_video_open_infraed_fail);
            // defaultIrId holds the last IR mode the camera confirmed. Re-checking it undoes the
            // user's pick after a failure.
            MyCameraDetailActivity.this.presetRadioGroup
                    .check(MyCameraDetailActivity.this.defaultIrId);
            // Once the camera has answered, IR radio events are no longer ignored.
            ignoreIrEvents = false;
        }

        @Override
        public void onNightVisionOpenFailed(Message msg) {
            ToastUtils.showToast(getApplicationContext(),
                    R.string.night_vision_setting_open_fail);

            MyCameraDetailActivity.this.presetRadioGroup
                    .check(MyCameraDetailActivity.this.defaultIrId);
            ignoreIrEvents = false;
        }

        @Override
        public void onInfraredCloseFailed(Message msg) {
            ToastUtils.showToast(getApplicationContext(),
                    R.string.live_video_close_infraed_fail);

            MyCameraDetailActivity.this.presetRadioGroup
                    .check(MyCameraDetailActivity.this.defaultIrId);
            ignoreIrEvents = false;
        }

        @Override
        public void onInfraredOn(Message msg) {
            // Records the confirmed mode so later failures roll back to it.
            MyCameraDetailActivity.this.defaultIrId = R.id.rb_ir_on;
            ignoreIrEvents = false;
        }

        @Override
        public void onInfraredAutoSet(Message msg) {
            // Only the radio selection changes here. defaultIrId and ignoreIrEvents are left as
            // they were.
            MyCameraDetailActivity.this.presetRadioGroup
                    .check(R.id.rb_ir_auto);
        }

        @Override
        public void onInfraredRestore(Message msg) {
            MyCameraDetailActivity.this.presetRadioGroup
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

        @Override
        public void onInfraredModeAuto(Message msg) {
            // Acts only when arg2 carries the AUTO ordinal. Any other mode leaves state untouched,
            // including ignoreIrEvents.
            if (msg.arg2 == IrMode.AUTO.ordinal()) {
                MyCameraDetailActivity.this.defaultIrId = R.id.rb_ir_auto;
                ignoreIrEvents = false;
            }
        }

        @Override
        public void onSnapSucceeded(Message msg) {
            ToastUtils.showToast(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
            // Both success and finish clear the pending flag. onSnapSucceededToast only shows the
            // toast and leaves the flag set.
            snapPending = false;
        }

        @Override
        public void onSnapFinished(Message msg) {
            snapPending = false;
        }

        @Override
        public void onSnapSucceededToast(Message msg) {
            ToastUtils.showToast(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
        }

        @Override
        public void onRefreshRequested(Message msg) {
            MyCameraDetailActivity.this.refreshPresetPoints();
        }

        @Override
        public void onReconnectRequested(Message msg) {
            MyCameraDetailActivity.this.refreshCruiseMaps();
        }

        @Override
        public void onDevInfoReceived(Message msg) {
            DevInfo devInfo = (DevInfo) msg.obj;
            if (null != devInfo) {
                camera.setDevInfo(devInfo);
            }
        }

        @Override
        public void onProductInfoReceived(Message msg) {
            ProductAllInfo allInfo = (ProductAllInfo) msg.obj;
            if (null != allInfo) {
                com.zendevo.cloudipc.util.LogUtil.info(
                        "MyCameraDetailActivity",
                        "onGetProductAllInfoSucc , playCam.getName() = " + camera.getName() + " , playCam.getUID() = "
                        + camera.getUID() + " , playCam.getHandlerNO() = " + camera.getHandlerNO() + " ,  ptFlag =  " + allInfo.ptFlag);
                camera.setProductAllInfo(allInfo);
                com.zendevo.cloudipc.helper.CameraCapability.update(camera);
            }
            // Control states are refreshed even when no product info arrived.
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

        @Override
        public void onPresetIndexUpdated(Message msg) {
            MyCameraDetailActivity.this.presetIndex = (Integer) msg.obj;
        }

        @Override
        public void onCruiseIndexUpdated(Message msg) {
            MyCameraDetailActivity.this.cruiseIndex2 = (Integer) msg.obj;
        }

        @Override
        public void onMirrorStateUpdated(Message msg) {
            MyCameraDetailActivity.this.flipState2 = (Integer) msg.obj;
        }

        @Override
        public void onFlipStateUpdated(Message msg) {
            MyCameraDetailActivity.this.flipState = (Integer) msg.obj;
        }

        @Override
        public void onDataForwarded(Message msg) {
            MyCameraDetailActivity.this.handleCruiseMessage(msg);
        }

        @Override
        public void onInfraredStateReceived(Message msg) {
            // 0 selects auto and stores it as the confirmed mode. Any other value triggers a fresh
            // device-state query.
            if (((Integer) msg.obj).intValue() == 0) {
                MyCameraDetailActivity.this.presetRadioGroup
                        .check(R.id.rb_ir_auto);

                MyCameraDetailActivity.this.defaultIrId = MyCameraDetailActivity.this.presetRadioGroup
                        .getCheckedRadioButtonId();
            } else {
                // The SDK call blocks for up to its timeout, so it runs on the thread pool and
                // reports back through sendMsg.
                AppContext.threadPool.submit(new Runnable() {

                    @Override
                    public void run() {
                        DevState devState = new DevState();
                        int handleNO = MyCameraDetailActivity.this.camera
                                .getHandlerNO();
                        int result  = FosSdkJNI.GetDevState(handleNO,
                                1500, devState);

                        MyCameraDetailActivity.this.sendMsg(result,
                                10128, devState);

                    }
                });
            }
        }
    };
}
