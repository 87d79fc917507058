/*
 * Plays back one camera's cloud recordings for a chosen day, with a time line, a seek bar and
 * full-screen switching. Setup registers a network receiver and, depending on which tokens
 * AccountManager holds, submits a login task or the day-record, time-point and device-info tasks
 * to AppContext.executor; every task reports back as a message to PlaybackHandler. A day's record
 * list is indexed by start minute and handed to the time line, then playAtTime picks a recording
 * start near the chosen second of day and requests a video URL. A returned URL is played only if
 * it contains the pending playRequestTime. Progress callbacks move the seek bar and time line, and
 * a segment that ends within two seconds of its length chains into the next one through
 * playNextSegment.
 */
package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CloudRecord;
import com.zendevo.cloudipc.task.RecordTimePointTask;
import com.zendevo.cloudipc.task.DayRecordTask;
import com.zendevo.cloudipc.task.CloudLoginTask;
import com.zendevo.cloudipc.task.DeviceInfoTask;
import com.zendevo.cloudipc.task.VideoUrlTask;
import com.zendevo.cloudipc.task.CloudLoginTask2;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.util.TimeUtils;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.selfdefineview.PlayerController;
import com.zendevo.cloudipc.view.selfdefineview.SliderRelativeLayoutCloud;
import com.zendevo.cloudipc.view.selfdefineview.TimeLineView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @功能描述: 云录像回看播放界面
 */

public class CloudVideoPlayActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TimeLineView.TimeLineListener {
    /**
     * Bound to the handler and both back buttons in initViews; it is reset on resume and on every
     * full-screen switch.
     */
    private SliderRelativeLayoutCloud sliderLayout = null;
    /**
     * Every background task posts its result here. It is created in initViews before any task is
     * submitted, so no result can arrive without a receiver.
     */
    private Handler handler = null;
    private PlayerController playerController;
    private VideoView videoView;
    private TimeLineView timeLine;
    private SeekBar seekBar;
    private Button playPauseButton, fullScreenButton;
    private Button dateButton, backButton,backInvisibleButton;
    private TextView connectingText;
    private TextView tipText;
    private TextView cloudTypeText;
    private ImageView loadingImage;
    private ImageView loadingVideoImage;
    private View loadingLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private ImageView errorImage;
    private View refreshLayout;

    private View videoBar;
    private View videoLine;
    private View buttonLayout;
    private View playerView;
    private View helpView;
    private View middleView;
    /**
     * year, month and day name the day being shown. month is zero-based like Calendar.MONTH, and
     * parseDateTimeToEpoch adds one before formatting.
     */
    private int year;
    private int month;
    private int day;
    private String cameraId;
    /**
     * Replaced by the list from a RECORD_DAYS_SUCCESS message and emptied on a RECORD_DAYS
     * failure.
     */
    public List<String> parsedTimes = new ArrayList<>();
    private NetworkChangeReceiver networkReceiver;
    private AutoRotateListener orientationListener;
    /**
     * 播放录像请求的时间;
     */
    private long playRequestTime = -1;
    /**
     * Milliseconds since the epoch, from System.currentTimeMillis or from the calendar screen's
     * result extra.
     */
    private long selectedDate = -1;
    /**
     * Second of day last passed to playAtTime for a URL request, or -1 when nothing is pending.
     * The network receiver replays from it on reconnect, and a time line drag clears it.
     */
    private long resumePosition = -1;
    /**
     * Epoch seconds of the recording start chosen for playback; -1 after a reset and 0 after
     * onStop.
     */
    private long playTime;
    /**
     * 是否已经使用新token获取了录像
     */
    private boolean tokenRefreshed = false;
    /**
     * 是否点击过全屏按钮
     */
    public boolean fullScreenClicked = false;
    /**
     * True while the chrome is hidden; written only at the end of setFullScreen and by the back
     * key.
     */
    private boolean fullScreen;
    /**
     * autoLandscape and autoPortrait are set by the full-screen button so AutoRotateListener skips
     * one sensor-driven request until the device actually turns into the matching range, which
     * clears the flag.
     */
    private boolean autoLandscape = false;
    private boolean autoPortrait = false;
    /**
     * Request time of the last URL that was accepted; playNextSegment finds the following record
     * from it.
     */
    private long savedPlayTime;
    /**
     * True between onSeekStart and onSeekFinished. While set, progress does not move the time line
     * and playAtTime sends no URL request.
     */
    private boolean seeking;
    /**
     * Set when the seek bar is touched so the next progress callback scrolls the time line even
     * off a whole minute; the scroll clears it.
     */
    private boolean seekingProgress = false;
    /**
     * Static, so it is shared by every instance of this activity. It is cleared before each new
     * day list arrives and on exit, and it is sorted after each list is indexed.
     */
    private static List<CloudRecord> recordList = new ArrayList<>();

