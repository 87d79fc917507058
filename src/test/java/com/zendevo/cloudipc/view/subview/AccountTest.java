/*
 * Tests the screen that changes a camera's user name and password, against a local cloud server
 * where an account is already logged in. setUp logs in through CloudApi directly and gives the
 * open id and access token to AccountManager, so the screen's cloud calls are made as that
 * account. submit fills the three fields and taps confirm, and refused checks the toast that a
 * local check shows at once. Success is read from the camera's state in FosSdkJNI, the account the
 * server stores for the device, and the current camera's password.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static com.zendevo.cloudipc.view.subview.LiveViewTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.userwidget.PassWordInput;
import com.zendevo.cloudipc.userwidget.PasswordStrengthView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudservice.CloudServer;

// Changing the camera's account, which the live view asks for while the camera has its
// factory account.
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private ModifyAccountActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        cloud.addAccount("ann@example.com", "secret1", "com", true);
        // The login answer's data object supplies the open id and the access token that are set
        // below.
        JSONObject login = new JSONObject(CloudApi.login(Region.COM, "ann@example.com", "secret1")).getJSONObject("data");
        AccountManager account = AccountManager.getInstance();
        account.setRegion(Region.COM);
        account.setOpenId(login.getString("openId"));
        account.setAccessToken(login.getString("accessToken"));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private void submit(String user, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(user);
        ((PasswordStrengthView) screen.findViewById(R.id.et_password1)).editText.setText(password);
        ((PassWordInput) screen.findViewById(R.id.piv_pwd)).editText.setText(again);
        screen.findViewById(R.id.btn_navigate_rightok).performClick();
    }

    /**
     * Reads the toast right after the click without waiting, so it only fits checks made before
     * any request.
     */
    private void refused(String user, String password, String again, String message) {
        submit(user, password, again);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void factoryAccountIsChangedOnTheCameraThenInTheCloud() throws Exception {
        // The device is bound with the admin user and an empty password, the same account the live
        // view is opened with, which makes the live view ask for a change.
        cloud.bindDevice("ann@example.com", "UID0001", "Hall", "admin", "", "127.0.0.5", 88, "00:11:22:33:44:55", 1);
        MyCameraDetailActivity live = open(null, "UID0001,Hall,127.0.0.5,00:11:22:33:44:55,88,admin,,1,1");
        // The live view starts the change screen by itself, and that intent is passed on to the
        // screen built here.
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(ModifyAccountActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ModifyAccountActivity.class, intent).setup().get();

        // The cases follow the order of the checks: empty name, bad name, empty password,
        // mismatch, format, then strength. Each case fails only the check it targets.
        refused("", "", "", app.getString(R.string.s_input_camera_username));
        refused("bad name!", "", "", app.getString(R.string.s_user_name_err));
        refused("owner", "", "", app.getString(R.string.s_input_camera_password));
        refused("owner", "abc123!x", "abc123!y", app.getString(R.string.register_err_pwd_diffrent));
        // The format message is expected with a closing quote appended to the resource text.
        refused("owner", "ab1!", "ab1!", app.getString(R.string.pwd_format_err) + "\"");
        refused("owner", "abcdefgh", "abcdefgh", app.getString(R.string.s_cloud_pw_strength_weak));

        // spaces around the entries are not part of the account
        submit(" owner", "abc123!x", "abc123!x ");
        waitFor(() -> screen.isFinishing());
        // The new account must reach the camera, the server's device record and the app's current
        // camera, and the spaces around the entries must be gone in each.
        assertTrue(FosSdkJNI.CameraState("UID0001").startsWith("user=owner password=abc123!x "));
        assertArrayEquals(new String[] { "owner", "abc123!x" }, cloud.deviceAccount("UID0001"));
        assertEquals("abc123!x", AppContext.currentCamera.getPassword());
    }

    // the cloud holds no settings for this camera: the change fails
    @Test
    public void cloudRefusalIsShown() throws Exception {
        // This camera is never bound on the server, so the cloud step fails after the camera
        // itself has been changed.
        AppTestSupport.useCameras("UID0003,Shed,127.0.0.7,00:11:22:33:44:57,88,admin,old123!x,1,1");
        LiveViewTest.show(null, "UID0003,Shed,127.0.0.7,00:11:22:33:44:57,88,admin,old123!x,1,1");
        screen = Robolectric.buildActivity(ModifyAccountActivity.class).setup().get();
        submit("owner", "abc123!x", "abc123!x");
        final String failed = app.getString(R.string.s_modify_dev_name_fail);
        // The failure appears as the message of the loading dialog, not as a toast.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && failed.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_msg)).getText().toString()));
        // The camera keeps the new account even though the cloud refused the change.
        assertTrue(FosSdkJNI.CameraState("UID0003").startsWith("user=owner password=abc123!x "));
    }

    @Test
    public void leavingTheScreenOrAnUpgradeOfTheCloudEndsTheChange() throws Exception {
        String shed = "UID0003,Shed,127.0.0.7,00:11:22:33:44:57,88,admin,old123!x,1,1";
        AppTestSupport.useCameras(shed);
        LiveViewTest.show(null, shed);
        // The live view is stopped so that the change screen is the only one running.
        LiveViewTest.controller.pause().stop();
        ActivityController<ModifyAccountActivity> controller = Robolectric.buildActivity(ModifyAccountActivity.class).setup();
        screen = controller.get();
        // left while the camera logs in: the dialog closes, and the login's handle is released
        submit("owner", "abc123!x", "abc123!x");
        // Leaving right after submit must close the dialog, release the camera's handle and leave
        // the camera's account unchanged.
        controller.pause().stop();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> AppContext.currentCamera.getHandle() == 0);
        assertTrue(FosSdkJNI.CameraState("UID0003").startsWith("user=admin password=old123!x "));

        // Back on the screen, an upgrade reported by the server must show its toast and close the
        // dialog.
        controller.restart().resume();
        cloud.setUpgrading(true);
        submit("owner", "abc123!x", "abc123!x");
        waitFor(() -> app.getString(R.string.fs_system_upgrade).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
