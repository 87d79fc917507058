/*
 * Checks where the start-up screen sends the user. launch saves a last version, grants or
 * withholds storage permission, builds the start-up activity, lets the main looper run, and
 * returns the intent that was started next. The tests expect a saved version of 0 to lead to the
 * guide and 1 without a logged-in account to lead to login. A logged-in account must lead to the
 * main screen with its saved camera connected.
 */
package com.zendevo.cloudipc.view;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.model.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
    }

    private Intent launch(boolean grant, int lastVersion) {
        // The start-up screen reads this key to choose between the guide and login, as the tests
        // below show.
        app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).edit().putInt("lastversion", lastVersion).commit();
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
        LoadActivity activity = controller.get();
        // Without the grant, the activity must first ask the system through the permission request
        // action.
        if (!grant) {
            // the system's permission dialog, and no route before its answer
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
            // Five seconds of looper time pass while the request is unanswered, and nothing may be
            // started during them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(shadowOf(app).getNextStartedActivity());
            // The denial is delivered straight to the callback. It must show the not-granted toast
            // and still let start-up continue.
            activity.onRequestPermissionsResult(5, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    new int[] { PackageManager.PERMISSION_DENIED });
            assertEquals(app.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
        }
        // Three seconds of main-looper time must be enough for the start-up screen to pick its
        // route and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newVersionAsksForStorageThenShowsGuide() {
        assertEquals(GuideActivity.class.getName(), launch(false, 0).getComponent().getClassName());
    }

    @Test
    public void savedVersionWithoutAccountShowsLogin() {
        assertEquals(LoginActivity.class.getName(), launch(true, 1).getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToMainWithSavedCamerasLoggedIn() throws Exception {
        AppTestSupport.useCameras("UID0001,Hall,127.0.0.5,00:11:22:33:44:55,88,admin,pw1,1,1");
        app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).edit()
                .putString("account_username", "ann@example.com").putBoolean("account_loggedin", true).commit();
        // The saved row ties the camera to the logged-in account, and start-up must load it into
        // AppContext.cameraList.
        ContentValues row = new ContentValues();
        row.put("username", "ann@example.com");
        row.put("uid", "UID0001");
        row.put("name", "Hall");
        row.put("user", "admin");
        row.put("password", "pw1");
        // The row goes straight into the camera table through the database that prepare returns.
        LiveVideoLauncher.prepare(app).insert("tab_camera", null, row);

        assertEquals(MainActivity.class.getName(), launch(true, 1).getComponent().getClassName());
        assertEquals(1, AppContext.cameraList.size());
        final CameraInfo camera = AppContext.cameraList.get(0);
        assertEquals("Hall", camera.getName());
        // The camera is logged in after routing, so the test waits for the connection instead of
        // asserting it.
        waitFor(camera::isConnected);
    }
}
