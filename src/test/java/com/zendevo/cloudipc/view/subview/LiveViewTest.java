/*
 * Opens MyCameraDetailActivity the way a tap on the camera list does, then checks the live screen
 * and what happens when logging in or opening video fails. The static open, show and playing
 * helpers and the static controller are shared with ControlsTest. open writes the cameras file,
 * and show turns each comma-separated line into a CameraInfo in AppContext.cameraList and starts
 * the activity with the first one current. playing waits for the first frame, and controller keeps
 * the last built activity so tests can pause, stop and destroy it.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.model.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

// Watching a camera from the camera list.
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Fields in the order show reads them: uid, name, ip, mac, port, user name, password, device
     * type; show never reads the ninth field.
     */
    static final String HALL = "UID0001,Hall,127.0.0.5,00:11:22:33:44:55,88,admin,pw1,1,1";
    private final Application app = RuntimeEnvironment.getApplication();
    static ActivityController<MyCameraDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
    }

    // what a tap on the camera's row does: the camera becomes the current one, the live view opens
    static MyCameraDetailActivity open(String password, String... cameraLines) throws Exception {
        AppTestSupport.useCameras(cameraLines);
        return show(password, cameraLines);
    }

    // the same with the cameras file written already
    static MyCameraDetailActivity show(String password, String... cameraLines) throws Exception {
        for (String line : cameraLines) {
            String[] f = line.split(",");
            CameraInfo camera = new CameraInfo();
            camera.setUid(f[0]);
            camera.setName(f[1]);
            camera.setIp(f[2]);
            camera.setMac(f[3]);
            camera.setPort(Integer.parseInt(f[4]));
            camera.setUserName(f[5]);
            // A non-null password replaces the line's own, which is how a login failure is
            // produced.
            camera.setPassword(password != null ? password : f[6]);
            camera.setDeviceType(Integer.parseInt(f[7]));
            AppContext.cameraList.add(camera);
        }
        AppContext.currentCamera = AppContext.cameraList.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCameraDetailActivity.class);
        // setup() runs create, start, resume and visible on the activity.
        controller = Robolectric.buildActivity(MyCameraDetailActivity.class, intent).setup();
        return controller.get();
    }

    // the screen is playing: the first frame is shown and the controls work
    static void playing(final MyCameraDetailActivity activity) throws Exception {
        // The loading overlay is gone and the audio button is enabled.
        waitFor(() -> activity.findViewById(R.id.fl_loading).getVisibility() == View.GONE
                && activity.findViewById(R.id.audio).isEnabled());
    }

    @Test
    public void watchShowsVideoEnablesControlsAndDataRate() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the activity to register its orientation listener, which
        // is counted below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final MyCameraDetailActivity activity = open(null, HALL);
        assertEquals("Hall", ((TextView) activity.findViewById(R.id.navigate_title)).getText().toString());
        playing(activity);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_net_flow_speed).getVisibility());
        assertTrue(activity.findViewById(R.id.ptz).isEnabled());
        // The rate text is filled in later, so it is polled until it ends in KB/s.
        waitFor(() -> ((TextView) activity.findViewById(R.id.iv_net_flow_speed)).getText().toString().endsWith("KB/s"));

        // leaving: a first frame that comes as the video closes, and the refresh it starts, end with the screen
        Field field = MyCameraDetailActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        // handler is private, so reflection reaches it in order to post messages after the screen
        // is paused.
        Handler handler = (Handler) field.get(activity);
        controller.pause();
        handler.sendEmptyMessage(1120);
        shadowOf(Looper.getMainLooper()).idle();
        // Message 1120 is sent once before and once after idling, so one is handled while paused
        // and one is still pending when the screen stops.
        handler.sendEmptyMessage(1120);
        controller.stop();
        // the screen's turning follows the phone only while it is shown
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.destroy();
        // Three seconds of idling after destroy runs any delayed work the messages scheduled; the
        // test fails if that work throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void failedLoginOrOpenShowsItsMessage() throws Exception {
        MyCameraDetailActivity activity = open("wrong", HALL);
        waitFor(() -> app.getString(R.string.s_err_userorpwd).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyCameraAccountConfirmActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // two other phones take the camera's video streams: opening the video fails
        AppTestSupport.newProcess();
        String porch = "UID0002,Porch,127.0.0.6,00:11:22:33:44:56,88,admin,pw2,1,1";
        AppTestSupport.useCameras(porch);
        // Two sessions each open video 0 on UID0002 first, so the activity's own open is refused.
        for (int i = 0; i < 2; i++) {
            int handle = FosSdkJNI.Create("", "UID0002", "admin", "pw2", 88);
            FosSdkJNI.Login(handle, 1000);
            FosSdkJNI.OpenVideo(handle, 0, 1000);
        }
        final MyCameraDetailActivity second = show(null, porch);
        waitFor(() -> app.getString(R.string.live_video_open_video_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the data-rate row stays hidden.
        assertEquals(View.GONE, second.findViewById(R.id.ll_net_flow_speed).getVisibility());
    }
}
