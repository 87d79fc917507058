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

// Jobs 2-9: the live view's controls, each read back from the camera stand-in.
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MyCameraDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    private void watch(String line) throws Exception {
        activity = open(null, line);
        playing(activity);
    }

    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private void camera(final String state) throws Exception {
        waitFor(() -> FosSdkJNI.CameraState("UID0001").contains(" " + state + " "));
    }

    private void toast(final int text) throws Exception {
        waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private Callable<Boolean> selected(final int id) {
        return () -> activity.findViewById(id).isSelected();
    }

    @Test
    public void listenTalkWhileHoldingAndFullDuplexLayout() throws Exception {
        watch(HALL);
        click(R.id.audio);
        waitFor(selected(R.id.btn_audio));
        camera("listeners=1");
        click(R.id.btn_audio);
        waitFor(() -> !activity.findViewById(R.id.btn_audio).isSelected());
        camera("listeners=0");
        click(R.id.btn_audio);
        waitFor(selected(R.id.btn_audio));

        touch(R.id.btn_hold_to_talk, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        camera("talkers=1");
        assertFalse(activity.findViewById(R.id.btn_audio).isSelected());
        touch(R.id.btn_hold_to_talk, MotionEvent.ACTION_UP);
        camera("talkers=0");
        assertTrue(activity.findViewById(R.id.btn_audio).isSelected());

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
        File folder = new File(AppContext.storageRoot + "ImageEntrematic/00:11:22:33:44:55");
        assertEquals(1, folder.listFiles().length);
        assertTrue(folder.listFiles()[0].getName().endsWith(".jpg"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.snap);
        toast(R.string.live_video_not_find_sdcard);
    }

    @Test
    public void recordingGrowsRollsOverAt250MbAndNeedsFreeSpace() throws Exception {
        watch(HALL);
        final File folder = new File(AppContext.storageRoot + "VideoEntrematic/UID0001");
        click(R.id.video);
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 0);
        waitFor(() -> activity.findViewById(R.id.rl_recording_detail).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.imgv_video).isSelected());
        final File first = folder.listFiles()[0];
        long size = first.length();
        waitFor(() -> first.length() > size);
        RandomAccessFile full = new RandomAccessFile(first, "rw");
        full.setLength(262144000L);
        full.close();
        waitFor(() -> folder.listFiles().length == 2);

        click(R.id.video);
        waitFor(() -> activity.findViewById(R.id.rl_recording_detail).getVisibility() == View.INVISIBLE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000, 1000);
        click(R.id.video);
        toast(R.string.live_video_not_enough_sdsize);
        assertEquals(2, folder.listFiles().length);
    }
}
