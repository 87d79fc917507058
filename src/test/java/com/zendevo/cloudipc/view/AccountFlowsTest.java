/*
 * Drives two account flows from the login screen against a local cloud server: registering a new
 * account and resetting a forgotten password. Each test clicks a button on the login activity and
 * checks which activity that click asked to start. Robolectric does not start that activity, so
 * the test builds it itself. The sign-up and reset screens both talk to the cloud, which hands out
 * verification codes that the test reads back. Both flows end on the same login controller, which
 * must show the address and accept the new password.
 */
package com.zendevo.cloudipc.view;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.PassWordInput;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.zendevo.cloudipc.view.subview.RegisterFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloudservice.CloudServer;

// Register and forgot password, each ending back on the login screen with the new credentials working.
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private ActivityController<LoginActivity> login;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        // The login controller is kept for the whole test so that loginWith can pause and resume
        // it, which is how the user comes back after another screen finishes.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp even when a test fails, so the next test starts its
        // own.
        cloud.stop();
    }

    /**
     * Fills a field of any kind. The custom email and password widgets are unwrapped to their
     * inner EditText; any other view must itself be an EditText, or the cast throws.
     */
    private static void setText(android.app.Activity activity, int id, String text) {
        android.view.View view = activity.findViewById(id);
        EditText edit = view instanceof EmailInput ? ((EmailInput) view).editText
                : view instanceof PassWordInput ? ((PassWordInput) view).editText : (EditText) view;
        edit.setText(text);
    }

    // back on the login screen: the user name is filled in, and the password logs in
    private void loginWith(String email, String password) throws Exception {
        // Pausing and resuming replays the return from the finished screen, and the assertion
        // below expects the user name to be filled in at that point.
        login.pause().resume();
        LoginActivity activity = login.get();
        assertEquals(email, ((EmailInput) activity.findViewById(R.id.ei_username)).editText.getText().toString());
        setText(activity, R.id.pi_pwd, password);
        activity.findViewById(R.id.btn_login).performClick();
        // Only a successful login is expected to finish the login activity, so the test waits for
        // that.
        waitFor(activity::isFinishing);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        login.get().findViewById(R.id.btn_register).performClick();
        // The click only records a start request, and the register activity is built by hand on
        // the next line.
        assertEquals(RegisterFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RegisterFragmentActivity register = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        setText(register, R.id.ei_register_email, "new@example.com");
        setText(register, R.id.pi_register_pwd, "pw123456");
        // A confirmation one character short must be refused locally. The toast is checked right
        // after the click, without waiting, so this check runs before any request is sent.
        setText(register, R.id.pi_register_pwd_confirm, "pw12345");
        register.findViewById(R.id.btn_register_next).performClick();
        assertEquals(app.getString(R.string.s_pwd_not_match), ShadowToast.getTextOfLatestToast());
        setText(register, R.id.pi_register_pwd_confirm, "pw123456");
        register.findViewById(R.id.btn_register_next).performClick();
        // The code field appears only after the server accepts the first step, so its presence
        // marks that step as done.
        waitFor(() -> register.findViewById(R.id.et_register_code) != null);

        // A wrong code must bring the error toast and keep the screen open. The real code is then
        // read from the server for the next try.
        setText(register, R.id.et_register_code, "000000");
        register.findViewById(R.id.btn_register_submit).performClick();
        waitFor(() -> app.getString(R.string.s_verify_code_err).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        setText(register, R.id.et_register_code, cloud.verifyCode("new@example.com"));
        register.findViewById(R.id.btn_register_submit).performClick();
        waitFor(register::isFinishing);

        // Registration finished the sign-up screen, and the new address and password must now work
        // on the login screen.
        loginWith("new@example.com", "pw123456");
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        // The final flag marks the account as activated, so only the password stands between it
        // and a login.
        cloud.addAccount("ann@example.com", "old-pw", "eu", true);
        login.get().findViewById(R.id.btn_forget).performClick();
        assertEquals(ForgetPwdFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ForgetPwdFragmentActivity forget = Robolectric.buildActivity(ForgetPwdFragmentActivity.class).setup().get();
        setText(forget, R.id.ei_forget_email, "ann@example.com");
        forget.findViewById(R.id.btn_forget_getcode).performClick();
        // The server holds a reset code only after the get-code request has reached it.
        waitFor(() -> cloud.verifyCode("ann@example.com") != null);
        setText(forget, R.id.et_forget_code, cloud.verifyCode("ann@example.com"));
        setText(forget, R.id.pi_forget_newpwd, "new-pw");
        forget.findViewById(R.id.btn_forget_submit).performClick();
        waitFor(forget::isFinishing);

        LoginActivity activity = login.get();
        // The resume comes after the reset screen has finished, so the login screen is refilled.
        // The old password must then fail with the wrong-credentials toast and leave the screen
        // open.
        login.pause().resume();
        setText(activity, R.id.pi_pwd, "old-pw");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> app.getString(R.string.foscloud_err_userorpwd).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
        // Ticking remember before the successful login is what makes the new password be saved for
        // the next start.
        activity.findViewById(R.id.chk_rember).performClick();
        loginWith("ann@example.com", "new-pw");
        // Stopping the controller ends this login screen, so the next one is built only from saved
        // settings.
        login.stop();

        // logged out later: the login screen keeps the remembered password
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("new-pw", ((PassWordInput) again.findViewById(R.id.pi_pwd)).editText.getText().toString());
        assertTrue(((CheckedTextView) again.findViewById(R.id.chk_rember)).isChecked());
    }
}
