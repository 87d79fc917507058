/*
 * Checks the live-demo tab of the main screen against a local cloud server holding three public
 * devices, one of them offline. The tab loads the list the first time it opens. On failure it
 * hides the list and shows a reload view, plus a toast chosen by the error code. Helpers read back
 * the rows the adapter renders and fake a downward drag to start a refresh.
 */
package com.zendevo.cloudipc.view;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;

import cloudservice.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        // The boolean marks a device as online, so only D1 and D3 are expected in the list.
        cloud.addPublicDevice("D1", "Front door", true);
        cloud.addPublicDevice("D2", "Back yard", false);
        cloud.addPublicDevice("D3", "Garage", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.lv_livedemos);
    }

    private View reload() {
        return main.findViewById(R.id.rl_reload_data);
    }

    // the rows shown under the list's header
    private String rows() {
        StringBuilder rows = new StringBuilder();
        // Position 0 is the header, so rows start at 1. Each row is rendered through the adapter
        // and its name is joined with a trailing semicolon; for example, two devices give "Front
        // door;Garage;".
        for (int i = 1; i < list().getAdapter().getCount(); i++) {
            View row = list().getAdapter().getView(i, null, list());
            rows.append(((TextView) row.findViewById(R.id.tv_livedemo_name)).getText()).append(';');
        }
        return rows.toString();
    }

    /**
     * One gesture made of three events that share the same down time. It presses near the top,
     * moves down 190 pixels, and releases 390 pixels below the start, which the list is expected
     * to treat as a pull to refresh.
     */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void loadsTheOnlineSharedCamerasAndReloadsOnTheButtonAndOnPulling() throws Exception {
        // Setting this address before the first open makes the first load fail, so the reload view
        // must show and the list must stay hidden.
        AppContext.cloudAddress = "http://127.0.0.1:1";
        main.findViewById(R.id.btn_tab_livedemo).performClick();
        waitFor(() -> reload().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());

        // Pointing back at the test server and tapping reload must swap the two views.
        AppContext.cloudAddress = cloud.address();
        reload().performClick();
        waitFor(() -> list().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reload().getVisibility());
        assertEquals("Front door;Garage;", rows());

        // A device added after the first load appears only once the pull has refreshed the list.
        cloud.addPublicDevice("D4", "Porch", true);
        pull();
        waitFor(() -> rows().equals("Front door;Garage;Porch;"));
    }

    @Test
    public void eachErrorCodeShowsItsMessageAndLeavesTheReloadButton() throws Exception {
        // Each pair is an error code the server is told to return and the message resource
        // expected for it.
        int[][] cases = { { 31021, R.string.bdc_network_err }, { 31023, R.string.bdc_param_err },
                { 31354, R.string.bdc_no_permission }, { 31361, R.string.bdc_signatures_err } };
        for (final int[] c : cases) {
            cloud.failPublicList(c[0]);
            (c == cases[0] ? main.findViewById(R.id.btn_tab_livedemo) : reload()).performClick();
            waitFor(() -> app.getString(c[1]).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, reload().getVisibility());
        }
    }
}
