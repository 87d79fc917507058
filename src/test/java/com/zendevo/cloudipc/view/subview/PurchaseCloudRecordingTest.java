/*
 * Tests the cloud recording purchase screen. The screen takes its camera from
 * AppContext.currentCamera and loads a cloud page for that camera's deviceId into its WebView. The
 * test downloads the same page over HTTP, finds link addresses by their id, and passes them to the
 * WebViewClient as if the user had tapped them. Following a grant link makes the screen log in to
 * the camera and activate the grant through FosSdkJNI; cloudServerOf then shows what the camera
 * was given.
 */
package com.zendevo.cloudipc.view.subview;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.model.CameraInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloudservice.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCloudRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    /**
     * The same object the screen reads through AppContext, so its connected state can be checked
     * after activation.
     */
    private CameraInfo camera;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        // The simulated camera's uid, address, port and credentials match the CameraInfo below, so
        // the screen's login to the camera succeeds.
        AppTestSupport.useCameras("UIDP001,Yard,127.0.0.6,00:11:22:33:44:66,88,admin,pw1,1,1");
        camera = new CameraInfo();
        camera.setUid("UIDP001");
        camera.setIp("127.0.0.6");
        camera.setPort(88);
        camera.setUserName("admin");
        camera.setPassword("pw1");
        // The page address and markPaid both use this deviceId, not the uid.
        camera.setDeviceId("DEVP001");
        AppContext.currentCamera = camera;
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    // what the camera's row sends: the camera in AppContext.currentCamera, no extras
    private PurchaseCloudRecording open() {
        return Robolectric.buildActivity(PurchaseCloudRecording.class, new Intent(app, PurchaseCloudRecording.class))
                .setup().get();
    }

    // what the page the activity opened offers: the address of its link with that id, null when none
    private static String link(PurchaseCloudRecording activity, String id) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The assertion message is the URL itself, so a failure shows the address that was
        // actually loaded.
        assertTrue(url, url.startsWith(AppContext.cloudAddress) && url.contains("deviceId=DEVP001"));
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1, which means the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            page.write(buffer, 0, n);
        }
        // Matches only an id attribute followed directly by a double-quoted href, and returns the
        // first such address.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page.toString("UTF-8"));
        return m.find() ? m.group(1) : null;
    }

    // the user follows a link of the page
    private static void follow(PurchaseCloudRecording activity, String url) {
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The screen's link handling lives in shouldOverrideUrlLoading, so calling it directly
        // acts like a tap; its return value is not used.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void buyCloudRecordingActivatesThePaidGrantOnTheCamera() throws Exception {
        // unpaid: no grant, nothing activated; "back to app" closes
        PurchaseCloudRecording unpaid = open();
        assertNull(link(unpaid, "grant"));
        follow(unpaid, link(unpaid, "back"));
        assertTrue(unpaid.isFinishing());
        assertNull(FosSdkJNI.cloudServerOf("UIDP001"));

        // paid: the camera is logged in first, then the grant is activated on it
        cloud.markPaid("DEVP001");
        final PurchaseCloudRecording paid = open();
        String grant = link(paid, "grant");
        follow(paid, grant);
        waitFor(paid::isFinishing);
        assertEquals(app.getString(R.string.activing_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isConnected());
        Matcher m = Pattern.compile("streamId=(\\w+)&grantId=(\\w+)&userTag=(\\w+)").matcher(grant);
        assertTrue(m.find());
        assertEquals("127.0.0.1," + m.group(2) + "," + m.group(3) + "," + m.group(1), FosSdkJNI.cloudServerOf("UIDP001"));
    }

    @Test
    public void aWrongOrUsedGrantShowsItsMessage() throws Exception {
        cloud.markPaid("DEVP001");
        // Each case gives a text to find in the grant link, its replacement, and the name of the
        // string resource expected. The first two cases spoil the grant id or the user tag. The
        // last two leave the link unchanged: the first use succeeds and the second fails because
        // the grant is already active, so those two must stay in this order.
        String[][] cases = { { "grantId=g", "grantId=x", "permission_grantid_not_exists" },
                { "userTag=u", "userTag=v", "permission_grantid_not_match" },
                { "", "", "activing_succ" }, { "", "", "permission_grantid_cannot_active" } };
        for (String[] c : cases) {
            final PurchaseCloudRecording activity = open();
            follow(activity, link(activity, "grant").replace(c[0], c[1]));
            waitFor(activity::isFinishing);
            // The message is looked up by its resource name, and that name is the assertion
            // message.
            assertEquals(c[2], app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // The one successful activation leaves a server recorded for the camera, even though the
        // later attempt failed.
        assertFalse(FosSdkJNI.cloudServerOf("UIDP001") == null);
    }
}
