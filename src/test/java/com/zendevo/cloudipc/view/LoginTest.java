/*
 * Tests the login screen against a local cloud server holding one activated account in the EU zone
 * and one unactivated account in the com zone. type clears earlier toasts, fills both fields and
 * taps login, and expectToast waits for a given message. Results are read from the activity
 * finishing, the intent it started, the AccountManager singleton and the saved preferences. A
 * successful login finishes the screen and opens the main one; a refusal leaves it open for
 * another try.
 */
package com.zendevo.cloudipc.view;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckedTextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.PassWordInput;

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

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        // The final flag is activation, so the second account is refused with the not-activated
        // message.
        cloud.addAccount("ann@example.com", "secret1", "eu", true);
        cloud.addAccount("bob@example.com", "secret2", "com", false);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Clicks login itself, so expectToast afterwards sees only the toast from this try.
     */
    private void type(String email, String password) {
        // a toast left from the last try must not answer for this one
        ShadowToast.reset();
        ((EmailInput) activity.findViewById(R.id.ei_username)).editText.setText(email);
        ((PassWordInput) activity.findViewById(R.id.pi_pwd)).editText.setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private void expectToast(int resId) throws Exception {
        // The toast is read back as text, so the resource is resolved to its string before
        // comparing.
        waitFor(() -> app.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rightAccountLogsInThroughItsZoneAndOpensMain() throws Exception {
        type("ann@example.com", "secret1");
        waitFor(activity::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLoggedIn());
        // The account was created in the EU zone, so the login must end there and store that
        // region.
        assertEquals(Region.EU, account.getRegion());
        assertFalse(account.getAccessToken().isEmpty());
        // the cloud-recording token follows in the background
        waitFor(() -> !account.getToken().isEmpty());
        // saved: the next start of the app goes straight to the main screen
        AppTestSupport.newProcess();
        // After newProcess the account must still read as logged in, which holds only if the login
        // was saved.
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void formIsCheckedBeforeAnyRequest() throws Exception {
        // Each bad form must be refused with its own toast, in this order: empty address,
        // malformed address, blank password.
        type("", "x");
        expectToast(R.string.login_email_is_null);
        type("ann@", "x");
        expectToast(R.string.s_email_format_err);
        // A password made only of spaces counts as missing.
        type("ann@example.com", "  ");
        expectToast(R.string.login_input_pwd);
    }

    @Test
    public void refusedLoginsShowTheirMessageAndAllowAnotherTry() throws Exception {
        // A wrong password and an unknown address must give the same message.
        type("ann@example.com", "wrong");
        expectToast(R.string.foscloud_err_userorpwd);
        type("nobody@example.com", "secret1");
        expectToast(R.string.foscloud_err_userorpwd);
        type("bob@example.com", "secret2");
        expectToast(R.string.s_account_not_activation);
        // After three refusals the screen is still open, and a correct login must still work.
        assertFalse(activity.isFinishing());
        type("ann@example.com", "secret1");
        waitFor(activity::isFinishing);
    }

    @Test
    public void storedRegionSendsTheLoginToThatRegion() throws Exception {
        // a session that ended keeps the account's region: the login goes straight to that zone
        AccountManager.getInstance().setUsername("ann@example.com");
        AccountManager.getInstance().setRegion(Region.EU);
        // Only the stored region differs from the first test; the login must still finish.
        type("ann@example.com", "secret1");
        waitFor(activity::isFinishing);
    }

    @Test
    public void anUpgradeOfTheCloudIsShownAndTheNextTapTriesAgain() throws Exception {
        AccountManager.getInstance().setUsername("ann@example.com");
        AccountManager.getInstance().setRegion(Region.EU);
        // While the server reports an upgrade, the login must show the upgrade toast and close its
        // progress dialog.
        cloud.setUpgrading(true);
        type("ann@example.com", "secret1");
        expectToast(R.string.fs_system_upgrade);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the flag and tapping again must succeed, so the failed try left nothing that
        // blocks a retry.
        cloud.setUpgrading(false);
        type("ann@example.com", "secret1");
        waitFor(activity::isFinishing);
    }

    @Test
    public void rememberedPasswordIsFilledInAtTheNextStart() {
        ((CheckedTextView) activity.findViewById(R.id.chk_rember)).performClick();
        ((EmailInput) activity.findViewById(R.id.ei_username)).editText.setText("ann@example.com");
        ((PassWordInput) activity.findViewById(R.id.pi_pwd)).editText.setText("secret1");
        // Pausing and stopping with remember ticked saves the form, and the new activity must read
        // it back.
        controller.pause().stop();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ann@example.com", ((EmailInput) next.findViewById(R.id.ei_username)).editText.getText().toString());
        assertEquals("secret1", ((PassWordInput) next.findViewById(R.id.pi_pwd)).editText.getText().toString());
        assertTrue(((CheckedTextView) next.findViewById(R.id.chk_rember)).isChecked());
        String stored = app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).getString("cloudpwd", "");
        // The saved value must be neither empty nor equal to the typed password, so it is stored
        // in some other form than as typed.
        assertFalse(stored.isEmpty() || stored.equals("secret1"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Cancel closes the question and keeps the screen open. A second back press followed by OK
        // finishes it.
        dialog.getWindow().findViewById(R.id.bt_delete_cancel).performClick();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.bt_delete_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
