/*
 * Each test resets the app's statics, saves a logged-in account in the app's preferences, builds
 * MainActivity and switches to the About tab. The tests then click About's rows and check the
 * results: the logout popup and its effect on the preferences, and the outside pages opened by
 * ACTION_VIEW intents. They also cover the pages shown by AboutDetailFragmentActivity, the update
 * check against a local CloudServer, and the tap counter that switches the SDK's log level.
 */
package com.zendevo.cloudipc.view;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.view.subview.AboutDetailFragmentActivity;

import cloudservice.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before the activity is built; this also sets debugClickCount to 0
        // for the tap test.
        AppTestSupport.newProcess();
        prefs = app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE);
        // The account is stored as logged in with a token before MainActivity is built, so the
        // About tab shows it as current.
        prefs.edit().putString("account_username", "ann@example.com").putString("account_accesstoken", "tok")
                .putBoolean("account_loggedin", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.btn_tab_about);
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the page the next started screen shows, by its title
    private String nextDetailPage() {
        // Takes, and so consumes, the next started activity. It asserts that it is the detail
        // screen and builds it from that intent to read the title and body as "title: body".
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutDetailFragmentActivity.class.getName(), intent.getComponent().getClassName());
        AboutDetailFragmentActivity page = Robolectric.buildActivity(AboutDetailFragmentActivity.class, intent).setup().get();
        return ((TextView) page.findViewById(R.id.navigate_title)).getText() + ": "
                + ((TextView) page.findViewById(R.id.tv_about_detail)).getText();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionAndAccountAndLogsOutAfterAsking() {
        assertEquals("v1.0", text(R.id.tv_currversion));
        assertEquals("ann@example.com", text(R.id.tv_current_account));

        click(R.id.rl_logout);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // shown over the About page's window, which gives it the token a device asks for
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(main.getWindow().getDecorView().getWindowToken(), window.token);
        // Cancel only closes the popup; the account stays logged in.
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
        assertTrue(prefs.getBoolean("account_loggedin", false));

        click(R.id.rl_logout);
        // Confirming must open LoginActivity, finish MainActivity, clear the logged-in flag and
        // empty the token.
        popup.getContentView().findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(prefs.getBoolean("account_loggedin", true));
        assertEquals("", prefs.getString("account_accesstoken", null));
    }

    @Test
    public void opensTheStoreAndShopAndTheDetailPages() {
        // Rating opens the store page with hl=en, the latest-version text opens the same page
        // without it, and buying opens a shop page; each click consumes one started intent.
        click(R.id.rl_rate_app);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.entrematic.camera&hl=en", store.getDataString());
        click(R.id.tv_app_lasted_version);
        assertEquals("https://play.google.com/store/apps/details?id=com.entrematic.camera", shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.rl_buy_product);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://www.amazon.com/"));

        click(R.id.rl_faq);
        // The FAQ page is matched only by its start.
        assertTrue(nextDetailPage().startsWith(app.getString(R.string.about_faq) + ": Q:"));
        click(R.id.rl_app_setting);
        assertEquals(app.getString(R.string.about_app_setting) + ": " + app.getString(R.string.about_app_setting_text), nextDetailPage());
        click(R.id.rl_help_feedback);
        assertEquals(app.getString(R.string.about_help_feedback) + ": " + app.getString(R.string.about_help_feedback_text), nextDetailPage());
    }

    @Test
    public void updateCheckSaysLatestOrOpensTheUpdatePageOrFails() throws Exception {
        final CloudServer cloud = AppTestSupport.startCloud();
        // With the cloud reporting 1 and "1.0", the check must end in the latest-version toast and
        // open nothing.
        cloud.setLatestVersion(1, "1.0");
        click(R.id.rl_check_update);
        waitFor(() -> app.getString(R.string.check_latest_version).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        cloud.setLatestVersion(2, "2.0");
        click(R.id.rl_check_update);
        // Peek rather than get, so that nextDetailPage can still take the intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(nextDetailPage().contains("Version 2.0 is available"));
        View badge = main.findViewById(R.id.iv_check_update_signal);
        // Right after the check the badge is still GONE.
        assertEquals(View.GONE, badge.getVisibility());
        // the newer version stays known: the About tab shown again has the badge
        tab(R.id.btn_tab_livedemo);
        tab(R.id.btn_tab_about);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_check_update_signal).getVisibility());

        // With the server stopped, the request fails and the update-failed toast is expected.
        cloud.stop();
        click(R.id.rl_check_update);
        waitFor(() -> app.getString(R.string.check_update_faild).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void debugEntrySwitchesTheSdkLogLevelOnThenOff() {
        // The log level starts at 0, and the tap count starts at 0 after newProcess.
        FosSdkJNI.SetLogLevel(0);
        // Seven taps leave the level unchanged.
        for (int i = 0; i < 7; i++) {
            click(R.id.openDebugMode);
        }
        assertEquals(0, FosSdkJNI.logLevel());
        // the eighth tap
        click(R.id.openDebugMode);
        assertEquals(7, FosSdkJNI.logLevel());
        // The toast text is compared exactly as written.
        assertEquals("您正处于调试模式", ShadowToast.getTextOfLatestToast());
        // One more tap turns the level back to 0.
        click(R.id.openDebugMode);
        assertEquals(0, FosSdkJNI.logLevel());
    }
}
