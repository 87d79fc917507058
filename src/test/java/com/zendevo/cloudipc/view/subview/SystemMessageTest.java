/*
 * Tests system messages from the cloud: the unread tip on the main screen, SystemMessageActivity's
 * list, pull refresh, and marking a message read. Setup gives the account no simulated cameras and
 * logs it in through MyCameraTest.loggedIn. Messages are added to the cloud with increasing times,
 * and the list shows the newest first. Marking a message read is stored in shared preferences, and
 * back on the main screen the tip follows whether the newest message has been read.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloudservice.CloudServer;

// The system messages: the main screen's button and unread tip, the list, pulling and reading.
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        // Called with no camera entries: these tests need no simulated cameras.
        AppTestSupport.useCameras();
        cloud = AppTestSupport.startCloud();
        cloud.addAccount(MyCameraTest.ANN, "secret1", "com", true);
        MyCameraTest.loggedIn(MyCameraTest.ANN, "secret1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    // the messages as the list shows them, "*" before an unread one
    private static String shown(PullToRefreshListView view) {
        // Lays the list out at a fixed size in the same way as MyCameraTest.rows, so its row views
        // exist before they are read.
        ListView list = view;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        StringBuilder text = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            text.append(row.findViewById(R.id.iv_msg_unread).getVisibility() == View.VISIBLE ? "*" : "")
                    .append(((TextView) row.findViewById(R.id.tv_msg_content)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void theListOpensFromTheTitleRefreshesMarksReadAndTheTipFollowsTheNewest() throws Exception {
        cloud.addSystemMessage("UID1", 1000, "Old news");
        cloud.addSystemMessage("UID1", 2000, "Firmware 2.1 is out");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainController.get();
        final View tip = main.findViewById(R.id.tv_sys_msg_tip);
        // Two unread messages exist, so the tip appears once the main screen has loaded them.
        waitFor(() -> tip.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.btn_system_massage).performClick();
        // Paused by hand, since the test controls both screens' lifecycles itself.
        mainController.pause();
        ActivityController<SystemMessageActivity> controller = Robolectric.buildActivity(SystemMessageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        final PullToRefreshListView list = (PullToRefreshListView) controller.get().findViewById(R.id.lv_sys_msglist);
        // Newest first: the message at time 2000 comes before the one at 1000, and both are still
        // unread.
        waitFor(() -> shown(list).equals("*Firmware 2.1 is out|*Old news|"));

        cloud.addSystemMessage("UID1", 3000, "Maintenance tonight");
        MyCameraTest.pull(list);
        // the list is empty while the refresh runs
        assertEquals("", shown(list));
        waitFor(() -> shown(list).equals("*Maintenance tonight|*Firmware 2.1 is out|*Old news|"));

        // the newest is read
        ListView rows = list;
        // Child 0 is the header, so child 1 is the newest message.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("Maintenance tonight|*Firmware 2.1 is out|*Old news|", shown(list));
        // The read flag is kept in the app's preferences under the key the test checks.
        assertTrue(app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).getBoolean("UID1_3", false));
        controller.pause().stop().destroy();
        // On resume, the main screen finds the newest message read, so the button stays and the
        // tip is hidden.
        mainController.resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_system_massage).getVisibility());
        assertEquals(View.GONE, tip.getVisibility());

        // a newer one comes with the next refresh of the cameras
        cloud.addSystemMessage("UID1", 4000, "Welcome");
        // A pull on the camera list also fetches the messages, and the new unread message brings
        // the tip back.
        MyCameraTest.pull((PullToRefreshListView) main.findViewById(R.id.lv_mycameras));
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
    }
}