    /**
     * Maps an HH:mm start minute in the device's zone to the records starting in that minute. It
     * is null until a day list arrives and after a date change, and playAtTime plays nothing while
     * it is null.
     */
    private HashMap<String, List<CloudRecord>> dateRecordMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycameradetailcloud);
        // Keeps the screen awake for the whole activity, not only while video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    @SuppressLint({"HandlerLeak", "NewApi"})
    private void initViews() {
        // Three actions are registered, but the receiver acts only on CONNECTIVITY_ACTION. It is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
        orientationListener = new AutoRotateListener(this);

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnClickListener(this);
        playerController = new PlayerController(this, videoView);
        backButton = (Button) findViewById(R.id.btn_goback);
        backInvisibleButton = (Button) findViewById(R.id.btn_goback_invisible);
        // The handler must exist before bind, which hands it to the slider layout.
        handler = new PlaybackHandler(this);
        sliderLayout = (SliderRelativeLayoutCloud) findViewById(R.id.slider_layout);
        sliderLayout.bind(handler, backButton,backInvisibleButton);

        dateButton = (Button) findViewById(R.id.btn_date);
        // The date button starts on today; applyCalendarResult replaces this value.
        selectedDate = System.currentTimeMillis();
        dateButton.setText(TimeUtils.formatDate(selectedDate));
        cloudTypeText = (TextView) findViewById(R.id.tv_cloud_type);
        tipText = (TextView) findViewById(R.id.tv_cloud_tip);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadingVideoImage = (ImageView) findViewById(R.id.loading_video);
        connectingText = (TextView) findViewById(R.id.tv_conncting);
        loadingLayout = findViewById(R.id.ly_loading);
        videoBar = findViewById(R.id.i_cloud_video_bar);
        videoLine = findViewById(R.id.i_bar_cloud_video_line);
        buttonLayout = findViewById(R.id.fl_button);
        playerView = findViewById(R.id.rl_player_view);
        helpView = findViewById(R.id.view_help);
        middleView = findViewById(R.id.rl_middle);
        middleView.setOnClickListener(this);
        playPauseButton = (Button) findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.tv_play_startime);
        endTimeText = (TextView) findViewById(R.id.tv_play_endtime);
        fullScreenButton = (Button) findViewById(R.id.btn_full_screen);
        fullScreenButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar_player);
        seekBar.setOnSeekBarChangeListener(this);
        errorImage = (ImageView) findViewById(R.id.iv_player_error);
        // The error image takes the full screen width and a 16:9 height; a width of 1080 gives
        // 1080 * 9 / 16 = 607.5, cast to 607.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(AppContext.screenWidth,
                (int) (AppContext.screenWidth * 9.0 / 16));
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorImage.setLayoutParams(lps);
        findViewById(R.id.im_navigate_right).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.ly_navigate_right_refresh_cloud);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnClickListener(this);

        if (AppContext.currentCamera != null) {
            ((TextView) findViewById(R.id.navigate_title)).setText(AppContext.currentCamera.getName());
            findViewById(R.id.navigate_title).setSelected(true);
            cameraId = AppContext.currentCamera.getUid();

        }
        dateButton.setOnClickListener(this);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        timeLine = (TimeLineView) findViewById(R.id.view_timeline);
        timeLine.setListener(this);

        // showLoading(false) shows the full loading layout and, through hideLoading(true), clears
        // any buffering spinner.
        showLoading(false);
        /**
         * 云存储信息有效期
         */
        if (AppContext.currentCamera != null) {
            if (TextUtils.isEmpty(AppContext.currentCamera.getCloudType())
                    || TextUtils.isEmpty(AppContext.currentCamera.getCloudEndTime())) {
                AppContext.executor.submit(new DeviceInfoTask(this, handler, AppContext.currentCamera));
            } else {
                String endTime = CameraCapability.formatText(getString(R.string.cloud_type_endtime,
                        AppContext.currentCamera.getCloudType(),
                        formatEpochString(AppContext.currentCamera.getCloudEndTime())));
                cloudTypeText.setText(endTime);
            }
        }
        /**
         * 云存储日历
         */
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH);
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Three paths: an empty token starts CloudLoginTask, a missing access or refresh token
        // starts CloudLoginTask2, and with all three the day list is loaded directly. The login
        // paths go on to the day list through handler messages.
        if (TextUtils.isEmpty(AccountManager.getInstance().getToken().toString())) {
            AppContext.executor.submit(new CloudLoginTask(this, handler));
        } else {
            if (TextUtils.isEmpty(AccountManager.getInstance().getAccessToken()) || TextUtils.isEmpty(AccountManager
					.getInstance().getRefreshToken())) {
                AppContext.executor.submit(new CloudLoginTask2(this, handler));
            } else {
                // Without a camera id nothing is loaded. Time points are fetched only when the
                // camera's cached list exists and is empty, so a null list skips the request too.
                if (!TextUtils.isEmpty(cameraId)) {
                    AppContext.executor.submit(new DayRecordTask(this, handler, cameraId, year, month, day));
                    if (AppContext.currentCamera.getRecordTimePoints() != null
                            && AppContext.currentCamera.getRecordTimePoints().size() == 0) {
                        AppContext.executor.submit(new RecordTimePointTask(this, handler, cameraId));
                    }
                }
            }
        }
    }
    /**
     * Tracks whether both mobile and Wi-Fi are down and stops or restarts playback when that
     * changes. If either NetworkInfo is null the broadcast is ignored.
     */
    class NetworkChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(wifi!=null&&mobile!=null){
                    LogUtil.info("CloudVideoPlayActivity", "网络状态改变:"+wifi.isConnected()+" 3g:"+mobile.isConnected());
                    // After a loss, reconnecting resumes at resumePosition when the spinner is
                    // showing or a position is pending. Losing both networks marks the network
                    // lost and stops the player.
                    if(networkLost&&(wifi.isConnected()||mobile.isConnected())){
                        networkLost=false;
                        // playAtTime takes a second of day, which is what resumePosition holds
                        // after a URL request.
                        if(loadingVideoImage.isShown()||resumePosition!=-1)
                        {
                            LogUtil.info("CloudVideoPlayActivity", "网络恢复了  开始播放");
                            playAtTime(resumePosition);
                        }
                    }else if(!wifi.isConnected()&&!mobile.isConnected()){
                        networkLost=true;
                        if(playerController!=null){
                            LogUtil.info("CloudVideoPlayActivity", "没有网络  停止播放了");
                            // The controller is stopped first and the view's playback only if the
                            // view reports it is playing.
                            playerController.stop();
                            if(videoView!=null&&videoView.isPlaying())
                            {
                                videoView.stopPlayback();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Read and written only by NetworkChangeReceiver; it starts false, so the first broadcast with
     * a connection changes nothing.
     */
    boolean networkLost=false;

    /**
     * Long.parseLong throws NumberFormatException when the end time is not a decimal number.
     */
    private String formatEpochString(String endTime) {
        return TimeUtils.formatDate(Long.parseLong(endTime));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation drives the layout: portrait restores the chrome and landscape hides it. Both
        // rotations from the sensor and those requested by the full-screen button end up here.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with disable in onStop, so the sensor listener runs only while the activity is
        // visible.
        if (orientationListener != null) {
            orientationListener.enable();
        }
        // The handler made in onCreate is kept, so the results of the first loads arrive where
        // the calendar and the time line drop them; one is made only when there is none.
        if (handler == null) {
            handler= new PlaybackHandler(this);
        }
        // The invisible back button is shown again and the slider returned to its start each time
        // the screen comes back.
        if (sliderLayout != null) {
            backInvisibleButton.setVisibility(View.VISIBLE);
            sliderLayout.reset();
        }
        LogUtil.debug("CloudVideoPlayActivity", " onResume  timeline.getValue()-->" + timeLine.getValue());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // fullScreenClicked lets AutoRotateListener act. After going full screen, autoPortrait
            // blocks the sensor's portrait request until the device has turned into the landscape
            // range; leaving full screen does the same with autoLandscape.
            case R.id.btn_full_screen:
                fullScreenClicked = true;
                setFullScreen(!fullScreen);
                if (fullScreen) {
                    autoPortrait = true;
                    autoLandscape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    autoLandscape = true;
                    autoPortrait = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Before the calendar opens, playback is disabled through the static
            // PlayerController.playEnabled, pending times are cleared and a queued day-list result
            // is dropped so it cannot start playback behind the calendar.
            case R.id.btn_date:
                PlayerController.playEnabled = false;
                playTime = -1;
                playRequestTime = -1;
                if (handler.hasMessages(Constants.DAY_RECORD_SUCCESS)) {
                    handler.removeMessages(Constants.DAY_RECORD_SUCCESS);
                }
                startActivityForResult(new Intent(this, CalendarSetActivity.class), 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_navigate_left:
                exitToMainActivity();
                break;
            // Refresh hides the controls, stops playback on an executor thread and shows the full
            // loading layout. It then refetches device info if the text is empty, and either logs
            // in again or reloads the day list. refreshLayout stays disabled until
            // CLOUD_LOGIN_SUCCESS, DAY_RECORD_SUCCESS or resetTimeline enables it.
            case R.id.ly_navigate_right_refresh_cloud:
                playerView.setVisibility(View.GONE);
                AppContext.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (playerController != null) {
                            playerController.stop();
                            if (videoView != null && videoView.isPlaying()) {
                                videoView.pause();
                            }
                        }
                    }
                });
                // The buffering spinner is hidden before the full loading layout is shown, so only
                // one of them is visible.
                hideLoading(true);
                refreshLayout.setEnabled(false);
                timeLine.setVisibility(View.GONE);
                showLoading(false);
                if (TextUtils.isEmpty(cloudTypeText.getText()) && AppContext.currentCamera != null
                        && (TextUtils.isEmpty(AppContext.currentCamera.getCloudType())
                        || TextUtils.isEmpty(AppContext.currentCamera.getCloudEndTime()))) {
                    AppContext.executor.submit(new DeviceInfoTask(this, handler, AppContext.currentCamera));
                }
                if (TextUtils.isEmpty(AccountManager.getInstance().getAccessToken()) ||
                        TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
                    AppContext.executor.submit(new CloudLoginTask2(this, handler));
                } else {
                    AppContext.executor.submit(new DayRecordTask(this, handler, cameraId, year, month, day));
                    if (!TextUtils.isEmpty(cameraId) && AppContext.currentCamera.getRecordTimePoints() != null
                            && AppContext.currentCamera.getRecordTimePoints().size() == 0) {
                        AppContext.executor.submit(new RecordTimePointTask(this, handler, cameraId));
                    }
                }
                break;
            // Pausing shows the play icon, pauses both view and controller and leaves the controls
            // visible. Resuming pushes the current position at once, so the seek bar and time line
            // update without waiting for the next progress callback.
            case R.id.btn_play_pause:
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_video_start));
                        videoView.pause();
                        playerController.pause();
                        hideLoading(true);
                        setPlayerViewVisible(true);
                    } else {
                        playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_video_pause));
                        playerController.resume();
                        playerView.setVisibility(View.VISIBLE);
                        videoView.start();
                        int currentPosition = videoView.getCurrentPosition();
                        int duration = videoView.getDuration();
                        updatePlaybackProgress(currentPosition, duration);
                        onPlaybackProgress(currentPosition, duration);
                    }
                }
                break;
            case R.id.ly_player:
            case R.id.rl_middle:
            case R.id.videoView:
                // While buffering a tap only hides the controls. Otherwise it toggles them, but
                // only once playback is running with a position above zero.
                if (loadingVideoImage.isShown()) {
                    setPlayerViewVisible(false);
                } else {
                    if (playerController != null && videoView != null) {
                        if (videoView.isPlaying() && videoView.getCurrentPosition() > 0) {
                            playerView.setVisibility(!playerView.isShown() ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is on resultCode rather than requestCode; a result of 1 carries the chosen
        // date and anything else leaves the state as the date button left it.
        switch (resultCode) {
            case 1:
                applyCalendarResult(data);
                break;

            default:
                break;
        }

    }

    /**
     * Clears the screen for the newly chosen day and requests its record list. dateRecordMap is
     * nulled so playAtTime cannot use the previous day's index before the new list arrives.
     */
    private void applyCalendarResult(Intent data) {
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
        hideLoading(true);
        this.playTime = -1;
        playerView.setVisibility(View.GONE);
        this.selectedDate = data.getLongExtra(Constants.EXTRA_SELECTED_DATE, System.currentTimeMillis());
        dateButton.setText(TimeUtils.formatDate(selectedDate));
        if (timeLine != null) {
            timeLine.setValue(0);
            timeLine.setVisibility(View.INVISIBLE);
        }
        showLoading(false);
        dateRecordMap = null;
        if (TextUtils.isEmpty(cloudTypeText.getText()) && AppContext.currentCamera != null
                && (TextUtils.isEmpty(AppContext.currentCamera.getCloudType())
                || TextUtils.isEmpty(AppContext.currentCamera.getCloudEndTime()))) {
            AppContext.executor.submit(new DeviceInfoTask(this, handler, AppContext.currentCamera));
        }
        // The year, month and day are read from fixed positions of a string starting yyyy-MM-dd:
        // characters 0 to 4, 5 to 7 and 8 to 10. The month has one subtracted to stay zero-based,
        // so "03" becomes 2.
        String nowDateStr = TimeUtils.formatDateTime(selectedDate + "");
        year = Integer.parseInt(nowDateStr.substring(0, 4));
        month = Integer.parseInt(nowDateStr.substring(5, 7)) - 1;
        day = Integer.parseInt(nowDateStr.substring(8, 10));
        if (TextUtils.isEmpty(AccountManager.getInstance().getAccessToken()) || TextUtils.isEmpty(AccountManager
				.getInstance().getRefreshToken())) {
            AppContext.executor.submit(new CloudLoginTask2(this, handler));
        } else {
            AppContext.executor.submit(new DayRecordTask(this, handler, cameraId, year, month, day));
        }
    }

    @Override
    public void onSeekStart(long timeValue) {
        seeking = true;
        playRequestTime = -1;
        resumePosition = -1;
        if (handler.hasMessages(Constants.VIDEO_URL_SUCCESS)) {
            handler.removeMessages(Constants.VIDEO_URL_SUCCESS);
        }

    }

    @Override
    public void onTimelineStopped() {
    }

    @Override
    public void onSeekFinished(long timeValue) {
        if (videoView != null) {
            videoView.pause();
        }
        seeking = false;
        if (!seeking) {
            errorImage.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            startTimeText.setText("00:00");
            if (recordList != null && recordList.size() > 0) {
                showLoading(true);
                playAtTime(timeValue);
            } else {
                hideLoading(true);
            }
        }
    }

    /**
     * 从timeValue开始播放
     *
     * @param timeValue
     */
    @SuppressLint("DefaultLocale")
    private void playAtTime(long timeValue) {
        // The controls are hidden and the controller stopped before a new start is chosen, so the
        // old segment does not keep playing during the URL request.
        playerView.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        if (playerController != null) {
            playerController.stop();
        }
        // The default start is the chosen minute on the shown day in epoch seconds; 45296 seconds
        // becomes "12:34" and then that day's 12:34. It stays in use when a recording covers
        // timeValue but does not start in that minute.
        playTime = parseDateTimeToEpoch(formatHourMinute(timeValue));
        boolean hasTime = false;

        // Both the index and the list are needed; without them the spinner is hidden and nothing
        // is requested.
        if (dateRecordMap != null && recordList != null) {
            // An exact minute match starts at the first record filed under that minute, in the
            // order the server sent them, since the index is built before sorting.
            if (dateRecordMap.containsKey(formatHourMinute(timeValue))) {
                List<CloudRecord> minuteRecords = dateRecordMap.get(formatHourMinute(timeValue));
                if (minuteRecords != null && minuteRecords.size() > 0) {
                    playTime = minuteRecords.get(0).getStartTime();
                }
                hasTime = true;
            } else {
                // Otherwise each minute key is checked to see if it covers timeValue: a single
                // record from its key minute to its end minute, or, with several, any record
                // ending at or after timeValue. End times are cut to whole minutes, so a record
                // ending at 12:40:30 covers only up to 45600.
                Set<Map.Entry<String, List<CloudRecord>>> recordIdxKeySet = dateRecordMap.entrySet();
                for (Iterator<Map.Entry<String, List<CloudRecord>>> itor = recordIdxKeySet.iterator(); itor
                        .hasNext(); ) {
                    Map.Entry<String, List<CloudRecord>> entry = itor.next();
                    if (entry.getValue().size() == 1) {
                        if (timeValue >= parseClockSeconds(entry.getKey()) && timeValue <= parseClockSeconds(formatClock(entry.getValue().get(0).getEndTime()))) {
                            hasTime = true;
                            break;
                        }
                    } else if (entry.getValue().size() > 1) {
                        if (timeValue >= parseClockSeconds(entry.getKey())) {
                            for (CloudRecord record : entry.getValue()) {
                                if (timeValue <= parseClockSeconds(formatClock(record.getEndTime()))) {
                                    hasTime = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // When no recording covers timeValue, a start is picked from the sorted list: the last
            // start if the default lies after it, the first if before it, or else the first record
            // whose start minute comes after timeValue.
            if (recordList.size() > 0 && !hasTime) {
                if (recordList.get(recordList.size() - 1).getStartTime() < playTime) {
                    playTime = recordList.get(recordList.size() - 1).getStartTime();
                    hasTime = true;
                } else if (recordList.get(0).getStartTime() > playTime) {
                    playTime = recordList.get(0).getStartTime();
                    hasTime = true;
                } else {
                    for (int x = 0; x < recordList.size(); x++) {
                        if (parseClockSeconds(formatClock(recordList.get(x).getStartTime())) > timeValue) {
                            playTime = recordList.get(x).getStartTime();
                            hasTime = true;
                            break;
                        }
                    }
                }
            }

            LogUtil.debug("CloudVideoPlayActivity", "getVideoURL  playTime----------> " + playTime);
            LogUtil.debug("CloudVideoPlayActivity", "getVideoURL  playTime----format------> " + TimeUtils.formatDateTime(playTime + ""));
            LogUtil.debug("CloudVideoPlayActivity", "getVideoURL  playTime----hasTime------> " + hasTime);
            // A zero playTime is what parseDateTimeToEpoch returns when parsing fails; it, a
            // missing match, camera id or token all end with the spinner hidden and no request.
            if (!hasTime || playTime == 0 || TextUtils.isEmpty(cameraId) || TextUtils.isEmpty(
                    AccountManager
                            .getInstance().getAccessToken()) || TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
                hideLoading(true);
            } else {
                // The time line is moved to the chosen start minute before the URL arrives.
                timeLine.scrollToTime((int) parseClockSeconds(formatClock(playTime)));
                // Outside a drag, playRequestTime is remembered so VIDEO_URL_SUCCESS can match the
                // URL, and resumePosition so a reconnect can repeat this call. During a drag both
                // are cleared and the spinner hidden.
                if (!seeking) {
                    playRequestTime = playTime;
                    resumePosition = timeValue;
                    LogUtil.debug("CloudVideoPlayActivity", "-----获取录像URL------ ");
                    // 显示缓冲动画
                    handler.sendMessage(handler.obtainMessage(3));
                    AppContext.executor.submit(new VideoUrlTask(this, handler, cameraId, playTime));
                } else {
                    playRequestTime = -1;
                    resumePosition = -1;
                    // 隐藏缓冲动画
                    handler.sendEmptyMessage(2);
                }


            }
        } else {
            hideLoading(true);
        }
    }

    /**
     * 构建录像文件map
     *
     * @param recordList
     * @return
     */

    private HashMap<String, List<CloudRecord>> buildTimeIndex(List<CloudRecord> recordList) {
        dateRecordMap = new HashMap<String, List<CloudRecord>>();


        for (CloudRecord record : recordList) {
            String time = formatClock(record.getStartTime());
            if (!TextUtils.isEmpty(time)) {
                if (dateRecordMap.containsKey(time)) {
                    if (dateRecordMap.get(time) != null) {
                        dateRecordMap.get(time).add(record);
                    }
                } else {
                    List<CloudRecord> sameMinute = new ArrayList<CloudRecord>();
                    sameMinute.add(record);
                    dateRecordMap.put(time, sameMinute);
                }
            }
        }
        return dateRecordMap;
    }

    /**
     * current and total are in milliseconds, while playRequestTime is in epoch seconds. Nothing
     * happens during a drag or when no request is pending.
     */
    public void onPlaybackProgress(int current, int total) {
        if (seeking || playRequestTime == -1) {
            return;
        }
        if (current < total) {
            // For example a request at 12:34:20 with current at 40000 gives 12:35:00; the full
            // string ends in "00", so the time line scrolls to 45300.
            final long playingTime = playRequestTime + current / 1000;
            // The test on the seconds field limits time line scrolling to once per minute, unless
            // the seek bar was just touched.
            if (formatFullDateTime(playingTime).endsWith("00") || seekingProgress) {
                final int sec = (int) parseClockSeconds(formatClock(playingTime));
                // Progress may be reported off the UI thread, so the scroll is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeLine.scrollToTime(sec);
                        seekingProgress = false;
                    }
                });
            }
        }

    }

    /**
     * secondOfDay counts seconds since midnight, not milliseconds, and leftover seconds are
     * dropped. For example, 45296 gives "12:34". Hours are not wrapped, so 86400 gives "24:00".
     */
    private String formatHourMinute(long secondOfDay) {
        int minutes = (int) (secondOfDay / 60 % 60);
        int hours = (int) (secondOfDay / 3600);
        return String.format(Locale.US, "%02d:%02d", hours, minutes);
    }

    /**
     * epochSeconds is scaled to milliseconds and formatted in the default time
     * zone, so index keys and clock comparisons follow the device's zone.
     */
    private String formatClock(long epochSeconds) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Date date = new Date(epochSeconds * 1000);
        return timeFormat.format(date);
    }

    /**
     * Formats epoch seconds in the device's zone; the trailing seconds field drives the
     * whole-minute test in onPlaybackProgress.
     */
    private String formatFullDateTime(long epochSeconds) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date(epochSeconds * 1000);
        return timeFormat.format(date);
    }

    /**
     * Turns a five-character "HH:mm" into seconds of day, "12:34" giving 45240. Anything else,
     * such as "9:05" or text without a colon, gives 0, and non-digit parts throw
     * NumberFormatException.
     */
    private long parseClockSeconds(String clock24) {
        long clockSeconds = 0;
        if (clock24.contains(":")) {
            if (clock24.length() == 5) {
                String hourStr = clock24.substring(0, 2);
                String minuteStr = clock24.substring(3);
                clockSeconds = 3600 * Integer.parseInt(hourStr) + 60 * Integer.parseInt(minuteStr);
            }
        }
        return clockSeconds;
    }

    /**
     * 解析出当前时间值
     *
     * @param clock
     * @return
     */
    private long parseDateTimeToEpoch(String clock) {

        StringBuffer dateTime = new StringBuffer();
        dateTime.append(year + "-");
        if (month+1 < 10) {
            dateTime.append("0");
        }
        dateTime.append((month+1) + "-");
        if (day < 10) {
            dateTime.append("0");
        }
        dateTime.append(day + " ");
        dateTime.append(clock);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = null;
        try {
            date = timeFormat.parse(dateTime.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime() / 1000;
        } else {
            return 0;
        }

    }

    /**
     * 重置时间轴
     */
    private void resetTimeline() {

        if (playerController != null) {
            playerController.stop();
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        playTime = -1;
        playRequestTime = -1;
        refreshLayout.setEnabled(true);
        hideLoading(false);
        // The time line is set to the current minute of day; 14:05 gives 14 * 3600 + 5 * 60 =
        // 50700.
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int mins = Calendar.getInstance().get(Calendar.MINUTE);
        timeLine.setCurrentTime(hours * 60 * 60 + mins * 60);
        timeLine.setVisibility(View.VISIBLE);
        // Shows the tip for about five seconds through handler messages 1801 and 1802.
        showTipTemporarily();
    }

    @SuppressLint("NewApi")
    public void showLoading(final boolean isBuffering) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isBuffering) {
                    if (loadingVideoImage != null && connectingText != null && !loadingVideoImage.isShown()) {
                        if (recordList != null && recordList.size() > 0) {
                            showErrorView(false);
                            connectingText.setVisibility(View.VISIBLE);
                            loadingVideoImage.setVisibility(View.VISIBLE);
                            LinearInterpolator lin = new LinearInterpolator();
                            Animation operatingAnim = AnimationUtils.loadAnimation(CloudVideoPlayActivity.this, R.anim.dialog_rotate);
                            operatingAnim.setInterpolator(lin);
                            loadingVideoImage.startAnimation(operatingAnim);
                        }
                    }
                } else {
                    if (loadingImage != null && !loadingLayout.isShown()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        LinearInterpolator lin = new LinearInterpolator();
                        Animation operatingAnim = AnimationUtils.loadAnimation(CloudVideoPlayActivity.this, R.anim.dialog_rotate);
                        operatingAnim.setInterpolator(lin);
                        loadingImage.startAnimation(operatingAnim);
                        hideLoading(true);
                    }
                }
            }
        });
    }

    /**
     * Mirrors showLoading and acts only when the chosen indicator is currently shown, so repeated
     * calls do nothing.
     */
    public void hideLoading(final boolean isBuffering) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isBuffering) {
                    if (loadingVideoImage != null && connectingText != null && loadingVideoImage.isShown()) {
                        connectingText.setVisibility(View.INVISIBLE);
                        loadingVideoImage.setVisibility(View.INVISIBLE);
                        loadingVideoImage.clearAnimation();
                    }
                } else {
                    if (loadingImage != null && loadingLayout.isShown()) {
                        loadingLayout.setVisibility(View.GONE);
                        loadingImage.clearAnimation();
                    }
                }
            }
        });
    }

    /**
     * The five-second wait runs on its own thread so the UI thread is not blocked; only the
     * handler messages touch the view.
     */
    private void showTipTemporarily() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 显示提示
                handler.sendEmptyMessage(1801);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 隐藏提示
                handler.sendEmptyMessage(1802);

            }
        }).start();
    }

    /**
     * Moves to the record after the one last accepted by VIDEO_URL_SUCCESS. It finds the first
     * record that starts at or contains savedPlayTime and takes the next index, so a match at
     * index 2 plays index 3 if the list has more than three entries.
     */
    public void playNextSegment() {
        
        playerController.stop();
        playTime = savedPlayTime;
        if (playTime== 0 || dateRecordMap == null || recordList == null) {
            return;
        }
        
        int segmentNum = 0;
        for (int i = 0; i < recordList.size(); i++) {
            if (recordList.get(i).getStartTime() == playTime || (playTime>=recordList.get(i).getStartTime() && playTime<=recordList.get(i).getEndTime())) {
                segmentNum = i + 1;
                break;
            }
        }

        // No match gives 0 and the last record gives the list size; both end the chain with the
        // request cleared and the spinner hidden.
        if (segmentNum <= 0 || segmentNum >= recordList.size()) {
            playRequestTime = -1;
            hideLoading(true);
            return;
        } else {
            CloudRecord record = recordList.get(segmentNum);
            if (record != null) {
                playTime = record.getStartTime();
            } else {
                return;
            }
        }
        if ( playTime == 0|| TextUtils.isEmpty(cameraId) || TextUtils.isEmpty(
				AccountManager
                .getInstance().getAccessToken()) || TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
            return;
        } else {
            // The spinner is shown, the request time remembered for URL matching and the time line
            // moved before the URL task runs.
            showLoading(true);
            LogUtil.debug("CloudVideoPlayActivity", "播放下一段录像--" + formatFullDateTime(playTime));
            playRequestTime = playTime;
            timeLine.scrollToTime((int) parseClockSeconds(formatClock(playRequestTime)));
            AppContext.executor.submit(new VideoUrlTask(this, handler, cameraId, playRequestTime));
        }

    }

    /**
     * Posts the visibility change to the UI thread, so callers on other threads can use it.
     */
    public void setPlayerViewVisible(final boolean isVisible) {
        if (playerView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            });

        }
    }

    /**
     * 是否显示错误界面
     *
     * @param isShow
     */
    public void showErrorView(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                errorImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (isShow) {
                    videoView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the seek bar to the full duration and makes the elapsed text equal the total.
     */
    public void finishPlayback() {
        if (seekBar != null) {
            seekBar.setProgress(videoView.getDuration());
            startTimeText.setText(endTimeText.getText());
        }
    }

    /**
     * Progress within the length updates both texts and the bar, whose max is the length in
     * milliseconds. Past the end by more than 2000 ms counts as a failure and shows the error
     * view; a smaller overrun counts as the segment finishing. With a total of 60000, 61500 moves
     * to the next segment and 62500 shows the error.
     */
    public void updatePlaybackProgress(final int current, final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null) {
                    if (current <= total) {
                        startTimeText.setText(formatDuration(current));
                        endTimeText.setText(formatDuration(total));
                        seekBar.setMax(total);
                        seekBar.setProgress(current);
                    } else {
                        if ((current - total) > 2 * 1000) {
                            if (playerController != null) {
                                playerController.stop();
                            }
                            if (videoView != null && videoView.isPlaying()) {
                                videoView.setVisibility(View.INVISIBLE);
                                videoView.stopPlayback();

                            }
                            playTime = -1;
                            playRequestTime = -1;
                            hideLoading(true);
                            setPlayerViewVisible(false);
                            showErrorView(true);
                        } else {
                            startTimeText.setText(endTimeText.getText());
                            setPlayerViewVisible(false);
                            playNextSegment();
                        }
                    }
                }
            }
        });


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * The seek bar's progress is in milliseconds of the segment, so it is passed straight to
     * seekTo; the flag makes the time line follow on the next progress callback.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekbar_player) {
            if (videoView != null) {
                seekingProgress = true;
                videoView.seekTo(seekBar.getProgress());
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks again to where the thumb was released and sets the flag again so the time line
        // catches up.
        if (seekBar.getId() == R.id.seekbar_player && videoView != null) {
            videoView.seekTo(seekBar.getProgress());
            seekingProgress = true;
        }
    }

    @SuppressLint("DefaultLocale")
    private String formatDuration(long millis) {
        // For example, 65000 ms gives "01:05" and 3725000 ms gives "1:02:05".
        int seconds = (int) millis / 1000;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;
        seconds = seconds % 60;
        // The hour field appears only from one hour up, so short segments show minutes and seconds
        // alone.
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * The controller writes its own state into the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerController != null) {
            playerController.saveState(outState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerController != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    playerController.suspend();
                }
            }).start();
        }
    }

    @Override
    protected void onStop() {
        playTime = 0;
        playerView.setVisibility(View.GONE);
        if (playerController != null) {
            playerController.stop();
        }
        AudioManager audiomgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audiomgr.abandonAudioFocus(null);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }
        }).start();
        try
        {
            unregisterReceiver(networkReceiver);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        networkReceiver=null;
        orientationListener = null;

    }

    /**
     * Follows the device's physical rotation, but only after the full-screen button has been used
     * and while the system auto-rotate setting is on, which is read again on every callback.
     */
    class AutoRotateListener extends OrientationEventListener {

        @SuppressWarnings("deprecation")
        public AutoRotateListener(Context context) {
            super(context);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onOrientationChanged(int orientation) {
            boolean autoRotateOn = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
            if (fullScreenClicked && autoRotateOn) {
                // Up to 15 degrees either side of upright counts as portrait, and any angle from
                // 70 to 290, 180 included, as landscape. Other angles, and -1 when the device lies
                // flat, change nothing.
                if ((orientation >= 0 && orientation <= 15)
                        || orientation >= 345) {
                    if (!autoLandscape && fullScreen && !autoPortrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    autoLandscape = false;
                } else if (orientation >= 70 && orientation <= 290) {
                    if (!autoPortrait && !fullScreen && !autoLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    autoPortrait = false;
                }

            }
        }
    }


    /**
     * Clearing the static list keeps the next instance from starting with this day's records.
     */
    private void exitToMainActivity() {
        if (recordList != null) {
            recordList.clear();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, back requests portrait, and onConfigurationChanged then restores the
        // chrome; otherwise it leaves to the main screen. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreen = false;
            } else {
                exitToMainActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swaps the full-screen icon, toggles the window's full-screen flag and hides or shows the
     * bars, slider, buttons and help view.
     */
    public void setFullScreen(boolean isFullScreen) {
        Window window = getWindow();
        if (sliderLayout != null) {
            sliderLayout.reset();
        }
        if (isFullScreen) {
            fullScreenButton.setBackgroundResource(R.drawable.a_sel_full_screen_exist);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoBar.setVisibility(View.GONE);
            videoLine.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        } else {
            fullScreenButton.setBackgroundResource(R.drawable.a_sel_full_screen);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (sliderLayout != null) {
                sliderLayout.reset();
            }
            videoBar.setVisibility(View.VISIBLE);
            videoLine.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            helpView.setVisibility(View.VISIBLE);

        }
        fullScreen = isFullScreen;
    }

    @SuppressLint("HandlerLeak")
    private class PlaybackHandler extends Handler {
        private WeakReference<CloudVideoPlayActivity> activityRef;


        private PlaybackHandler(CloudVideoPlayActivity activity) {
            activityRef = new WeakReference<CloudVideoPlayActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {

            final CloudVideoPlayActivity thisActivity = activityRef.get();
            if (thisActivity == null) {
                return;
            }

            String timeStr;
            switch (msg.what) {

                case 1801: // 显示提示
                    thisActivity.tipText.setVisibility(View.VISIBLE);
                    break;

                case 1802: // 隐藏提示
                    thisActivity.tipText.setVisibility(View.GONE);
                    break;

                // Finishes the activity and then stops the controller.
                case 1: // 返回按钮在此处理
                    thisActivity.finish();
                    if (thisActivity.playerController != null) {
                        thisActivity.playerController.stop();
                    }
                    break;

                case 3: // 显示缓冲动画
                    thisActivity.showLoading(true);
                    thisActivity.errorImage.setVisibility(View.GONE);
                    break;

                // A failed or unanswered login or token request leaves the time line on the
                // current minute with nothing loaded.
                case Constants.CLOUD_LOGIN_NO_ANSWER:
                case Constants.CLOUD_LOGIN_FAIL:
                case Constants.TOKEN_NO_ANSWER:
                case Constants.TOKEN_FAIL:
                    thisActivity.resetTimeline();
                    break;

                case 2: // 隐藏缓冲动画
                    thisActivity.hideLoading(true);
                    break;

                // After the first login, the day list is loaded if both tokens are present;
                // otherwise the second login is tried.
                case Constants.CLOUD_LOGIN_SUCCESS:
                    thisActivity.refreshLayout.setEnabled(true);
                    if (!TextUtils.isEmpty(AccountManager.getInstance().getAccessToken()) && !TextUtils.isEmpty(
                            AccountManager.getInstance().getRefreshToken())) {
                        AppContext.executor.submit(new DayRecordTask(thisActivity, handler, cameraId, year, month, day));
                    } else {
                        AppContext.executor.submit(new CloudLoginTask2(thisActivity, handler));
                    }
                    break;

                // The URL must contain the digits of playRequestTime, so a URL for an older
                // request is ignored after a new one or a drag has replaced it. A request time of
                // 0 or -1 means nothing is pending.
                case Constants.VIDEO_URL_SUCCESS: // 获取录像url成功
                    String url = (String) msg.obj;
                    LogUtil.debug("CloudVideoPlayActivity", "视频url--> " + url);
                    LogUtil.debug("CloudVideoPlayActivity", "视频url-finalPlayTime-> " + playRequestTime);
                    if (playerController == null) {
                        return;
                    }
                    if (!url.contains(playRequestTime + "")) {
                        return;
                    }
                    if (playRequestTime == 0 || playRequestTime == -1) {
                        return;
                    }
                    // Remembered so playNextSegment can find this record when the segment ends.
                    savedPlayTime = playRequestTime;
                    playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_video_pause));
                    seekBar.setProgress(0);
                    startTimeText.setText("00:00");
                    endTimeText.setText("00:00");
                    thisActivity.errorImage.setVisibility(View.GONE);
                    // Playback starts only when the time line is visible or the screen is full;
                    // the view is made invisible first while the controller starts the stream.
                    if (thisActivity.timeLine.isShown() || fullScreen) {
                        thisActivity.videoView.setVisibility(View.INVISIBLE);
                        thisActivity.playerController.play(url);
                    }
                    // Transient focus on the music stream; onStop abandons it.
                    AudioManager audiomgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audiomgr.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    break;
                // A failed URL request clears both times and shows the error view in portrait.
                case Constants.VIDEO_URL_NO_ANSWER:
                case Constants.VIDEO_URL_FAIL:
                    playRequestTime = -1;
                    playTime = -1;
                    hideLoading(true);
                    thisActivity.showErrorView(true);
                    break;

                // The old static list is cleared before the new one replaces it. A null result
                // gives the time line an empty map and plays nothing.
                case Constants.DAY_RECORD_SUCCESS: // 获取录像列表成功
                    thisActivity.refreshLayout.setEnabled(true);
                    thisActivity.loadingLayout.setVisibility(View.INVISIBLE);
                    thisActivity.timeLine.setVisibility(View.VISIBLE);
                    int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int mins = Calendar.getInstance().get(Calendar.MINUTE);
                    thisActivity.timeLine.setCurrentTime(hours * 60 * 60 + mins * 60);
                    if (recordList != null) {
                        recordList.clear();
                    }
                    if (msg.obj == null) {
                        thisActivity.timeLine.setCloudVideoMap(null);
                        break;
                    }

					/*
                     * 获取录像列表
					 */
                    recordList = (List<CloudRecord>) msg.obj;
                    // The index is built before sorting, so records within one minute keep the
                    // server's order; the sort then orders the whole list with CloudRecord as its
                    // own comparator, which the first and last checks in playAtTime and
                    // playNextSegment use.
                    if (recordList != null && recordList.size() > 0) {
                        HashMap<String, List<CloudRecord>> timeIndex = buildTimeIndex(recordList);

						/*
                         * 获取当日录像时间表
						 */
                        Collections.sort(recordList, new CloudRecord());
                        // The spinner is shown and the seek state reset, then playback starts at
                        // the time line's current value.
                        if (timeIndex != null) {
                            thisActivity.timeLine.setCloudVideoMap(timeIndex);
                            showLoading(true);
                            errorImage.setVisibility(View.GONE);
                            playerView.setVisibility(View.GONE);
                            startTimeText.setText("00:00");
                            seeking = false;
                            thisActivity.playAtTime(thisActivity.timeLine.getValue());
                        }
                    }
                    break;
                // The time line is reset to the current minute and its records cleared.
                case Constants.DAY_RECORD_NO_ANSWER:
                case Constants.DAY_RECORD_FAIL:
                    thisActivity.resetTimeline();
                    thisActivity.timeLine.setCloudVideoMap(null);
                    break;

                case Constants.TOKEN_EXPIRED:
                    /**
                     * token过期重新获取token 50109
                     */
                    LogUtil.debug("CloudVideoPlayActivity", "token过期重新获取token  50109");
                    // Only one new-token attempt is made per activity instance, since
                    // tokenRefreshed is never set back; a second expiry ends in resetTimeline.
                    if (!tokenRefreshed) {
                        tokenRefreshed = true;
                        AppContext.executor.submit(new CloudLoginTask2(CloudVideoPlayActivity.this, handler));
                    } else {
                        thisActivity.resetTimeline();
                        thisActivity.timeLine.setCloudVideoMap(null);
                    }
                    break;

                // The received list becomes parsedTimes and is stored on the current camera. Once
                // it has entries, later loads skip RecordTimePointTask, which runs only while the
                // cached list is empty.
                case Constants.RECORD_DAYS_SUCCESS: // 时间点解析完成
                    if (msg.obj != null) {
                        parsedTimes = (List<String>) msg.obj;
                        if (parsedTimes != null && parsedTimes.size() > 0) {
                            for (int i = 0; i < parsedTimes.size(); i++) {
                                timeStr = parsedTimes.get(i);
                                LogUtil.debug("CloudVideoPlayActivity", "最后解析得到的时间为:  " + timeStr);
                                if (!parsedTimes.contains(timeStr)) {
                                    parsedTimes.add(timeStr);
                                }
                                AppContext.currentCamera.setRecordTimePoints(parsedTimes);
                            }
                        }
                    }
                    break;
                // Storing an empty list keeps the size at zero, so the next refresh or token
                // success requests the time points again.
                case Constants.RECORD_DAYS_NO_ANSWER:
                case Constants.RECORD_DAYS_FAIL:
                    parsedTimes.clear();
                    AppContext.currentCamera.setRecordTimePoints(parsedTimes);
                    break;
                // The validity text is built from the camera's type and end time and left empty if
                // either is missing.
                case Constants.DEVICE_INFO_SUCCESS:
					/*
                     * 云存储有效期
					 */
                    if (AppContext.currentCamera != null && !TextUtils.isEmpty(AppContext.currentCamera.getCloudType())
                            && !TextUtils.isEmpty(AppContext.currentCamera.getCloudEndTime())) {
                        String endTime = CameraCapability.formatText(getString(R.string.cloud_type_endtime,
                                AppContext.currentCamera.getCloudType(),
                                formatEpochString(AppContext.currentCamera.getCloudEndTime())));
                        thisActivity.cloudTypeText.setText(endTime);
                    } else {
                        thisActivity.cloudTypeText.setText("");
                    }
                    break;
                case Constants.DEVICE_INFO_NO_ANSWER:
                case Constants.DEVICE_INFO_FAIL:
                    thisActivity.cloudTypeText.setText("");
                    break;

                // With both tokens the day list is loaded, and the time points too when the
                // camera's cached list is empty; otherwise the time line is reset.
                case Constants.TOKEN_SUCCESS:
                    if (!TextUtils.isEmpty(AccountManager.getInstance().getAccessToken()) && !TextUtils.isEmpty(
                            AccountManager.getInstance().getRefreshToken())) {
                        AppContext.executor.submit(new DayRecordTask(thisActivity, handler, cameraId, year, month, day));

                        if (!TextUtils.isEmpty(cameraId) && AppContext.currentCamera.getRecordTimePoints() != null
                                && AppContext.currentCamera.getRecordTimePoints().size() == 0) {
                            AppContext.executor.submit(new RecordTimePointTask(thisActivity, handler, cameraId));
                        }
                    } else {
                        thisActivity.resetTimeline();
                    }
                    break;
            }

        }

    }
}
