package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.entrematic.camera.R;
import com.fos.sdk.MusicPlayStateInfo;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.entity.Camera;
import com.zendevo.cloudipc.extend.AudioPlayer;
import com.zendevo.cloudipc.extend.AudioTalkThread;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.task.RecordTask;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({ "NewApi" })  
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
  // Restarts the recording into a new file while recording is active
  private class RecordThread extends Thread
  {
    /**
     * Requires recordFile to be non-null whenever recordActive is true, because the size check
     * dereferences it without a null test.
     */
    @Override
    public void run()
    {
      // Thread.run only calls a Runnable target, and none is passed here, so this call does
      // nothing.
      super.run();
      // recordActive is checked only at the top of the loop, so a stop takes effect after the
      // current sleep and body finish.
      while (MyCameraDetailActivity.this.recordActive)
        {
          // The file size is checked every five seconds, so a file can grow past the limit by up
          // to five seconds of data.
          SystemClock.sleep(5000L);
          // keep the current file until it reaches 250 MB
          if (MyCameraDetailActivity.this.recordFile.exists() && (MyCameraDetailActivity.this.recordFile.length() < 262144000L))
            continue;
          // This task is submitted before the free-space check, so it runs even when recording is
          // about to stop for lack of space.
          AppContext.threadPool.submit(new RecordTask(MyCameraDetailActivity.this.camera, false, "", MyCameraDetailActivity.this.handler));
          // This is the same threshold as the file size: 250 × 1024 × 1024 = 262144000 bytes must
          // be free before a new file is started.
          if (StorageUtil.getAvailableSize() < 262144000L)
            {
              ToastUtils.show(MyCameraDetailActivity.this, R.string.live_video_not_enough_sdsize);
              // Clearing the flag makes the following continue leave the loop and end the thread.
              MyCameraDetailActivity.this.recordActive = false;
              // Only the reference is dropped; the loop exits because of the flag cleared above.
              MyCameraDetailActivity.this.recordThread = null;
              continue;
            }
          // The new path is stored in the fields so the next size check measures the new file
          // instead of the full one.
          MyCameraDetailActivity.this.recordDir = MyCameraDetailActivity.this.getRecordDirectory();
          MyCameraDetailActivity.this.recordFileName = MyCameraDetailActivity.this.createRecordFileName();
          // The directory and file name are joined without a separator, so getRecordDirectory must
          // return a path that ends in one.
          MyCameraDetailActivity.this.recordFile = new File(MyCameraDetailActivity.this.recordDir + MyCameraDetailActivity.this.recordFileName);
          AppContext.threadPool.submit(new RecordTask(MyCameraDetailActivity.this.camera, true, MyCameraDetailActivity.this.getRecordDirectory() + MyCameraDetailActivity.this.createRecordFileName(), MyCameraDetailActivity.this.handler));
        }
    }
  }

  // The talk and listen states both use this enum and both start at INITING.
  private enum CameraOpenState
  {
    INITING,
    OPENING,
    CLOSE_SUCCESS
  }

  private ViewStub moreStub;
  private View morePanel;
  private ViewStub mirrorFlipStub;
  private RelativeLayout fullscreenLayout;
  private ImageView fullscreenIcon;
  private RelativeLayout snapshotLayout;
  private ImageView snapshotIcon;
  private RelativeLayout recordLayout;
  private ImageView recordIcon;
  private RelativeLayout talkLayout;
  private ImageView talkIcon;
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
  private FrameLayout overlayLayout;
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
  private View bottomBar;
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
  private Button mirrorButton = null;
  private Button flipButton = null;
  private Dialog dialog = null;
  Camera camera = null;
  private boolean isTalking = false;
  private boolean isListening = false;
  // INITING here means no open or close has been started yet for talk.
  private CameraOpenState talkState = CameraOpenState.INITING;
  private CameraOpenState listenState = CameraOpenState.INITING;
  private boolean isRecording = false;
  private boolean isMuted = false;
  private boolean isFirstFrame = true;
  private boolean isPtzShown = false;
  private boolean isPresetShown = false;
  private boolean isMirror = false;
  private String[] presetNames = null;
  private String[] cruiseNames = null;
  private AudioPlayer audioPlayer = null;
  private AudioTalkThread audioTalkThread = null;
  private String recordDir = "";
  private String recordFileName = "";
  private File recordFile = null;
  private boolean recordActive = false;
  private boolean showToolbar = true;
  private int streamType = 0;
  private String presetName = "";
  private boolean isFlip = false;
  private boolean isSnapshotting = false;
  private int reconnectCount = 0;
  private int lastClickedId = -1;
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
  // The auto infrared option is the checked radio button until another one is chosen.
  private int checkedIrId = R.id.rb_ir_auto;
}
