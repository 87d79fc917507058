/*
 * Drives the camera's Wi-Fi settings screen under Robolectric. setUp resets the process state and
 * gives the phone's Wi-Fi manager three scan results. wifi() reaches the screen through the
 * settings menu and grants coarse location so the list fills, and choose() taps a row and answers
 * the password dialog. The tests then wait for the toast or dialog text the screen posts. Calls
 * must run in the order setUp, wifi(), choose(), because each one depends on what the step before
 * it left on screen.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.WifiConfig;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.userwidget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

// The camera settings: the camera's Wi-Fi.
@RunWith(RobolectricTestRunner.class)
public class WifiSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        // the phone's network, which the camera can join, and the networks the phone sees
        System.setProperty("fos.wifi", "Home,secret1");
        // The results are a secured network, one with an empty SSID and an open one; the first
        // test expects two rows with "Cafe" at index 1, so the empty-SSID result must be left out
        // and scan order kept.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>(
                Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]"), scan("", "[ESS]"), scan("Cafe", "[ESS]"))));
    }

    /**
     * Only SSID and capabilities are filled; every other field of the bare ScanResult keeps its
     * default.
     */
    static ScanResult scan(String ssid, String capabilities) {
        ScanResult scan = new ScanResult();
        scan.SSID = ssid;
        scan.capabilities = capabilities;
        return scan;
    }

    // the Wi-Fi screen opened from the settings menu, its networks listed once location is allowed
    WifiSetting wifi() throws Exception {
        Activity settings = DropboxSettingTest.settings(DropboxSettingTest.HALL, "pw1", true);
        DropboxSettingTest.open(settings, R.string.wifi_setting);
        WifiSetting activity = Robolectric.buildActivity(WifiSetting.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // An empty list before location is granted shows that the screen holds the scan back until
        // it has permission.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_wifisetting)).getChildCount());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting in the shadow only changes what permission checks return, so the callback is
        // called directly to make the screen go on and list the scan.
        activity.onRequestPermissionsResult(7, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                new int[] { PackageManager.PERMISSION_GRANTED });
        return activity;
    }

    static String ssid(Activity activity) {
        return ((TextView) activity.findViewById(R.id.wifi_ssid)).getText().toString();
    }

    // taps the network and answers the password dialog
    static void choose(WifiSetting activity, int row, String password) {
        ListView list = (ListView) activity.findViewById(R.id.lv_wifisetting);
        // getView builds the row so performItemClick has a view to pass; the position and the id
        // are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The dialog is found as the latest one shown, so the click must have opened it before
        // this line runs.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_wifi_dialog).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.bn_wifi_add).performClick();
    }

    @Test
    public void choosingANetworkMovesTheCameraOntoIt() throws Exception {
        final WifiSetting activity = wifi();
        // The list is checked only after the screen's first read of the camera's Wi-Fi is done,
        // when the SSID label shows the not-connected text.
        waitFor(() -> ssid(activity).equals(activity.getString(R.string.s_camera_not_conn_wifi)));
        ListView list = (ListView) activity.findViewById(R.id.lv_wifisetting);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cafe", ((ScanResult) list.getAdapter().getItem(1)).SSID);

        // Row 0 is "Home", and "secret1" is the password setUp gave it in fos.wifi.
        choose(activity, 0, "secret1");
        // the screen reads the camera's Wi-Fi again beside the change, and that answer may come
        // last: the change's own answer is its toast
        waitFor(() -> activity.getString(R.string.set_wifi_succ).equals(ShadowToast.getTextOfLatestToast()));
        WifiConfig onCamera = new WifiConfig();
        // The config is read straight from the SDK with the current camera's handle, so the check
        // does not rely on what the screen shows.
        FosSdkJNI.GetWifiConfig(AppContext.currentCamera.getHandle(), 1000, onCamera);
        assertEquals("Home", onCamera.ssid);
    }

    @Test
    public void noChoiceOrWrongPasswordShowTheirMessage() throws Exception {
        final WifiSetting activity = wifi();
        // a connect request with no network chosen
        activity.connectPending = true;
        AppContext.currentHandler.sendEmptyMessage(1081);
        waitFor(() -> activity.getString(R.string.s_choose_wifi).equals(ShadowToast.getTextOfLatestToast()));

        // "guess" does not match "secret1", so the failure must appear as the LoadingDialog's
        // message rather than as a toast.
        choose(activity, 0, "guess");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && activity.getString(R.string.set_wifi_fail)
                .equals(((LoadingDialog) ShadowDialog.getLatestDialog()).getMessage()));
    }
}
