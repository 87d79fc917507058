/*
 * Shows a QR code holding the Wi-Fi SSID, password and encryption type passed in by the caller,
 * for a camera to scan, and then opens IPCCamera_Add_Control. Each onResume rebuilds the code on
 * AppContext.executor, starts a repeating 30-second countdown, takes a dim wake lock and may raise
 * the screen brightness; onPause undoes most of this. When the voice prompt ends, or the next
 * button is pressed, startEzLinkAndScan starts EZLinkService and polls the local network for the
 * camera's UID on a background thread. That thread and the UI thread share the resumed flag under
 * stateLock, so a paused screen stops polling and does not open the next screen.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.ActivityNavigator;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.view.subview.add.service.EZLinkService;
import com.zxing.encoding.QrCodeGenerator;

public class ScanGenerateQRActivity extends BaseActivity2 implements View.OnClickListener {

  /**
   * ON_CREATE is set on creation, BACKGROUND only when the first pause comes while still in
   * ON_CREATE, and START_ACTIVITY when the next screen is launched; playScanPrompt is skipped in
   * BACKGROUND.
   */
  private enum Stage {
    ON_CREATE, BACKGROUND, START_ACTIVITY
  }

  private Stage stage;

  private String wifiSsid;
  private String wifiPassword;
  private String deviceUid;

  private ImageView qrImageView;
  private Button nextButton;
  private QrCodeGenerator qrGenerator;
  private Bitmap qrBitmap;
  private String qrContent;
  private int qrSize;
  private MediaPlayer promptPlayer;
  /**
   * 120 * 1000 = 120000 ms, so polling for the camera gives up after two minutes.
   */
  private final long timeoutMillis = 120 * 1000L;
  /**
   * Written on the UI thread and read by the polling thread, always under stateLock.
   */
  private boolean resumed = true;
  private final Object stateLock = new Object();
  private TextView refreshText;
  private CountDownTimer countdownTimer;
  /**
   * 255 is the value used when the caller passes no encryption type.
   */
  private int encryptType = 255;
  /**
   * -1 means there is nothing to restore; any other value is the brightness read before this
   * screen raised it.
   */
  private int savedBrightness = -1;
  private PowerManager.WakeLock wakeLock = null;
  private FosDiscovery_Node discoveredNode = null;
  /**
   * Cleared by the back key or the left navigation button so a later prompt completion cannot
   * start the link and scan.
   */
  private boolean autoAdvance = true;
  /**
   * Set once the link and scan has started and never reset, so startEzLinkAndScan runs at most
   * once per instance.
   */
  private boolean scanStarted = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    stage = Stage.ON_CREATE;
    setContentView(R.layout.scan_generate_qr_activity);
    AppContext.activityList.add(this);

    // The wake lock is only created here; onResume acquires it and onPause releases it, keeping
    // the screen on while the code is shown.
    final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    if (powerManager != null) {
      wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "myApp:myLock");
    }

    refreshText = (TextView) findViewById(R.id.tv_refresh_generate);
  }

  /**
   * Runs on every onResume, so the extras are read again and a new QR bitmap and countdown timer
   * are made each time the screen comes back.
   */
  private void loadArgsAndShowQr() {
    Intent intent = getIntent();
    deviceUid = intent.getStringExtra("add_device_uid");
    wifiSsid = intent.getStringExtra("add_wifi_ssid");
    wifiPassword = intent.getStringExtra("add_wifi_pwd");
    encryptType = intent.getIntExtra("add_wifi_encrypt_type", 255);

    View leftButton = findViewById(R.id.btn_navigate_left);
    leftButton.setOnClickListener(this);
    TextView title = (TextView) findViewById(R.id.navigate_title);
    title.setText(R.string.add_camera_wifi_config);
    findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);

    qrImageView = (ImageView) findViewById(R.id.iv_scan_generate_qr);
    nextButton = (Button) findViewById(R.id.btn_scan_generate_next);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The scan is started before leaving so the service is running for the next screen; the
        // pause that follows clears resumed, which stops the poll loop and makes its UI callback
        // return without opening a second screen.
        startEzLinkAndScan();
        if (savedBrightness != -1) {
          ActivityNavigator.restoreBrightness(ScanGenerateQRActivity.this, savedBrightness);
        }
        Intent intent = new Intent(ScanGenerateQRActivity.this, IPCCamera_Add_Control.class);
        intent.putExtra("add_device_type", 2);
        intent.putExtra("add_device_uid", deviceUid);
        intent.putExtra("add_wifi_ssid", wifiSsid);
        intent.putExtra("add_wifi_pwd", wifiPassword);
        intent.putExtra("add_wifi_encrypt_type", encryptType);
        intent.putExtra("scanTimeOut", false);
        stage = Stage.START_ACTIVITY;
        startActivity(intent);
      }
    });

    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    if (wm != null) {
      Display display = wm.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int width = size.x;
      int height = size.y;
      // The smaller side is used so the code fits in either orientation.
      qrSize = width < height ? width : height;
    }
    // Integer math: on a 1080 x 1920 display, 1080 * 7 / 8 = 945 pixels.
    qrSize = qrSize * 7 / 8;
    // Wi-Fi credentials encoded for the camera to scan
    qrContent = "<S>" + wifiSsid + "</S><P>" + wifiPassword + "</P><T>" + encryptType + "</T>";
    // The bitmap is built off the UI thread and handed back with runOnUiThread; the prompt plays
    // even if no bitmap was made.
    AppContext.executor.submit(new Runnable() {
      @Override
      public void run() {
        qrGenerator = new QrCodeGenerator(ScanGenerateQRActivity.this, qrContent, qrSize, false);
        qrBitmap = qrGenerator.createBitmap();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (qrBitmap != null) {
              qrImageView.setBackgroundColor(getResources().getColor(R.color.text_white));
              qrImageView.setImageBitmap(qrBitmap);
            }
            playScanPrompt();
          }
        });
      }
    });
    // Counts 30 s in 1 s ticks; on a tick with 29999 ms left, 29999 / 1000 = 29 and "29s" is
    // shown.
    countdownTimer = new CountDownTimer(30000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        if (refreshText != null) {
          refreshText.setText(millisUntilFinished / 1000 + "s");
        }
      }

      @Override
      public void onFinish() {
        // At zero the notification sound plays and the same timer is restarted, so it repeats
        // every 30 s until onPause cancels it; with no refreshText view it stops after one round.
        if (refreshText != null) {
          refreshText.setText("");
          Uri notification =
              RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
          Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
          r.play();
          if (countdownTimer != null) {
            countdownTimer.start();
          }
        }
      }
    }.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    synchronized (stateLock) {
      resumed = true;
    }
    loadArgsAndShowQr();
    wakeLock.acquire();
    // When the mode reports 1, brightness is set to 0.8 and savedBrightness is not set here, so
    // nothing is restored later.
    if (ActivityNavigator.getBrightnessMode(this) == 1) {
      ActivityNavigator.setBrightness(this, 0.8f);
    } else {
      savedBrightness = ActivityNavigator.getBrightness(this);
      // The system brightness is 0 to 255; the range is checked as a fraction of it.
      if (savedBrightness / 255f < 0.4f || savedBrightness / 255f > 0.9f) {
        ActivityNavigator.setBrightness(this, 0.8f);
      } else {
        savedBrightness = -1;
      }
    }
  }

  /**
   * Synchronized because it is reached from both the prompt's completion listener and the next
   * button.
   */
  private synchronized void startEzLinkAndScan() {
    if (!autoAdvance || scanStarted) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("add_device_uid", deviceUid);
    bundle.putString("add_wifi_ssid", wifiSsid);
    bundle.putString("add_wifi_pwd", wifiPassword);
    bundle.putInt("add_wifi_encrypt_type", encryptType);
    Intent intent = new Intent(this, EZLinkService.class);
    intent.putExtras(bundle);
    startService(intent);
    AppContext.executor.submit(new Runnable() {
      @Override
      public void run() {
        FosSdkJNI.StopDiscovery();
        FosSdkJNI.RestartDiscovery();
        // The timeout is checked against the time taken after the previous sleep, so the loop may
        // run one more poll past the limit.
        long startTime = System.currentTimeMillis(), endTime = System.currentTimeMillis();
        while (true) {
          discoveredNode = CameraCapability.discoverDeviceInWlan(deviceUid);
          if (discoveredNode != null || (endTime - startTime) >= timeoutMillis) {
            LogUtil.info("ScanGenerateQRActivity", "SCAN CommonUtils.discoveryDeviceInWLAN device=" + discoveredNode + ",(endTime - startTime)=" + (endTime - startTime));
            break;
          }
          SystemClock.sleep(20);
          endTime = System.currentTimeMillis();
          // A paused screen ends the poll early, so no discovery result is acted on.
          synchronized (stateLock) {
            if (!resumed) {
              break;
            }
          }
        }
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Checked again on the UI thread because the screen may have paused after the loop
            // ended.
            synchronized (stateLock) {
              if (!resumed) {
                return;
              }
              if (savedBrightness != -1) {
                ActivityNavigator.restoreBrightness(ScanGenerateQRActivity.this, savedBrightness);
              }
              Intent intent = new Intent(ScanGenerateQRActivity.this, IPCCamera_Add_Control.class);
              intent.putExtra("add_device_type", 2);
              intent.putExtra("add_device_uid", deviceUid);
              intent.putExtra("add_wifi_ssid", wifiSsid);
              intent.putExtra("add_wifi_pwd", wifiPassword);
              intent.putExtra("add_wifi_encrypt_type", encryptType);
              // With no camera found the next screen is told the scan timed out and the service
              // keeps running; once found, the service is told to stop.
              if (discoveredNode == null) {
                intent.putExtra("scanTimeOut", true);
              } else {
                sendBroadcast(new Intent(EZLinkService.ACTION_STOP));
                intent.putExtra("scanTimeOut", false);
              }
              stage = Stage.START_ACTIVITY;
              startActivity(intent);
              finish();
            }
          }
        });
      }
    });
    scanStarted = true;
  }

  private void playScanPrompt() {
    if (stage == Stage.BACKGROUND) {
      return;
    }
    try {
      if (ActivityNavigator.isChineseLanguage()) {
        promptPlayer = MediaPlayer.create(this, R.raw.scan_qr_zh);
      } else {
        promptPlayer = MediaPlayer.create(this, R.raw.scan_qr_en);
      }
      promptPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      // When the prompt ends, the link and scan starts, the player is freed and the next button is
      // enabled.
      promptPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
          startEzLinkAndScan();
          promptPlayer.stop();
          promptPlayer.release();
          promptPlayer = null;
          nextButton.setEnabled(true);
        }
      });
      promptPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          promptPlayer.start();
        }
      });
    } catch (Exception e) {
      // A failure here, such as MediaPlayer.create returning null, is only printed and the next
      // button is not enabled by this path.
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_navigate_left) {
      // Blocks any later auto start, tells the service to stop and closes the screen.
      autoAdvance = false;
      sendBroadcast(new Intent(EZLinkService.ACTION_STOP));
      finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      synchronized (stateLock) {
        // Cleared first so the poll loop and any pending UI callback stop even if a later step
        // throws.
        resumed = false;
      }
      if (promptPlayer != null) {
        promptPlayer.stop();
        promptPlayer.release();
        promptPlayer = null;
      }
      wakeLock.release();
      if (stage == Stage.ON_CREATE) {
        stage = Stage.BACKGROUND;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Outside the try, so the timer is cancelled even when releasing the player or wake lock
    // fails.
    if (countdownTimer != null) {
      countdownTimer.cancel();
      countdownTimer = null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the add in onCreate so the shared list does not keep this activity.
    AppContext.activityList.remove(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      autoAdvance = false;
      // Only back stops the service; other keys, such as volume, leave the setup running.
      sendBroadcast(new Intent(EZLinkService.ACTION_STOP));
    }
    return super.onKeyDown(keyCode, event);
  }
}
