package com.zendevo.cloudipc.view.subview.add;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import cloudservice.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    static final String ANN = "ann@example.com";
    final Application app = RuntimeEnvironment.getApplication();
    CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        cloud = AppTestSupport.startCloud();
        cloud.addAccount(ANN, "pw", "com", true);
        JSONObject data = new JSONObject(CloudApi.login(Region.COM, ANN, "pw")).getJSONObject("data");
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

    // the scanner is shown a picture of the code, and answers the screen it starts
    Intent scan(String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", picture);
        System.setProperty("capture.image", picture.getPath());
        Robolectric.buildActivity(CaptureActivity.class).setup();
        return next();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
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
        waitFor(() -> ((ProgressBar) control.findViewById(R.id.pb_add_camera)).getProgress() == 100);
        assertEquals(app.getString(R.string.add_camera_ipc_success_title), text(control, R.id.navigate_title));
        assertEquals(ANN, cloud.deviceOwner(uid));
        assertTrue(has(AppContext.cameraList, uid));
        assertTrue(has(LiveVideoLauncher.getCameraList(app, ANN), uid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(control.isFinishing());
    }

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
        AppTestSupport.useCameras("FSCAM0000000001,Front door,127.0.0.21,00:62:6E:00:00:01,88,admin,,1,1");
        Intent way = scan("FSCAM0000000001");
        assertEquals("FSCAM0000000001", way.getStringExtra("add_device_uid"));
        click(open(IPCCamera_Add_Way.class, way), R.id.btn_add_reticle);
        IPCCamera_Add_Control control = open(IPCCamera_Add_Control.class, next());
        added(control, "FSCAM0000000001");
        // the camera said it is on no Wi-Fi
        assertTrue(app.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).getBoolean("00:62:6E:00:00:01", false));
    }
}
