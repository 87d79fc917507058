/*
 * Tests the live view screen beyond playback, using LiveViewTest's open, playing, HALL and the
 * static controller that open fills in. Each test opens the screen on simulated cameras and waits
 * for playback. It then drives full screen through orientation and configuration changes, the
 * camera picker, the settings screen, the buy link and the back key, and it changes the camera
 * through a second FosSdkJNI session to see the screen follow. A system property shrinks the
 * reported free space during recording and is cleared again.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static com.zendevo.cloudipc.view.subview.LiveViewTest.HALL;
import static com.zendevo.cloudipc.view.subview.LiveViewTest.open;
import static com.zendevo.cloudipc.view.subview.LiveViewTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ResetPointList;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// Full screen, switching camera, settings, buy, back, and the camera's events.
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
    }

    /**
     * Sends raw down and up events 50 ms apart instead of calling performClick, so the view's own
     * touch handling sees a real tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void fullScreenAndBackControlsHideAfterFiveSecondsAndReturnOnTap() throws Exception {
        MyCameraDetailActivity activity = open(null, HALL);
        playing(activity);
        activity.findViewById(R.id.iv_fullscreen).performClick();
        // Requesting an orientation does not rotate the test device, so the test switches the
        // qualifiers itself and sends a configuration change.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        LiveViewTest.controller.configurationChange();
        assertEquals(View.GONE, activity.findViewById(R.id.i_bar).getVisibility());
        // Runs the main looper 5 s forward, so the delayed hiding of the buttons takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_button).getVisibility());
        tap(activity.findViewById(R.id.live_video_frame));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_button).getVisibility());

        activity.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        LiveViewTest.controller.configurationChange();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i_bar).getVisibility());
    }

    @Test
    public void switchCameraSettingsBuyAndBack() throws Exception {
        // Adds a second simulated camera, Porch, so the picker has two entries.
        final MyCameraDetailActivity activity = open(null, HALL, "UID0002,Porch,127.0.0.6,00:11:22:33:44:56,88,admin,pw2,1,1");
        playing(activity);
        activity.findViewById(R.id.ll_titleanddown).performClick();
        ListView cameras = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_camera_picker);
        // Position 1 in the picker is Porch, the second camera given to open.
        cameras.performItemClick(cameras.getChildAt(1), 1, 1);
        // The switch is done once the title shows Porch, the loading overlay is hidden and the
        // audio control is enabled again.
        waitFor(() -> "Porch".equals(((TextView) activity.findViewById(R.id.navigate_title)).getText().toString())
                && activity.findViewById(R.id.fl_loading).getVisibility() == View.GONE && activity.findViewById(R.id.audio).isEnabled());

        activity.findViewById(R.id.btn_navigate_right).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCameraDetailFragmentActivity.class.getName(), settings.getComponent().getClassName());
        MyCameraDetailFragmentActivity settingsScreen = Robolectric.buildActivity(MyCameraDetailFragmentActivity.class, settings)
                .setup().get();
        ListView menu = (ListView) settingsScreen.findViewById(R.id.lv_camera_setting);
        assertEquals(app.getString(R.string.camera_setting_account), menu.getAdapter().getItem(0));
        settingsScreen.findViewById(R.id.btn_navigate_left).performClick();
        assertTrue(settingsScreen.isFinishing());

        // Buying from here opens Constants.BUY_URL in a browser through ACTION_VIEW, not the
        // purchase screen.
        activity.findViewById(R.id.purchase).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(Constants.BUY_URL, buy.getDataString());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraEventsChangeTheScreen() throws Exception {
        // Recording needs write permission, mounted storage and some free space; the stats make
        // the storage appear to have free blocks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        final MyCameraDetailActivity activity = open(null, HALL);
        playing(activity);
        // Playback starts EventMessageService. The test only records that start, so it creates the
        // service and delivers the command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EventMessageService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(EventMessageService.class, service).create().startCommand(0, 1);
        // Opens each panel so that its controls show the camera's current settings; the preset
        // list then holds 4 entries.
        for (int panel : new int[] { R.id.mirrorflip, R.id.infrare, R.id.music, R.id.cruise }) {
            activity.findViewById(panel).performClick();
        }
        final Spinner presets = (Spinner) activity.findViewById(R.id.sp_preset);
        waitFor(() -> presets.getCount() == 4);

        // another phone changes the camera
        int other = FosSdkJNI.Create("", "UID0001", "admin", "pw1", 88);
        FosSdkJNI.Login(other, 1000);
        FosSdkJNI.MirrorVideo(other, 1, 1000);
        FosSdkJNI.SetAudioVolume(other, 1000, 35);
        FosSdkJNI.SetInfraLedConfig(other, 1, 1000);
        FosSdkJNI.OpenInfraLed(other, 1000);
        FosSdkJNI.PTZAddPresetPoint(other, "gate", 1000, new ResetPointList());
        waitFor(() -> activity.findViewById(R.id.mirror).isSelected()
                && ((SeekBar) activity.findViewById(R.id.sb_music)).getProgress() == 35
                && ((RadioButton) activity.findViewById(R.id.rb_ir_on)).isChecked() && presets.getCount() == 5);

        // the phone's storage fills while recording
        activity.findViewById(R.id.video).performClick();
        waitFor(() -> activity.findViewById(R.id.rl_recording_detail).getVisibility() == View.VISIBLE);
        // Puts the required free space above any possible amount, so the next check finds the
        // storage full and recording stops with its toast.
        System.setProperty("fos.minFreeSpace", String.valueOf(Long.MAX_VALUE));
        try {
            waitFor(() -> app.getString(R.string.live_video_not_enough_sdsize).equals(ShadowToast.getTextOfLatestToast())
                    && activity.findViewById(R.id.rl_recording_detail).getVisibility() == View.INVISIBLE);
        } finally {
            // Cleared in finally so that later tests see the normal limit even if the wait failed.
            System.clearProperty("fos.minFreeSpace");
        }
    }
}
