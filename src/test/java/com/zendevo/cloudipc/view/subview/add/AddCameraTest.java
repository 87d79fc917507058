/*
 * Drives the camera-adding flows end to end under Robolectric, against a local cloud server
 * started for each test and simulated cameras supplied through AppTestSupport.useCameras. setUp
 * logs one account in through CloudApi and copies the returned openId and accessToken into the
 * AccountManager singleton, so every add screen calls the cloud as that user. Each test opens a
 * screen, takes the next started Intent from the application shadow and builds the following
 * screen from it, so next() must be read once per launch and in launch order. added() is the
 * shared success check that every successful path ends with.
 */
package com.zendevo.cloudipc.view.subview.add;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.userwidget.CommonEditInputVisible;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;
import com.zendevo.cloudipc.view.subview.add.service.EZLinkService;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import cloudservice.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    /**
     * The account every test logs into; added() and the refusal test compare the cloud's device
     * owner against it.
     */
    static final String ANN = "ann@example.com";
    /**
     * Robolectric's application, whose shadow records the activities, services and broadcasts
     * started and the permissions granted.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test, stopped in tearDown, so bindings made in one test never reach
     * the next.
     */
    CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        // The account has to exist on the server before CloudApi.login can answer with the data
        // object read on the next line.
        cloud.addAccount(ANN, "pw", "com", true);
        JSONObject data = new JSONObject(CloudApi.login(Region.COM, ANN, "pw")).getJSONObject("data");
        // The singleton is filled field by field from the login answer, so the add screens send
        // requests as this user with this token.
        AccountManager account = AccountManager.getInstance();
        account.setUsername(ANN);
        account.setRegion(Region.COM);
        account.setOpenId(data.getString("openId"));
        account.setAccessToken(data.getString("accessToken"));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    // a picture of the code, white where code is null
    static String picture(String code) throws Exception {
        // A null code leaves the matrix null, and the loop below then paints every pixel white,
        // giving an image with no readable code, as the LAN search test needs.
        BitMatrix matrix = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set matrix bits become black (0) and the rest white; the 200 by 200 image
                // matches the encode size, so get(x, y) never leaves the matrix.
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", picture);
        return picture.getPath();
    }

    // the scanner is shown a picture of the code, and answers the screen it starts
    Intent scan(String code) throws Exception {
        // The property is set before the scanner is built, so CaptureActivity already sees the
        // image path during setup.
        System.setProperty("capture.image", picture(code));
        Robolectric.buildActivity(CaptureActivity.class).setup();
        // The scanner starts the next screen after decoding, with the decoded text as the
        // "add_device_uid" extra.
        return next();
    }

    Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // launch, or null once none is left, as the tests assert.
        return shadowOf(app).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, so the views are laid out and ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the camera ends bound to the account, in the list and the saved table, and the main screen opens
    void added(final IPCCamera_Add_Control control, final String uid) throws Exception {
        // The add runs asynchronously, so this polls until the progress bar reaches 100 before
        // anything else is checked.
        waitFor(() -> ((ProgressBar) control.findViewById(R.id.pb_add_camera)).getProgress() == 100);
        assertEquals(app.getString(R.string.add_camera_ipc_success_title), text(control, R.id.navigate_title));
        // The camera must show up in three places: the cloud binding, the in-memory AppContext
        // list and the list saved for the account.
        assertEquals(ANN, cloud.deviceOwner(uid));
        assertTrue(has(AppContext.cameraList, uid));
        assertTrue(has(LiveVideoLauncher.getCameraList(app, ANN), uid));
        // Advancing the main looper two seconds lets the delayed jump to MainActivity run; after
        // it the add screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(control.isFinishing());
    }

    /**
     * Linear search by uid; an empty list gives false.
     */
    static boolean has(java.util.List<CameraInfo> cameras, String uid) {
        for (CameraInfo camera : cameras) {
            if (camera.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scannedCameraOnItsCableIsAdded() throws Exception {
        // Fields: uid, name, address, MAC, port, user, password, then two more; this camera's
        // ninth field is 1, so it is found on the LAN without any Wi-Fi setup.
        AppTestSupport.useCameras("FSCAM0000000001,Front door,127.0.0.21,00:62:6E:00:00:01,88,admin,,1,1");
        Intent way = scan("FSCAM0000000001");
        assertEquals("FSCAM0000000001", way.getStringExtra("add_device_uid"));
        // The reticle button leads straight to the add control screen, skipping Wi-Fi setup.
        click(open(IPCCamera_Add_Way.class, way), R.id.btn_add_reticle);
        IPCCamera_Add_Control control = open(IPCCamera_Add_Control.class, next());
        added(control, "FSCAM0000000001");
        // the camera said it is on no Wi-Fi
        assertTrue(app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).getBoolean("00:62:6E:00:00:01", false));
    }

    // the phone is on the WPA2 network Home, whose password the cameras know as secret1
    void phoneOnHomeWifi() {
        // The simulated cameras take this property as the network they can join: name first,
        // password after the comma.
        System.setProperty("fos.wifi", "Home,secret1");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // The Wi-Fi page fills its SSID field from this connection info, which wifiPage asserts is
        // Home.
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult network = new ScanResult();
        network.SSID = "Home";
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // A single scan result whose capabilities string carries the network's security type.
        shadowOf(wifi).setScanResults(Arrays.asList(network));
        // Android ties Wi-Fi scan results to location permission and an enabled location provider,
        // so both are set here.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    // the Wi-Fi page of the camera with that code, with the password typed in and confirmed
    IPCamera_Wifi_Config wifiPage(String code, String password) throws Exception {
        // The Wi-Fi button, unlike the reticle, leads to the network configuration page.
        click(open(IPCCamera_Add_Way.class, scan(code)), R.id.btn_add_wifi);
        IPCamera_Wifi_Config page = open(IPCamera_Wifi_Config.class, next());
        assertEquals("Home", ((CommonEditInputVisible) page.findViewById(R.id.et_ssid)).getText().toString());
        ((CommonEditInputVisible) page.findViewById(R.id.et_wifi_pwd)).setText(password);
        // The page is returned even when the connect is refused, so a caller can type another
        // password and press again.
        click(page, R.id.btn_conn);
        return page;
    }

    @Test
    public void cameraReadsTheWifiFromTheScreenJoinsAndIsAdded() throws Exception {
        AppTestSupport.useCameras("FSCAM0000000002,Garden,127.0.0.22,00:62:6E:00:00:02,88,admin,,0,0");
        phoneOnHomeWifi();
        // the spoken prompt lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        wifiPage("FSCAM0000000002", "secret1");
        click(open(IPCameraScanIntroduce.class, next()), R.id.btn_conn);
        // The controller is kept, not just the activity, so the test can later pause the screen.
        final ActivityController<ScanGenerateQRActivity> qr = Robolectric.buildActivity(ScanGenerateQRActivity.class, next()).setup();
        final ImageView code = (ImageView) qr.get().findViewById(R.id.iv_scan_generate_qr);
        // The QR image is set asynchronously, so the test polls for a drawable.
        waitFor(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The bitmap's pixels are copied row by row into a width times height array and decoded
        // with ZXing to check that the network name and password are what the code carries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("<S>Home</S><P>secret1</P><T>3</T>", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        // once the prompt has played, the camera's Wi-Fi setup starts without waiting for Next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // peek leaves the service intent queued, so getNextStartedService can still hand it to
        // buildService later.
        assertEquals(EZLinkService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        // a volume key leaves it running
        qr.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // No broadcast sent so far, volume key included, may carry EZLinkService.ACTION_STOP.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(EZLinkService.ACTION_STOP.equals(sent.getAction()));
        }

        click(qr.get(), R.id.btn_scan_generate_next);
        // The add screen's intent is taken before the pause, so the pause cannot change what
        // next() returns.
        Intent control = next();
        qr.pause();
        // the service sends the network to the camera, which joins it and shows on the LAN
        EZLinkService service = Robolectric.buildService(EZLinkService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // Discovery is polled until the camera has joined the network and answers on the LAN.
        waitFor(() -> onLan("FSCAM0000000002"));
        // the add screen finds it on the LAN, which stops the service
        added(open(IPCCamera_Add_Control.class, control), "FSCAM0000000002");
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The default passed is true, so a false result proves a stored false, not a missing key.
        assertFalse(app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).getBoolean("00:62:6E:00:00:02", true));
    }

    static boolean onLan(String uid) {
        // Discovery2 writes at most 50 nodes into the array; slots it leaves unfilled stay null,
        // hence the null check below.
        FosDiscovery_Node[] nodes = new FosDiscovery_Node[50];
        FosSdkJNI.Discovery2(nodes, 50, new Integer(-1), 500);
        for (FosDiscovery_Node node : nodes) {
            if (node != null && node.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wifiPasswordIsCheckedAndACameraThatDoesNotJoinIsNotFound() throws Exception {
        AppTestSupport.useCameras("FSCAM00003A001,Porch,127.0.0.23,00:62:6E:00:00:03,88,admin,,0,0");
        phoneOnHomeWifi();
        // A password containing "]" is refused with wifi_pwd_format_err, and no screen is started.
        IPCamera_Wifi_Config page = wifiPage("FSCAM00003A001", "sec]ret1");
        assertEquals(app.getString(R.string.wifi_pwd_format_err), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        ((CommonEditInputVisible) page.findViewById(R.id.et_wifi_pwd)).setText("secret2");
        click(page, R.id.btn_conn);
        final IPCCamera_Add_Control control = open(IPCCamera_Add_Control.class, next());
        waitFor(() -> app.getString(R.string.ezlink_search_fail).equals(text(control, R.id.add_faild_error)));
        // The failed search must leave the camera unbound in the cloud.
        assertNull(cloud.deviceOwner("FSCAM00003A001"));
        // nor did the code screen's search
        final IPCCamera_Add_Control afterCode = open(IPCCamera_Add_Control.class, new Intent(app, IPCCamera_Add_Control.class)
                .putExtra("add_device_type", 2).putExtra("add_device_uid", "FSCAM00003A001").putExtra("scanTimeOut", true));
        waitFor(() -> app.getString(R.string.ezlink_search_fail).equals(text(afterCode, R.id.add_faild_error)));
    }

    @Test
    public void lanSearchListsTheCamerasSearchesAgainAndAddsThePickedOne() throws Exception {
        // Only Hall has a ninth field of 1, and only it appears in the first search; Attic changes
        // to 1 below.
        AppTestSupport.useCameras("FSCAM0000000004,Hall,127.0.0.24,00:62:6E:00:00:04,88,admin,,0,1",
                "FSCAM0000000005,Attic,127.0.0.25,00:62:6E:00:00:05,88,admin,,0,0");
        // a picture without a code: the scanner says so; its other ways lead to the LAN search
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("image_path", picture(null))).setup().get();
        assertEquals(app.getString(R.string.capture_no_code), text(scanner, R.id.tv_capture_result));
        click(scanner, R.id.btn_other_way);
        click(open(IPCCamera_Add_OtherWay.class, next()), R.id.wlan_search_way);
        IPCamera_Wlan_Search search = open(IPCamera_Wlan_Search.class, next());
        final ListView list = (ListView) search.findViewById(R.id.lv_camerasearch);
        // The list gets its adapter once the search finishes, so the test polls for both the
        // adapter and its single row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // the attic camera comes onto the network: searching again lists it
        AppTestSupport.useCameras("FSCAM0000000004,Hall,127.0.0.24,00:62:6E:00:00:04,88,admin,,0,1",
                "FSCAM0000000005,Attic,127.0.0.25,00:62:6E:00:00:05,88,admin,,0,1");
        // The refresh button in the navigation bar runs the search again, now finding two cameras.
        click(search, R.id.ly_navigate_right_refresh_cloud);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Passing null builds a fresh row view, which is both read for its name and clicked.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Attic", text(row, R.id.tv_search_name));
        // Position 1 is the Attic row; its add screen must end with that uid bound.
        list.performItemClick(row, 1, 1);
        added(open(IPCCamera_Add_Control.class, next()), "FSCAM0000000005");
    }

    /**
     * Overload for list rows, which are Views rather than Activities.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void byHandAUidOrAnAddressIsTakenAndOtherInputRefused() throws Exception {
        AppTestSupport.useCameras("FSCAM0000000006,Shed,127.0.0.26,00:62:6E:00:00:06,88,admin,,0,0",
                "FSCAM0000000008,Loft,127.0.0.1,00:62:6E:00:00:08,89,admin,,0,0");
        click(Robolectric.buildActivity(IPCCamera_Add_OtherWay.class).setup().get(), R.id.manual_add_way);
        IPCamera_Add_Manual manual = open(IPCamera_Add_Manual.class, next());
        EditText input = (EditText) manual.findViewById(R.id.et_conninfo);
        Button connect = (Button) manual.findViewById(R.id.btn_manual_conn);
        // Empty input is refused with the input tip toast.
        connect.performClick();
        assertEquals(app.getString(R.string.add_camera_setup_manualadd_tip_input), ShadowToast.getTextOfLatestToast());
        // An https address disables the button; a click still answers with the example tip toast.
        input.setText("https://127.0.0.26:88");
        assertFalse(connect.isEnabled());
        connect.performClick();
        assertEquals(app.getString(R.string.add_camera_manual_mode_example_tip), ShadowToast.getTextOfLatestToast());
        // An address without a port also disables the button, and the click starts no screen.
        input.setText("http://127.0.0.26");
        assertFalse(connect.isEnabled());
        connect.performClick();
        assertNull(next());

        // A bare uid gives add type 5.
        input.setText("FSCAM0000000006");
        connect.performClick();
        assertEquals(5, next().getIntExtra("add_device_type", 0));
        // A host name with a port gives type 7 and stores the domain, without the port, on
        // AppContext.currentCamera.
        input.setText("http://cam.home:88");
        connect.performClick();
        assertEquals(7, next().getIntExtra("add_device_type", 0));
        assertEquals("http://cam.home", AppContext.currentCamera.getDomain());
        // A dotted address with a port enables the button, gives type 6 and leads to a completed
        // add.
        input.setText("http://127.0.0.26:88");
        assertTrue(connect.isEnabled());
        connect.performClick();
        Intent control = next();
        assertEquals(6, control.getIntExtra("add_device_type", 0));
        added(open(IPCCamera_Add_Control.class, control), "FSCAM0000000006");

        input.setText("http://localhost:89");
        connect.performClick();
        added(open(IPCCamera_Add_Control.class, next()), "FSCAM0000000008");
    }

    // the add of a camera whose password is not the default one, up to its account screen
    ShadowActivity.IntentForResult accountAsked(final IPCCamera_Add_Control control) throws Exception {
        // The add screen asks for the account screen for a result after the login with the camera
        // fails; it happens asynchronously, so this polls.
        waitFor(() -> shadowOf(control).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(control).getNextStartedActivityForResult();
        assertEquals(IPCamera_Add_ModifyAccount.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    @Test
    public void wrongCameraPasswordAsksForTheAccountWhoseEntriesRetry() throws Exception {
        // This camera's password field is pw7.
        AppTestSupport.useCameras("FSCAM0000000007,Door,127.0.0.27,00:62:6E:00:00:07,88,admin,pw7,1,0");
        click(open(IPCCamera_Add_Way.class, scan("FSCAM0000000007")), R.id.btn_add_reticle);
        IPCCamera_Add_Control control = open(IPCCamera_Add_Control.class, next());
        ShadowActivity.IntentForResult request = accountAsked(control);
        IPCamera_Add_ModifyAccount account = open(IPCamera_Add_ModifyAccount.class, request.intent);
        // leaving asks first: "continue" stays
        account.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.add_camera_give_up_title), ((TextView) dialog.findViewById(R.id.tv_delete_title)).getText().toString());
        // delete_ok is the dialog's stay choice here, so the account screen must not finish.
        dialog.findViewById(R.id.delete_ok).performClick();
        assertFalse(account.isFinishing());
        ((EditText) account.findViewById(R.id.et_ipc_user)).setText("admin");
        ((PasswordInputVisible) account.findViewById(R.id.et_ipc_pwd)).inputEdit.setText("pw7");
        click(account, R.id.btn_conn);
        assertTrue(account.isFinishing());
        // Robolectric does not pass results between separately built activities, so the account
        // screen's result is handed to the add screen by hand; the add then retries with admin and
        // pw7 and completes.
        shadowOf(control).receiveResult(request.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        added(control, "FSCAM0000000007");
    }

    @Test
    public void forgotShowsTheResetStepsThenTheScannerAndGivingUpLeaves() throws Exception {
        AppTestSupport.useCameras("FSCAM0000000007,Door,127.0.0.27,00:62:6E:00:00:07,88,admin,pw7,1,0");
        click(open(IPCCamera_Add_Way.class, scan("FSCAM0000000007")), R.id.btn_add_reticle);
        IPCCamera_Add_Control control = open(IPCCamera_Add_Control.class, next());
        ShadowActivity.IntentForResult request = accountAsked(control);
        IPCamera_Add_ModifyAccount account = open(IPCamera_Add_ModifyAccount.class, request.intent);
        // The forgot link finishes the account screen; the result code goes back with no data, and
        // the add screen then finishes and opens the reset page.
        click(account, R.id.forget_psw_username);
        assertTrue(account.isFinishing());
        shadowOf(control).receiveResult(request.intent, shadowOf(account).getResultCode(), null);
        assertTrue(control.isFinishing());
        IPCamera_Add_Reset reset = open(IPCamera_Add_Reset.class, next());
        assertEquals(app.getString(R.string.add_camera_ipc_reset), text(reset, R.id.navigate_title));
        // The reset page's button opens the scanner again and closes the reset page.
        click(reset, R.id.btn_add_camera_reset);
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(reset.isFinishing());

        // A second account screen from the same request checks giving up: the left navigation
        // button raises the dialog, and delete_cancel leaves.
        account = open(IPCamera_Add_ModifyAccount.class, request.intent);
        click(account, R.id.btn_navigate_left);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_cancel).performClick();
        assertTrue(account.isFinishing());
    }

    @Test
    public void aCameraOfAnotherAccountIsRefusedAndOneOfThisAccountTakenIn() throws Exception {
        AppTestSupport.useCameras("FSCAM0000000008,Bobs,127.0.0.28,00:62:6E:00:00:08,88,admin,,1,0",
                "FSCAM0000000009,Mine,127.0.0.29,00:62:6E:00:00:09,88,admin,,1,0");
        // Camera 8 is already bound to another account, camera 9 to this one.
        cloud.bindDevice("bob@example.com", "FSCAM0000000008", "Bobs", "admin", "", "127.0.0.28", 88, "00:62:6E:00:00:08", 1);
        cloud.bindDevice(ANN, "FSCAM0000000009", "Mine", "admin", "", "127.0.0.29", 88, "00:62:6E:00:00:09", 1);
        click(open(IPCCamera_Add_Way.class, scan("FSCAM0000000008")), R.id.btn_add_reticle);
        final IPCCamera_Add_Control refused = open(IPCCamera_Add_Control.class, next());
        // The foreign camera is refused with the repeat tip, and its owner stays as it was.
        waitFor(() -> app.getString(R.string.add_camera_setup_add_repeat_tip).equals(text(refused, R.id.add_faild_error)));
        assertEquals("bob@example.com", cloud.deviceOwner("FSCAM0000000008"));

        click(open(IPCCamera_Add_Way.class, scan("FSCAM0000000009")), R.id.btn_add_reticle);
        // A camera already bound to this account goes through to the normal success.
        added(open(IPCCamera_Add_Control.class, next()), "FSCAM0000000009");
    }
}
