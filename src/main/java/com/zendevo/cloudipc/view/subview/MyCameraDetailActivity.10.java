package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.tools.BitmapUtils;
import com.zendevo.cloudipc.tools.CameraCapability;
import com.zendevo.cloudipc.tools.FlowFormatter;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.view.LoginActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Live view of one camera. SDK calls run on AppContext.executor and report back as Messages, which
 * handler processes on its own thread.
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "MyCameraDetailActivity";

    private static final int MSG_SYSTEM_UPGRADE = 1390;
    // sent after the account was logged out, opens the login screen
    private static final int MSG_LOGIN_FAILED = 1623;

    private enum CameraOpenState {
        // 初始化
        INITING,
        // 正在打开
        OPENING,
        // 关闭成功
        CLOSE_SUCCESS
    }

    private ViewStub bottomStub;
    private View bottomView;
    private ViewStub bottomBarStub;
    private RelativeLayout audioLayout;
    private RelativeLayout cruiseLayout;
    private RelativeLayout recordLayout;
    private ImageView recordIcon;
    private RelativeLayout infraredLayout;
    private ImageView infraredIcon;
    private RelativeLayout flipLayout;
    private RelativeLayout moreLayout;
    private ImageView zoomIcon;
    FrameLayout.LayoutParams layoutParams;
    private RecordThread recordThread;
    private ImageButton preButton;
    private ImageButton nextButton;
    private RadioGroup hdSdGroup;
    private ImageButton focusAddButton;
    private ImageButton audioButton;
    private ImageButton audioAecButton;
    private ImageButton controlButton;
    private LinearLayout controlBar;
    private ImageButton controlButton2;
    private ImageButton mirrorButton2;
    private ImageView flipIcon;
    private ImageView flowHint;
    private FrameLayout loadingLayout;
    private LinearLayout bottomControlBar;
    private TextView flowText;
    public Integer musicVolume;
    private LiveVideoFrame liveVideoFrame;
    private VideoSurfaceView videoSurface;
    private View centerView;
    private View bottomLayout;
    private ViewStub emptyStub;
    private View emptyView;
    private View controlPanel2;
    private ViewStub controlStub2;
    private View cruisePanel;

    CameraInfo camera = null;
    private boolean audioOn = false;
    private CameraOpenState alTalkState = CameraOpenState.INITING;
    private CameraOpenState pendingState = CameraOpenState.INITING;
    private boolean recording = false;
    private boolean firstFrame = true;
    private String recordDir = "";
    private String recordFileName = "";
    private File recordFile = null;
    private boolean recordActive = false;
    private boolean snapPending = false;
    private boolean controlsReady = false;
    /**
     * Controls hide after this many milliseconds without interaction.
     */
    private int controlHideDelay = 5000;
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideAnim();
        }
    };
    public int presetIndex = -1;
    private int lastClickedId = 0;
    // 是否是全屏标志
    private boolean isFullscreen = false;
    private boolean isWaitingStop = false;
    private DetailHandler handler = new DetailHandler(messageHandler, this);
    public boolean autoRotate = false;
    private boolean ignorePortraitOnce = false;
    private boolean ignoreLandscapeOnce = false;
    private boolean isForeground = false;
    private boolean imageFlipped = false;

    private void queryNightLight() {
        AppContext.executor.submit(new Runnable() {
            @Override
            public void run() {
                // the SDK writes the state into this object, so it must not be a cached instance
                Integer effect = new Integer(-1);
                int result = FosSdkJNI.GetNightLightState(camera.getHandle(), 1500, effect);
                sendMsg(result, 10225, effect);
            }
        });
    }

    /**
     * Does nothing in the background. Resetting firstFrame makes the next frame count as the first
     * again.
     */
    private void showErrorAndStop(int msgId) {
        if (this.isForeground) {
            ToastUtils.show(this, msgId);
            this.hideConnectingState();
            this.camera.setPlaying(false);
            this.setControlsEnabled(false);
            this.firstFrame = true;
            this.resetPlayView();
        }
    }

    /**
     * The handle is read before openVideo and handed to the surface afterwards.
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

    private void fetchDevInfo(final CameraInfo cam) {
        // Fetched only once per camera; a cached DevInfo skips the query.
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

    private void checkDuplexVoice(final CameraInfo cam) {
        if (cam != null) {
            AppContext.executor.submit(new Runnable() {
                @Override
                public void run() {
                    Integer effect = new Integer(-1);
                    int result = FosSdkJNI.CheckDuplexVoice(cam.getHandle(), 1500, effect);
                    // Here arg2 carries the value written by the SDK and obj the camera the query
                    // was made for, because arg1 already holds the request code.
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
     * The AEC handle is set before either thread starts. Each thread stays in its native call
     * while running. Its state field shows OPENING until that call returns, then CLOSE_SUCCESS.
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
                pendingState = CameraOpenState.OPENING;
                FosSdkJNI.AecSendTalkData();
                pendingState = CameraOpenState.CLOSE_SUCCESS;
            }
        }).start();
    }

    private void fetchDevState(final CameraInfo cam) {
        // The state is fetched again when none is cached or when the capability check on
        // currentCamera asks for a refresh.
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
     * With product info already cached, controls refresh at once and no query is made.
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

    public void setDevice(CameraInfo device) {
        // Switches when the instance differs (compared by identity) or when the same camera is not
        // connected. The old stream is stopped before camera is replaced, so the stop acts on the
        // previous device.
        if (device != null && (this.camera != device || !this.camera.isConnected())) {
            this.stopLiveVideo(false);
            this.camera = device;
            // A failure to store the camera or start the push service is only printed, and the
            // switch goes on.
            try {
                GlobalApp.getInstance().putData(Constants.KEY_CURRENT_CAMERA, this.camera);
                startService(new Intent(this, EventMessageService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.flipIcon != null) {
                this.flipIcon.setVisibility(View.GONE);
            }

            // currentCamera must be set before startLiveStream, because the background tasks read
            // the handle from it.
            AppContext.currentCamera = device;
            this.scheduleHide();
            this.startLiveStream();
        }
    }

    /**
     * Drops the pending auto-hide and shows the controls right away.
     */
    private void cancelAutoHide() {
        handler.removeCallbacks(this.hideControlsTask);
        showAnim();
    }

    private void scheduleHide() {
        this.hideControlsDelayed(controlHideDelay);
    }

    /**
     * Compares by identity, not equals. Returns -1 when the list is null, empty or does not hold
     * this camera.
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
     * SDK replies carry the SDK return code in what and the request code in arg1. A null object
     * leaves obj unset.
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
     * Sends 1 when imageFlipped is set, otherwise 0. Only the flip and mirror buttons send
     * anything. Any other last-clicked id does nothing.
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
        if (requestCode == 3) {
            // Set whatever the user answers.
            this.isWaitingStop = true;
            // A grant result of 0 means granted. An empty array, as from a cancelled request,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.cancelAutoHide();
                this.switchTalk(false);
            } else {
                ToastUtils.show(this, R.string.permission_not_granted);
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.stopRecording();
            } else {
                ToastUtils.show(this, R.string.permission_not_granted);
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // Audio opens only when product info has been loaded and reports audioFlag 1. Info
                // that has not loaded yet also shows the no-support message.
                if (this.camera.getProductInfo() != null && this.camera.getProductInfo().audioFlag == 1) {
                    this.openAudio();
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
            // Messages that arrive after it is collected are dropped.
            final MyCameraDetailActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            // The base callback runs only after the activity is known to exist.
            super.handleMessage(msg);

            switch (msg.what) {
                // arg1 is an index into AppContext.cameraList. A different index, or the same
                // camera while disconnected, reloads the device. When findDeviceIndex returns -1,
                // every index differs.
                case 1109: {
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
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.bottomControlBar.setVisibility(View.VISIBLE);

                    // setBackground exists from API 16. Older versions need setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.videoSurface.setBackground(null);
                    } else {
                        activity.videoSurface.setBackgroundDrawable(null);
                    }

                    // Removing before posting keeps a single pending copy of refreshTask, however
                    // often the first-frame message arrives.
                    activity.controlsReady = true;
                    activity.handler.removeCallbacks(activity.refreshTask);
                    activity.handler.postDelayed(activity.refreshTask, 0);
                    activity.camera.setPlaying(true);
                    activity.camera.setFrameReceived(true);
                    activity.setControlsEnabled(true);
                    // 如果是音频打开状态，画面有出来时，重新开启音频服务
                    if (activity.audioOn) {
                        activity.reopenAudio();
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
                // snapPending is cleared only when a decoded frame is saved here. The
                // device-snapshot path reports its result later under request code 10016.
                case 1122: {
                    if (AppContext.lastFrame != null) {
                        BitmapUtils.save(AppContext.lastFrame, activity.getSnapDir() + activity.getSnapFileName());
                        activity.snapPending = false;
                        ToastUtils.show(activity, R.string.live_video_snap_succ);
                        break;
                    }
                    final String snapPath = activity.getSnapDir() + activity.getSnapFileName();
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
                    activity.recordIcon.setSelected(true);
                    activity.recordLayout.setEnabled(true);
                    activity.recordIcon.setEnabled(true);
                    activity.recording = true;
                    break;
                case 1141:
                    activity.recordIcon.setSelected(false);
                    activity.recording = false;
                    break;
                case 1292:
                case 1293:
                case 1294:
                case 1720:
                    if (activity.isForeground) {
                        if (activity.flipIcon.getVisibility() != View.VISIBLE) {
                            activity.flipIcon.setVisibility(View.GONE);
                        }
                        activity.camera.setIndicatorShown(false);
                    }
                    break;
                case 1320:
                case 1321:
                case 1323:
                case 1324:
                // These codes log the account out and reset the capability cache. The login screen
                // opens 2000 ms later through MSG_LOGIN_FAILED.
                case 1325:
                    AccountManager.getInstance().logout(activity);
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
                    if (activity.isForeground) {
                        activity.flipIcon.setVisibility(View.VISIBLE);
                        activity.camera.setIndicatorShown(true);
                    }
                    break;
                case 1723:
                    activity.onDeviceEvent();
                    break;
                case 10086: {
                    String speedText = FlowFormatter.format(activity.videoSurface.getCurrFlowValue());
                    activity.flowText.setText(speedText);
                    break;
                }
                // Each message flips the flow hint between visible and invisible.
                case 10087:
                    if (activity.flowHint.isShown()) {
                        activity.flowHint.setVisibility(View.INVISIBLE);
                        break;
                    }
                    activity.flowHint.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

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
                // Readings of 0–15 or 345 and above count as portrait, and 70–290 as landscape.
                // This includes readings around 180, which also lead to landscape. The gaps 16–69
                // and 291–344 change nothing. A reading of -1 (unknown orientation) falls in no
                // range.
                if ((orientation >= 0 && orientation <= 15) || orientation >= 345) {
                    // Each ignore flag suppresses one switch. A flag is cleared by the first
                    // reading in its own range, whether or not a switch happened.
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

    /**
     * Polls every 5 seconds while recordActive is true. The activity field has no constructor to
     * set it and run() dereferences it at once, so it must be assigned before start().
     */
    private class RecordThread extends Thread {
        MyCameraDetailActivity activity;

        @Override
        public void run() {
            super.run();

            while (activity.recordActive) {
                SystemClock.sleep(5000L);
                // keep the current file until it is gone or reaches 250 MB
                if (activity.recordFile.exists() && activity.recordFile.length() < 262144000L) {
                    continue;
                }
                // Stops the current segment before checking free space, so recording ends even
                // when no new segment can start.
                AppContext.executor.submit(new RecordTask(activity.camera, false, "", activity.handler));
                // A new segment needs at least 250 MB free, the same limit used for rollover.
                if (StorageUtil.getAvailableSize() < 262144000L) {
                    ToastUtils.show(activity, R.string.live_video_not_enough_sdsize);
                    activity.recordActive = false;
                    activity.recordThread = null;
                    // recordActive is now false, so this continue ends the loop and the thread.
                    continue;
                }
                activity.recordDir = activity.getRecordDir();
                activity.recordFileName = activity.getRecordFileName();
                // recordFile must point at the new segment so the next poll measures the file
                // being written.
                activity.recordFile = new File(activity.recordDir + activity.recordFileName);
                AppContext.executor.submit(new RecordTask(activity.camera, true,
                        activity.getRecordDir() + activity.getRecordFileName(), activity.handler));
            }
        }
    }
}
