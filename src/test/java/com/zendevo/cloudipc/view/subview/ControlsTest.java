/*
 * Checks the live view's controls by opening MyCameraDetailActivity through LiveViewTest's helpers
 * and then reading back the effects of each click or touch. The effects checked are the state
 * FosSdkJNI.CameraState reports for UID0001, the latest toast, files under AppContext.storageRoot
 * and the tab_camera table. setUp grants the microphone and storage permissions and registers
 * mounted external storage with plenty of room. watch (or a direct show) must run before click,
 * touch or selected, since they all use the activity it sets. click idles the main looper after
 * each click, while the camera, toast and selection checks poll with waitFor because their effects
 * arrive later.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static com.zendevo.cloudipc.view.subview.LiveViewTest.HALL;
import static com.zendevo.cloudipc.view.subview.LiveViewTest.open;
import static com.zendevo.cloudipc.view.subview.LiveViewTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.data.LiveVideoLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.Callable;

// The live view's controls, each read back from the camera stand-in.
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by watch or directly by a test; click, touch and selected all act on it.
     */
    private MyCameraDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every block count is 1000000, so free space is ample until the recording test registers
        // only 1000 free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    private void watch(String line) throws Exception {
        // Waits until the screen plays, so the controls are enabled before any click.
        activity = open(null, line);
        playing(activity);
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a control without one fails
        // here rather than silently doing nothing.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        // Only the action matters to these controls; the event sits at (0,0) with downTime and
        // eventTime both now.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private void camera(final String state) throws Exception {
        // The spaces on both sides make the match whole: "listeners=1" does not match
        // "listeners=10", and a multi-field state such as "irMode=1 irOn=true" must appear side by
        // side in that order.
        waitFor(() -> FosSdkJNI.CameraState("UID0001").contains(" " + state + " "));
    }

    private void toast(final int text) throws Exception {
        waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private Callable<Boolean> selected(final int id) {
        // Returned as a Callable so waitFor reads the selection afresh on each try.
        return () -> activity.findViewById(id).isSelected();
    }

    @Test
    public void listenTalkWhileHoldingAndFullDuplexLayout() throws Exception {
        watch(HALL);
        // Opening the audio panel turns listening on: the button becomes selected and the camera
        // counts one listener.
        click(R.id.audio);
        waitFor(selected(R.id.btn_audio));
        camera("listeners=1");
        click(R.id.btn_audio);
        waitFor(() -> !activity.findViewById(R.id.btn_audio).isSelected());
        camera("listeners=0");
        click(R.id.btn_audio);
        waitFor(selected(R.id.btn_audio));

        touch(R.id.btn_hold_to_talk, MotionEvent.ACTION_DOWN);
        // The hold is given 700 ms of main-looper time before talk is expected to be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        camera("talkers=1");
        // While talking, listening is switched off, and it comes back on release.
        assertFalse(activity.findViewById(R.id.btn_audio).isSelected());
        touch(R.id.btn_hold_to_talk, MotionEvent.ACTION_UP);
        camera("talkers=0");
        assertTrue(activity.findViewById(R.id.btn_audio).isSelected());
        // the first hold asks for the microphone: talk opens on the grant and closes on release
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touch(R.id.btn_hold_to_talk, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The grant arrives as 0, PackageManager.PERMISSION_GRANTED, for request code 3; talk then
        // opens while the finger is still down.
        activity.onRequestPermissionsResult(3, new String[] { Manifest.permission.RECORD_AUDIO }, new int[] { 0 });
        camera("talkers=1");
        touch(R.id.btn_hold_to_talk, MotionEvent.ACTION_UP);
        camera("talkers=0");

        // Device type 2 in the eighth field switches the panel to the full-duplex layout, where
        // the separate talk row is gone.
        watch("UID0001,Nursery,127.0.0.5,00:11:22:33:44:55,88,admin,pw1,2,1");
        click(R.id.audio);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_audio_talk_aec).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_audio_talk).getVisibility());
    }

    @Test
    public void snapshotIsSavedUnderTheCamerasFolder() throws Exception {
        watch(HALL);
        click(R.id.snap);
        toast(R.string.live_video_snap_succ);
        // Snapshots go into a folder named by the camera's MAC, the fourth field of HALL.
        File folder = new File(AppContext.storageRoot + "ImageEntrematic/00:11:22:33:44:55");
        assertEquals(1, folder.listFiles().length);
        assertTrue(folder.listFiles()[0].getName().endsWith(".jpg"));

        // With storage removed, the snap is refused with the no-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.snap);
        toast(R.string.live_video_not_find_sdcard);
    }

    @Test
    public void recordingGrowsRollsOverAt250MbAndNeedsFreeSpace() throws Exception {
        watch(HALL);
        // Recordings are kept per UID rather than per MAC.
        final File folder = new File(AppContext.storageRoot + "VideoEntrematic/UID0001");
        click(R.id.video);
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 0);
        waitFor(() -> activity.findViewById(R.id.rl_recording_detail).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.imgv_video).isSelected());
        final File first = folder.listFiles()[0];
        long size = first.length();
        // The file must keep growing, showing that frames are still being written.
        waitFor(() -> first.length() > size);
        // Robolectric's SystemClock.sleep does not wait, so the size check runs at once; on a device
        // it comes 5 s later. The next file is named by the second, so let one pass.
        Thread.sleep(1000);
        RandomAccessFile full = new RandomAccessFile(first, "rw");
        // 262144000 is 250 × 1024 × 1024 bytes; growing the file to it makes the size check start
        // a second file.
        full.setLength(262144000L);
        full.close();
        waitFor(() -> folder.listFiles().length == 2);

        click(R.id.video);
        waitFor(() -> activity.findViewById(R.id.rl_recording_detail).getVisibility() == View.INVISIBLE);
        // Only 1000 free and available blocks now, too few to start recording: the toast shows and
        // no third file appears.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000, 1000);
        click(R.id.video);
        toast(R.string.live_video_not_enough_sdsize);
        assertEquals(2, folder.listFiles().length);
    }

    @Test
    public void nightVisionModesAndARefusedScheduleRollsBack() throws Exception {
        watch(HALL);
        click(R.id.infrare);
        click(R.id.rb_ir_on);
        camera("irMode=1 irOn=true");
        click(R.id.rb_ir_off);
        camera("irMode=1 irOn=false");
        click(R.id.rb_ir_auto);
        camera("irMode=0");
        click(R.id.rb_ir_schedule);
        // The camera refuses the schedule mode: the failure toast shows, the radio group goes back
        // to auto, and the camera's mode stays 0.
        toast(R.string.night_vision_setting_open_fail);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_ir_auto)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_ir_schedule)).isChecked());
        camera("irMode=0");
    }

    @Test
    public void streamQualityIsSetAndSavedAndMirrorFlipToggle() throws Exception {
        ContentValues row = new ContentValues();
        row.put("uid", "UID0001");
        // A tab_camera row for UID0001; its row id becomes the camera's seqNo, the key the chosen
        // stream type is saved under.
        long seqNo = LiveVideoLauncher.prepare(app).insert("tab_camera", null, row);
        AppTestSupport.useCameras(HALL);
        activity = LiveViewTest.show(null, HALL);
        AppContext.currentCamera.setSeqNo((int) seqNo);
        playing(activity);
        click(R.id.hd_sd);
        click(R.id.rb_ipc_sd);
        // SD is mainStream=1 on the camera and streamtype 1 in the row.
        camera("mainStream=1");
        Cursor c = LiveVideoLauncher.prepare(app).rawQuery("select streamtype from tab_camera where seqno=?",
                new String[] { String.valueOf(seqNo) });
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        SeekBar quality = (SeekBar) activity.findViewById(R.id.sb_hdsd);
        quality.setProgress(100);
        // At 100 the bar sets the resolution, bit rate and frame rate values checked below, sent
        // once tracking stops.
        activity.onStopTrackingTouch(quality);
        camera("resolution=0 bitRate=4194304 frameRate=30");

        // Mirror and flip are toggled one at a time, each click flipping only its own flag.
        click(R.id.mirrorflip);
        click(R.id.mirror);
        camera("mirror=1 flip=0");
        click(R.id.flip);
        camera("mirror=1 flip=1");
        click(R.id.mirror);
        camera("mirror=0 flip=1");
        assertFalse(activity.findViewById(R.id.mirror).isSelected());

        // watched again, the camera goes back to HD
        LiveViewTest.controller.pause().stop();
        // show adds the camera line to AppContext.cameraList again and makes entry 0 current, the
        // object that was given the seqNo above.
        activity = LiveViewTest.show(null, HALL);
        playing(activity);
        click(R.id.hd_sd);
        click(R.id.rb_ipc_hd);
        camera("mainStream=0");
        c = LiveVideoLauncher.prepare(app).rawQuery("select streamtype from tab_camera where seqno=?",
                new String[] { String.valueOf(seqNo) });
        assertTrue(c.moveToFirst());
        // HD writes 0 back into the same row.
        assertEquals(0, c.getInt(0));
        c.close();
    }

    /**
     * Opens the add-preset dialog, types the name and presses add; callers check only the toast or
     * the spinner.
     */
    private Dialog addPreset(String name) {
        click(R.id.imgbtn_preset_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_wifi_dialog)).setText(name);
        dialog.findViewById(R.id.bn_wifi_add).performClick();
        return dialog;
    }

    @Test
    public void presetsGoAddDeleteAndCruise() throws Exception {
        AppTestSupport.useCameras(HALL);
        // A second session on the same camera adds p0..p10 first, so the spinner reaches 15
        // entries: these 11 plus 4 that were not added here.
        int other = FosSdkJNI.Create("", "UID0001", "admin", "pw1", 88);
        FosSdkJNI.Login(other, 1000);
        for (int i = 0; i < 11; i++) {
            FosSdkJNI.PTZAddPresetPoint(other, "p" + i, 1000, new com.fos.sdk.ResetPointList());
        }
        activity = LiveViewTest.show(null, HALL);
        playing(activity);
        click(R.id.cruise);
        final Spinner presets = (Spinner) activity.findViewById(R.id.sp_preset);
        waitFor(() -> presets.getCount() == 15);
        // The default selection, entry 0, is the one the camera reports as TopMost.
        click(R.id.imgbtn_preset_run);
        camera("position=TopMost");

        // An empty name, one with a space and '!', and an existing name are each refused with
        // their own toast.
        addPreset("");
        toast(R.string.live_video_please_input_preset_name);
        addPreset("bad name!");
        toast(R.string.live_video_preset_name_err);
        addPreset("TopMost");
        toast(R.string.live_video_preset_name_is_exist);
        addPreset("door");
        // door takes the list to 16, after which gate is refused as over the maximum.
        waitFor(() -> presets.getCount() == 16);
        // Preset names appear in the camera state between & signs.
        assertTrue(FosSdkJNI.CameraState("UID0001").contains("&door&"));
        addPreset("gate");
        toast(R.string.live_video_overlay_max_preset_count);

        // Entry 0 is a default preset and cannot be deleted.
        presets.setSelection(0);
        click(R.id.imgbtn_preset_reduce);
        toast(R.string.live_video_cannot_del_default_preset);
        // Index 15 is the last entry, door; the deletion needs the dialog's OK.
        presets.setSelection(15);
        click(R.id.imgbtn_preset_reduce);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete_ok).performClick();
        waitFor(() -> !FosSdkJNI.CameraState("UID0001").contains("&door&"));

        ((Spinner) activity.findViewById(R.id.sp_cruise)).setSelection(1);
        click(R.id.imgbtn_cruise_run);
        camera("cruising=Horizontal");
        click(R.id.imgbtn_cruise_stop);
        camera("cruising=");
    }

    @Test
    public void ptzMovesWhilePressedZoomAndFocusAndMusic() throws Exception {
        watch(HALL);
        click(R.id.ptz);
        // Each pair is a button and the ptz command the camera shows while it is pressed; release
        // sends -1, except after center, which has no stop check.
        int[][] moves = { { R.id.imgbtn_ptz_up, 0 }, { R.id.imgbtn_ptz_down, 1 }, { R.id.imgbtn_ptz_left, 2 },
                { R.id.imgbtn_ptz_right, 3 }, { R.id.imgbtn_ptz_center, 8 } };
        for (int[] move : moves) {
            touch(move[0], MotionEvent.ACTION_DOWN);
            camera("ptz=" + move[1]);
            touch(move[0], MotionEvent.ACTION_UP);
            if (move[1] != 8) {
                camera("ptz=-1");
            }
        }
        // Pressing zoom-in or focus-out shows 0 on the camera and releasing shows 2.
        touch(R.id.imgbtn_ptz_zoomadd, MotionEvent.ACTION_DOWN);
        camera("zoom=0");
        touch(R.id.imgbtn_ptz_zoomadd, MotionEvent.ACTION_UP);
        camera("zoom=2");
        touch(R.id.btn_ptz_focusreduce, MotionEvent.ACTION_DOWN);
        camera("focus=0");
        touch(R.id.btn_ptz_focusreduce, MotionEvent.ACTION_UP);
        camera("focus=2");

        click(R.id.music);
        // The panel reads the camera's volume, 50, into the bar.
        waitFor(() -> ((SeekBar) activity.findViewById(R.id.sb_music)).getProgress() == 50);
        click(R.id.imgv_play);
        camera("playing=1");
        waitFor(selected(R.id.imgv_play));
        click(R.id.imgv_next);
        camera("song=1");
        click(R.id.imgv_pre);
        camera("song=0");
        // Each poll clicks play again until the camera reports stopped, so how many clicks happen
        // depends on timing.
        waitFor(() -> { click(R.id.imgv_play); return FosSdkJNI.CameraState("UID0001").contains(" playing=0 "); });
        SeekBar volume = (SeekBar) activity.findViewById(R.id.sb_music);
        volume.setProgress(30);
        // Stopping tracking is what sends the bar's value to the camera.
        activity.onStopTrackingTouch(volume);
        camera("volume=30");
    }

    @Test
    public void aVolumeRefusedBeforeAnyWasReadLeavesTheBar() throws Exception {
        watch(HALL);
        // the camera drops the session as the music panel opens
        FosSdkJNI.Logout(AppContext.currentCamera.getHandle(), 1000);
        click(R.id.music);
        SeekBar volume = (SeekBar) activity.findViewById(R.id.sb_music);
        volume.setProgress(30);
        // The set fails on the logged-out session; the bar keeps 30, as no earlier volume was read
        // to put back.
        activity.onStopTrackingTouch(volume);
        toast(R.string.live_video_set_volume_fail);
        assertEquals(30, volume.getProgress());
    }
}
