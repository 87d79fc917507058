/*
 * Tests call newProcess during setup to clear the app's statics, startCloud to run a local
 * CloudServer and point the app at it, and useCameras to supply camera lines through the
 * fos.cameras system property. waitFor lets background work deliver its results posted to the main
 * looper. System properties set here persist across tests in the same JVM, so a later test sees
 * the last cameras file and cloud address unless it sets its own.
 */
package com.zendevo.cloudipc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.fos.sdk.FosDiscovery_Node;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.CameraCapability;

import cloudservice.CloudServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

// What the tests share: the cloud stand-in on a free loopback port, the cameras file of the camera
// stand-in, and waiting for the app's background work.
public class AppTestSupport {

    // A new process: the app's static state starts empty, as it does on a device.
    public static void newProcess() throws Exception {
        // The private static fields instance and helper are set to null by reflection, so state
        // built by an earlier test does not carry over.
        for (String[] field : new String[][] { { "com.zendevo.cloudipc.model.AccountManager", "instance" },
                { "com.zendevo.cloudipc.data.LiveVideoLauncher", "helper" } }) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppContext.cameraList = new ArrayList<CameraInfo>();
        AppContext.versionInfo = null;
        AppContext.debugMode = false;
        AppContext.debugClickCount = 0;
        AppContext.currentCamera = null;
        AppContext.activityList.clear();
        // lastNodes is set to an empty array rather than to null.
        Field nodes = CameraCapability.class.getDeclaredField("lastNodes");
        nodes.setAccessible(true);
        nodes.set(null, new FosDiscovery_Node[0]);
        AppContext.systemMessages = new ArrayList<com.zendevo.cloudipc.model.DeviceInfo>();
        AppContext.currentHandler = null;
        // The storage root ends with the separator.
        AppContext.storageRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;
        AppContext.cloudConfig = null;
    }

    public static CloudServer startCloud() throws IOException {
        // Port 0 lets the server choose a free port; address() then gives the one actually used.
        CloudServer cloud = new CloudServer(0);
        cloud.start();
        AppContext.cloudAddress = cloud.address();
        // the camera stand-in names Dropbox's pages on this service
        System.setProperty("cloudipc.cloud", cloud.address());
        return cloud;
    }

    public static void useCameras(String... lines) throws IOException {
        // Each call writes a new temp file, one camera per line, that is deleted when the JVM
        // exits, and repoints the property to it.
        File file = File.createTempFile("cameras", ".txt");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        }
        System.setProperty("fos.cameras", file.getPath());
    }

    // runs the main looper until the condition holds, for ten seconds at most
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round first runs everything queued on the main looper, so results posted there by
        // worker threads are delivered before the condition is checked. Rounds are 20 ms apart,
        // roughly 500 rounds within the 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
