package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.io.File;

@SuppressLint("NewApi") public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {


    private LinearLayout bottomControlBar;
    private FrameLayout bottomPanel;
    private RelativeLayout overlayLayout;
    private VideoSurfaceView videoSurface;
    private LiveVideoFrame liveVideoFrame;
    private View controlPanel;
    private View hintView;
    private TextView flowText;
    private ImageView flowHint;
    private Chronometer recordTimer;
    private RelativeLayout.LayoutParams overlayLayoutParams;
    //红点
    private ImageView flipIcon;
    private ImageView bottomIcon;
    private ImageView recordImage;
    private ImageView recordIcon;
    private ImageView cruiseImage;
    private ImageView iconM;
    private ImageView iconW;
    private ImageView closeIcon;
    private ImageView fullscreenIcon;
    private RelativeLayout audioLayout;
    private RelativeLayout layoutH;
    private RelativeLayout cruiseLayout;
    private RelativeLayout infraredLayout;
    private RelativeLayout flipLayout;
    private RelativeLayout fullscreenLayout;
    private RelativeLayout cruiseButtonLayout;
    private RelativeLayout ptzLayout;
    private RelativeLayout audioLayout2;
    private RelativeLayout mirrorFlipLayout;
    private ImageView fullscreenArrow;
    private ImageView audioIcon;
    //初始化按钮布局的长度
    private int itemSize;
    FrameLayout.LayoutParams layoutParams;
    private LinearLayout vswitch;
    private boolean isFullscreen = false;
    private ImageButton controlButton;
    private ViewStub controlStub;
    private ViewStub controlStub2;
    private ViewStub bottomBarStub;
    private ViewStub cruiseStub;
    private ViewStub bottomStub;
    private ViewStub audioTalkStub;
    private ViewStub emptyStub;
    private TextView titleText;
    private ImageView ptzImage;
    //视频播放的消息处理
    private DetailHandler handler = new DetailHandler(liveController, this);
    private boolean controlsActive = true;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.navigate_title);
        titleText.setSelected(true);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_right).setOnClickListener(this);
        //有多个设备的时候才可以切换
        if (AppContext.devices.size() > 1) {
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
        // handler is built when the activity is constructed, so it is non-null here.
        videoSurface.setPlayHandler(handler);
        liveVideoFrame = (LiveVideoFrame) findViewById(R.id.live_video_frame);
        liveVideoFrame.setLiveVideoExtendsListener(new LiveVideoFrame.LiveVideoListener() {
            @Override
            public void onVideoClick() {
                // Any tap on the video clears controlsActive first.
                controlsActive = false;
                // In fullscreen, a tap on a visible bottom panel hides it and the arrow. Any other
                // tap goes to cancelAutoHide().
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
                // The hide timer is restarted only while the fullscreen arrow is showing.
                if (fullscreenArrow != null && fullscreenArrow.getVisibility() == View.VISIBLE) {
                    scheduleHide();
                }
            }

        });

        fullscreenArrow = (ImageView) findViewById(R.id.iv_fullscreen);
        hintView = findViewById(R.id.live_video_window);
        bottomPanel = (FrameLayout) findViewById(R.id.fl_button);
        fullscreenArrow.setOnClickListener(this);
        overlayLayout = (RelativeLayout) findViewById(R.id.rl_recording_detail);
        flowHint = (ImageView) findViewById(R.id.iv_recording_status);
        recordTimer = (Chronometer) findViewById(R.id.iv_recording_time);
        recordTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                //录像时长显示为 HH:mm:ss
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hourString = h + "";
                // Only values below 10 get a leading zero. 100 hours or more shows three hour
                // digits.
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
        layoutH = (RelativeLayout) findViewById(R.id.snap);
        recordImage = (ImageView) findViewById(R.id.imgv_snap);
        cruiseLayout = (RelativeLayout) findViewById(R.id.video);
        recordIcon = (ImageView) findViewById(R.id.imgv_video);
        infraredLayout = (RelativeLayout) findViewById(R.id.infrare);
        iconM = (ImageView) findViewById(R.id.imgv_infrare);
        flipLayout = (RelativeLayout) findViewById(R.id.hd_sd);
        bottomIcon = (ImageView) findViewById(R.id.iv_hd_sd);
        fullscreenLayout = (RelativeLayout) findViewById(R.id.purchase);
        fullscreenIcon = (ImageView) findViewById(R.id.imgv_purchase);
        cruiseButtonLayout = (RelativeLayout) findViewById(R.id.cruise);
        cruiseImage = (ImageView) findViewById(R.id.imgv_cruise);
        ptzLayout = (RelativeLayout) findViewById(R.id.ptz);
        ptzImage = (ImageView) findViewById(R.id.imgv_ptz);
        audioLayout2 = (RelativeLayout) findViewById(R.id.music);
        iconW = (ImageView) findViewById(R.id.imgv_music);
        mirrorFlipLayout = (RelativeLayout) findViewById(R.id.mirrorflip);
        closeIcon = (ImageView) findViewById(R.id.iv_mirrorflip);
        flipIcon = (ImageView) findViewById(R.id.img_reddot);
        // The red dot may be absent from the layout, so it is null-checked before it is hidden.
        if (flipIcon != null) {
            flipIcon.setVisibility(View.GONE);
        }

        audioLayout.setOnClickListener(this);
        layoutH.setOnClickListener(this);
        cruiseLayout.setOnClickListener(this);
        infraredLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        fullscreenLayout.setOnClickListener(this);
        cruiseButtonLayout.setOnClickListener(this);
        ptzLayout.setOnClickListener(this);
        audioLayout2.setOnClickListener(this);
        mirrorFlipLayout.setOnClickListener(this);

        //操作面板的父控件
        controlPanel = findViewById(R.id.ll_operview);
        audioTalkStub = (ViewStub) findViewById(R.id.stub_audio_talk);
        controlStub = (ViewStub) findViewById(R.id.stub_operview_ir);
        bottomStub = (ViewStub) findViewById(R.id.stub_operview_hd_sd);
        cruiseStub = (ViewStub) findViewById(R.id.stub_operview_cruise);
        controlStub2 = (ViewStub) findViewById(R.id.stub_operview_ptz);
        bottomBarStub = (ViewStub) findViewById(R.id.stub_operview_music);
        emptyStub = (ViewStub) findViewById(R.id.stub_operview_mirrorflip);
        //按钮和操作面板的尺寸要动态的设置
        initLayoutParams();
    }

    private void initLayoutParams() {
        //按钮边长为屏幕宽度的五分之一
        itemSize = AppContext.screenWidth / 5;
        // One LayoutParams instance is shared by all ten buttons, so changing it resizes every
        // one.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        audioLayout.setLayoutParams(lp);
        layoutH.setLayoutParams(lp);
        cruiseLayout.setLayoutParams(lp);
        flipLayout.setLayoutParams(lp);
        infraredLayout.setLayoutParams(lp);
        fullscreenLayout.setLayoutParams(lp);
        cruiseButtonLayout.setLayoutParams(lp);
        ptzLayout.setLayoutParams(lp);
        audioLayout2.setLayoutParams(lp);
        mirrorFlipLayout.setLayoutParams(lp);
        //操作面板的高度为两个按钮
        layoutParams = new FrameLayout.LayoutParams(AppContext.screenWidth, itemSize * 2);
        controlPanel.setLayoutParams(layoutParams);

        // Deferred to the message queue so that hintView has been laid out. Read earlier, its
        // width and height would still be 0.
        hintView.post(new Runnable() {
            @Override
            public void run() {
                overlayLayoutParams = new RelativeLayout.LayoutParams(hintView.getWidth(), hintView.getHeight());
                // The overlay is placed between the title bar and the bottom button panel.
                overlayLayoutParams.addRule(RelativeLayout.BELOW, R.id.i_bar);
                overlayLayoutParams.addRule(RelativeLayout.ABOVE, R.id.fl_button);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back is routed through exitActivity() so the slide-out animation plays. Returning true
        // keeps the default handling from finishing the activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static enum CameraOpenState {
        INITING, OPENING, CLOSE_SUCCESS
    }

    /**
     * Rolls the recording over to a new file while recordActive stays true. The activity field
     * must be set before start(), because run() reads every recording field through it.
     */
    private class RecordThread extends Thread {
        MyCameraDetailActivity activity;

        @Override
        public void run() {


                super.run();
                //每5秒检查一次,录像文件达到250MB时换新文件
                while (activity.recordActive) {
                    SystemClock.sleep(5000);
                    // 262144000 = 250 × 1024 × 1024. The current file is kept until it reaches
                    // that size. A file that does not exist also falls through, so a missing file
                    // is restarted the same way.
                    if (activity.recordFile.exists() && activity.recordFile.length() < 262144000L) {
                        continue;
                    }

                    //停止当前文件的录像
                    AppContext.threadPool.submit(new RecordTask(activity.camera, false, "", activity.handler));

                    // A new file needs at least the same 250 MB free. Otherwise recording stops:
                    // clearing recordActive ends this loop, and recordThread is released.
                    if (StorageUtil.getAvailableSize() < 262144000L) {
                        ToastUtils.show(activity, R.string.live_video_not_enough_sdsize);
                        activity.recordActive = false;
                        activity.recordThread = null;
                    } else {
                        activity.recordDir = activity.getRecordDir();
                        activity.recordFileName = activity.getRecordFileName();
                        // recordFile must point at the new file, because the size check above
                        // watches this field.
                        activity.recordFile = new File(activity.recordDir + activity.recordFileName);
                        AppContext.threadPool.submit(new RecordTask(activity.camera, true, activity.getRecordDir() + activity.getRecordFileName(), activity.handler));
                    }


                }



        }

    }


    private void exitActivity() {

        finish();
        // Must be called right after finish() for the exit animation to apply.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
