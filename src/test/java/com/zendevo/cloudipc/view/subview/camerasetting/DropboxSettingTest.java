/*
 * Tests the Dropbox page of the camera settings screen against the local cloud server and a
 * simulated camera described by a comma-separated line. settings() builds the CameraInfo the live
 * view would hand over, optionally creating and logging in an SDK handle, stores it in
 * AppContext.currentCamera and opens MyCameraDetailFragmentActivity. open() taps a menu row, and
 * dropbox() waits for the loading dialog to close. Switching, authorizing and config reads run
 * asynchronously, so every step waits until the latest dialog hides. setUp forces the static
 * dropboxEnabled field to false by reflection, so each test starts from the same value.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.entrematic.camera.R;
import com.fos.sdk.FosCloudConfig;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.userwidget.ProgressWebView;
import com.zendevo.cloudipc.view.subview.MyCameraDetailFragmentActivity;

import cloudservice.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// The camera settings: Dropbox on/off, and its authorization.
@RunWith(RobolectricTestRunner.class)
public class DropboxSettingTest {
    /**
     * uid, name, address, MAC, port, user, password and two more fields; the tests append ",none"
     * or ",full" as a tenth field and pair them with a refused switch and a full SD card.
     */
    static final String HALL = "UID0001,Hall,127.0.0.5,00:11:22:33:44:55,88,admin,pw1,1,1";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        // dropboxEnabled is static, so setBoolean takes a null target.
        Field enabled = DropboxSettingFragment.class.getDeclaredField("dropboxEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    // the settings screen as the live view opens it: loggedIn as the live view leaves the camera,
    // password the one the app keeps for it
    static Activity settings(String line, String password, boolean loggedIn) throws Exception {
        // The simulated camera is registered before the SDK calls below try to reach it.
        AppTestSupport.useCameras(line);
        String[] f = line.split(",");
        CameraInfo camera = new CameraInfo();
        camera.setUid(f[0]);
        camera.setName(f[1]);
        camera.setIp(f[2]);
        camera.setPort(Integer.parseInt(f[4]));
        camera.setUserName(f[5]);
        camera.setPassword(password);
        if (loggedIn) {
            // With loggedIn, a handle is created and logged in with a 1000 ms timeout, and
            // connected is true only on FosSdkJNI.OK; without it the camera has no handle, and the
            // Dropbox page has to log in itself.
            camera.setHandle(FosSdkJNI.Create(f[2], f[0], f[5], password, camera.getPort()));
            camera.setConnected(FosSdkJNI.Login(camera.getHandle(), 1000) == FosSdkJNI.OK);
        }
        AppContext.currentCamera = camera;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCameraDetailFragmentActivity.class);
        // The screen reads its camera from AppContext.currentCamera, so that has to be set before
        // building.
        return Robolectric.buildActivity(MyCameraDetailFragmentActivity.class, intent).setup().get();
    }

    // taps the settings menu's row with that title
    static void open(Activity activity, int title) {
        ListView menu = (ListView) activity.findViewById(R.id.lv_camera_setting);
        // The row is found by its visible title text; only its position is given, and idling the
        // looper lets the screen it opens appear.
        menu.performItemClick(null, shadowOf(menu).findIndexOfItemContainingText(activity.getString(title)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the Dropbox screen, once the camera's config has been read
    static Activity dropbox(String line, String password, boolean loggedIn) throws Exception {
        final Activity activity = settings(line, password, loggedIn);
        open(activity, R.string.dropbox_setting);
        // getLatestDialog is the loading dialog the page shows while it reads the camera's config;
        // its hiding marks the end of the read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // switches Dropbox on and waits for the camera's answer
    static void switchOn(Activity activity) throws Exception {
        activity.findViewById(R.id.tb_drop_box_switch).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // opens the authorization page and gives the app the page as the browser shows it
    static void authorize(final Activity activity) throws Exception {
        activity.findViewById(R.id.btn_dropbox_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressWebView web = (ProgressWebView) activity.findViewById(R.id.my_dropbox_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The authorization page has to come from the test cloud server, which the test then
        // fetches directly.
        assertTrue(url.startsWith(AppContext.cloudAddress));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the whole stream a single token, so next() returns the
            // full page.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        ((DropboxConfigFragment.AuthCodeBridge) shadowOf(web).getJavascriptInterface("local_obj")).showSource(html);
        // Once the code is handled the page returns to the switch view, then the following config
        // read closes its dialog.
        waitFor(() -> activity.findViewById(R.id.tb_drop_box_switch) != null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchLogsInReadsAndWritesTheCamerasDropbox() throws Exception {
        Activity activity = dropbox(HALL, "pw1", false);
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.tb_drop_box_switch);
        assertEquals(activity.getString(R.string.dropbox_setting), text(activity, R.id.navigate_title));
        assertFalse(toggle.isChecked());
        assertFalse(shown(activity, R.id.ll_dropbox_info));

        switchOn(activity);
        assertTrue(toggle.isChecked());
        assertTrue(shown(activity, R.id.btn_dropbox_config));
        // Before authorization the camera reports 0MB total and state "0 ".
        assertEquals("0MB", text(activity, R.id.tv_dropbox_total_capacity));
        assertEquals("0 ", text(activity, R.id.tv_dropbox_state_info));
        FosCloudConfig onCamera = new FosCloudConfig();
        // The handle read here was created by the page itself, since this test opened it without
        // logging in, which shows the switch both logged in and wrote enable 1 to the camera.
        FosSdkJNI.GetCloudConfig(AppContext.currentCamera.getHandle(), 1000, onCamera);
        assertEquals(1, onCamera.enable);

        // Back returns to the settings menu
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.lv_camera_setting) != null);
    }

    @Test
    public void refusedSwitchAndFailedLoginShowTheirMessage() throws Exception {
        // no SD card: the camera will not send to Dropbox
        Activity activity = dropbox(HALL + ",none", "pw1", true);
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.tb_drop_box_switch);
        switchOn(activity);
        assertFalse(toggle.isChecked());
        assertEquals(activity.getString(R.string.s_dropbox_set_failed), text(activity, R.id.tv_set_result_reason));

        // A wrong password fails the page's own login and shows s_err_userorpwd with the switch
        // left off.
        activity = dropbox(HALL, "wrong", false);
        assertEquals(activity.getString(R.string.s_err_userorpwd), text(activity, R.id.tv_set_result_reason));
        assertFalse(((ToggleButton) activity.findViewById(R.id.tb_drop_box_switch)).isChecked());
    }

    @Test
    public void authorizationSendsThePagesCodeOnce() throws Exception {
        final Activity activity = dropbox(HALL, "pw1", true);
        switchOn(activity);
        authorize(activity);
        assertEquals(activity.getString(R.string.dropbox_auth_success), text(activity, R.id.tv_set_result));
        // After authorization the camera reports 2048MB and state "1 ".
        assertEquals("2048MB", text(activity, R.id.tv_dropbox_total_capacity));
        assertEquals("1 ", text(activity, R.id.tv_dropbox_state_info));

        // back to the menu and in again: the code is not sent again, the config is read
        activity.findViewById(R.id.btn_navigate_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        open(activity, R.string.dropbox_setting);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(activity, R.id.ll_set_result_dropbox));
        assertEquals("2048MB", text(activity, R.id.tv_dropbox_total_capacity));
    }

    @Test
    public void fullSdCardStopsTheAuthorization() throws Exception {
        // The ",full" field makes the authorization end with sd_card_not_enough_space and the
        // state stays "0 ".
        Activity activity = dropbox(HALL + ",full", "pw1", true);
        switchOn(activity);
        authorize(activity);
        assertEquals(activity.getString(R.string.sd_card_not_enough_space), text(activity, R.id.tv_set_result_reason));
        assertEquals("0 ", text(activity, R.id.tv_dropbox_state_info));
    }

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs whatever the key handling posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageWithoutTheCodeOrNoNetworkKeepsTheAuthorizationUntilBack() throws Exception {
        final Activity activity = dropbox(HALL, "pw1", true);
        switchOn(activity);
        activity.findViewById(R.id.btn_dropbox_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressWebView web = (ProgressWebView) activity.findViewById(R.id.my_dropbox_webview);
        ((DropboxConfigFragment.AuthCodeBridge) shadowOf(web).getJavascriptInterface("local_obj"))
                .showSource("<p>Copy the data-token that the page shows</p>");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.my_dropbox_webview));
        back(activity);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A null active network means no connection, so the config page shows its load-failed view
        // instead of loading.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_dropbox_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.dropbox_config_load_failed));
        back(activity);
        // Back from the failed page returns to the switch view.
        assertTrue(activity.findViewById(R.id.tb_drop_box_switch) != null);
    }

    @Test
    public void theCamerasAnswerAfterLeavingTheScreenIsDropped() throws Exception {
        Activity activity = dropbox(HALL, "pw1", true);
        switchOn(activity);
        activity.findViewById(R.id.btn_navigate_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the camera answers the next query only after the user has gone back to the menu
        ExecutorService pool = AppContext.executor;
        final CountDownLatch answer = new CountDownLatch(1);
        AppContext.executor = Executors.newSingleThreadExecutor();
        AppContext.executor.execute(() -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The page is opened and left again while its query is still blocked.
        open(activity, R.string.dropbox_setting);
        activity.findViewById(R.id.btn_navigate_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latch is released and the executor drained, so the late answer has run before the
        // original executor is put back.
        answer.countDown();
        AppContext.executor.shutdown();
        AppContext.executor.awaitTermination(10, TimeUnit.SECONDS);
        AppContext.executor = pool;
        // Idling delivers anything the late answer posted; the menu still being shown proves that
        // answer did not change the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.lv_camera_setting) != null);
    }
}
