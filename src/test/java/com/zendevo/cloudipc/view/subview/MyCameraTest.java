/*
 * Tests the main screen's camera list against a cloud service run inside the test process and a
 * set of simulated cameras, both set up through AppTestSupport. Each test starts with a fresh
 * process state and the account ann with camera UID1 bound to it. It then reaches the main screen
 * either through the login screen or through loggedIn, which writes a session straight into
 * AccountManager. The rows and pull helpers work the PullToRefreshListView the way a user would,
 * and waitFor polls until the screen's background loads have settled.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.PassWordInput;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cloudservice.CloudServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The main screen's camera list: loading from the cloud, the cameras' states, renaming, adding.
@RunWith(RobolectricTestRunner.class)
public class MyCameraTest {
    /**
     * Also used by SystemMessageTest, which logs in the same account.
     */
    static final String ANN = "ann@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced during aFailedLoadSaysSoAndAnExpiredSessionReturnsToLogin, so tearDown stops
     * whichever service is current at the end.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        // The simulated camera has the same uid, address, port and credentials as the device bound
        // below, which is why Hall shows Online; cameras bound without an entry here, such as
        // Porch, show Offline.
        AppTestSupport.useCameras("UID1,Hall,127.0.0.5,00:11:22:33:44:55,88,admin,pw1,1,1");
        cloud = AppTestSupport.startCloud();
        cloud.addAccount(ANN, "secret1", "com", true);
        cloud.bindDevice(ANN, "UID1", "Hall", "admin", "pw1", "127.0.0.5", 88, "00:11:22:33:44:55", 1);
    }

    @After
    public void tearDown() {
        // Runs after every test, including one that failed part way, so no service is left running
        // into the next test.
        cloud.stop();
    }

    // the list's rows as the screen shows them: "name state" per camera (by name), then the add row
    static String rows(PullToRefreshListView view) {
        // Measuring and laying out at a fixed 480 by 1600 px makes the list create its row views,
        // so getChildAt can read them; rows that don't fit in 1600 px are not read.
        ListView list = view;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> cameras = new ArrayList<String>();
        String text = "";
        // Starts after the header views, the pull-to-refresh header among them. Any row without
        // tv_camera_name is taken to be the add row, a bare TextView, and is kept apart so that it
        // always comes last.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_camera_name);
            if (name == null) {
                text += ((TextView) row).getText() + "|";
            } else {
                cameras.add(name.getText() + " " + ((TextView) row.findViewById(R.id.tv_camera_state)).getText() + "|");
            }
        }
        // The order in which the cloud returns cameras is not fixed, so camera rows are sorted:
        // "Porch Offline|" and "Hall Online|" become "Hall Online|Porch Offline|", and then "+ Add
        // a camera|" is appended.
        Collections.sort(cameras);
        return String.join("", cameras) + text;
    }

    // a finger drawn down the list from its top
    static void pull(PullToRefreshListView view) {
        ListView list = view;
        // Touches down 5 px below the top, drags to 800 px over 100 ms, then lifts there; this
        // drag well past the top edge is what starts a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 50, 800, 0));
    }

    // a session of the account, as a login leaves it
    static void loggedIn(String email, String password) throws Exception {
        // Logs in against the running cloud directly and copies openId and accessToken into
        // AccountManager. saveAccount stores the session, so a MainActivity built afterwards finds
        // an account that is already logged in.
        JSONObject data = new JSONObject(CloudApi.login(Region.COM, email, password)).getJSONObject("data");
        AccountManager account = AccountManager.getInstance();
        account.setUsername(email);
        account.setRegion(Region.COM);
        account.setOpenId(data.getString("openId"));
        account.setAccessToken(data.getString("accessToken"));
        account.setLoggedIn(true);
        account.saveAccount(RuntimeEnvironment.getApplication());
    }

    private PullToRefreshListView list(MainActivity main) {
        return (PullToRefreshListView) main.findViewById(R.id.lv_mycameras);
    }

    @Test
    public void afterLoginTheAccountsCamerasShowWithTheirStateAndAPullRefreshesThem() throws Exception {
        // Porch belongs to ann but has no simulated camera; Bob's belongs to another account and
        // must never appear in ann's list.
        cloud.bindDevice(ANN, "UID2", "Porch", "admin", "pw2", "127.0.0.6", 88, "00:11:22:33:44:66", 1);
        cloud.bindDevice("bob@example.com", "UID3", "Bob's", "admin", "pw3", "127.0.0.7", 88, "00:11:22:33:44:77", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EmailInput) login.findViewById(R.id.ei_username)).editText.setText(ANN);
        ((PassWordInput) login.findViewById(R.id.pi_pwd)).editText.setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The login starts MainActivity only after its cloud call returns, so the test waits for
        // that intent and then builds the main screen from it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();

        // Hall answers; Porch is not on any network
        waitFor(() -> rows(list(main)).equals("Hall Online|Porch Offline|+ Add a camera|"));

        // SD is chosen for Hall in its live view, as it saves it; the next load keeps it
        LiveVideoLauncher.prepare(app).execSQL("update tab_camera set streamtype=? where uid=?", new Object[] { 1, "UID1" });
        // Bound only after the first load, so Yard can appear only through the refresh that the
        // pull starts.
        cloud.bindDevice(ANN, "UID4", "Yard", "admin", "pw4", "127.0.0.8", 88, "00:11:22:33:44:88", 1);
        pull(list(main));
        waitFor(() -> rows(list(main)).equals("Hall Online|Porch Offline|Yard Offline|+ Add a camera|"));
        for (CameraInfo camera : LiveVideoLauncher.getCameraList(app, ANN)) {
            // After the reload, UID1 still has the stream type written to the database and every
            // other camera still has 0; the uid is the assertion message, so a failure names the
            // camera.
            assertEquals(camera.getUid(), camera.getUid().equals("UID1") ? 1 : 0, camera.getStreamType());
        }
    }

    @Test
    public void aFailedLoadSaysSoAndAnExpiredSessionReturnsToLogin() throws Exception {
        // The session is written directly, which skips the login screen.
        loggedIn(ANN, "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        waitFor(() -> rows(list(main)).equals("Hall Online|+ Add a camera|"));

        // With the service gone, the next pull cannot load and only a toast reports it; the screen
        // stays open.
        cloud.stop();
        pull(list(main));
        waitFor(() -> app.getString(R.string.s_loadding_err).equals(ShadowToast.getTextOfLatestToast()));

        cloud = AppTestSupport.startCloud(); // a new service: the session is unknown to it
        // The new service rejects the old token, so the screen finishes and sends the user to
        // login.
        pull(list(main));
        waitFor(main::isFinishing);
        assertEquals(app.getString(R.string.s_login_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AccountManager account = AccountManager.getInstance();
        // Logging out clears the token and the logged-in flag but keeps the username and region,
        // presumably so the login form can be filled in again.
        assertFalse(account.isLoggedIn());
        assertEquals("", account.getAccessToken());
        assertEquals(ANN, account.getUsername());
        assertEquals(Region.COM, account.getRegion());
    }

    @Test
    public void aWrongCameraPasswordShowsItsMessageAndTheCameraOffline() throws Exception {
        // Binds UID1 again with a password the simulated camera refuses; the camera's login fails,
        // so Hall shows Offline and the user-or-password toast appears.
        cloud.bindDevice(ANN, "UID1", "Hall", "admin", "wrong", "127.0.0.5", 88, "00:11:22:33:44:55", 1);
        loggedIn(ANN, "secret1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> rows(list(main)).equals("Hall Offline|+ Add a camera|"));
        assertEquals(app.getString(R.string.s_err_userorpwd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamingACameraSavesTheNameInTheCloudAndShowsIt() throws Exception {
        loggedIn(ANN, "secret1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> rows(list(main)).equals("Hall Online|+ Add a camera|"));

        // Child 0 is the list's single header, so child 1 is the Hall row and child 2, used in the
        // add test, is the add row.
        list(main).getChildAt(1).findViewById(R.id.btn_camera_rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is an EditText that starts out holding the current name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Hall", name.getText().toString());
        name.setText("Front gate");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> rows(list(main)).equals("Front gate Online|+ Add a camera|"));
        // The new name must be stored in the cloud, not only shown on the screen.
        assertEquals("Front gate", cloud.deviceName("UID1"));
        assertEquals(app.getString(R.string.mycamera_modify_dev_name_succ), ShadowToast.getTextOfLatestToast());
        // the row leads to the purchase of cloud recording, and to the recordings
        View buy = list(main).getChildAt(1).findViewById(R.id.btn_camera_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // Following the buy button also sets AppContext.currentCamera to the row's camera, which
        // is what PurchaseCloudRecordingTest sets up by hand.
        assertEquals(PurchaseCloudRecording.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("UID1", AppContext.currentCamera.getUid());
        list(main).getChildAt(1).findViewById(R.id.btn_camera_cloud).performClick();
        assertEquals(CloudVideoPlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // and a tap on it to its live view
        list(main).getChildAt(1).performClick();
        assertEquals(MyCameraDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAddButtonAndTheAddRowOpenTheScannerWhileWifiIsOn() throws Exception {
        loggedIn(ANN, "secret1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> rows(list(main)).equals("Hall Online|+ Add a camera|"));

        // The add button in the title bar opens the scanner at once, while the add row's result is
        // awaited because it may arrive later.
        main.findViewById(R.id.btn_navigate_rightadd).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        list(main).getChildAt(2).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off, the add row shows the "open Wi-Fi" toast and starts nothing.
        list(main).getChildAt(2).performClick();
        waitFor(() -> app.getString(R.string.s_open_wifi).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
