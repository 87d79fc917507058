/*
 * Holds static fields that any screen or task reads and writes directly, with no accessors or
 * locking, so a value one screen sets is what the next reader sees. The defaults are fixed when
 * the class first loads. The cloud address comes from the system property, the storage root from
 * the external storage path, and the executor is a cached pool that makes threads as work arrives
 * and reuses idle ones.
 */
package com.zendevo.cloudipc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Environment;

import com.zendevo.cloudipc.data.VersionInfo;
import com.zendevo.cloudipc.entity.CloudConfig;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// App-wide state shared by the screens and the tasks.
public class AppContext {
    public static int screenWidth;
    public static int screenHeight;
    // the signed-in user's cameras
    public static ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();
    public static ExecutorService executor = Executors.newCachedThreadPool();
    // the cloud service's address: the setting "cloudipc.cloud", this machine by default
    public static String cloudAddress = System.getProperty("cloudipc.cloud", "http://127.0.0.1:8090");
    // the app's latest version as the cloud last told it, null before the first update check
    public static VersionInfo versionInfo;
    // the About tab's debug entry: whether the SDK logs, and the taps counted towards it
    public static boolean debugMode;
    public static int debugClickCount;
    // the camera a screen works on: the one whose row was tapped, or the one being added
    public static CameraInfo currentCamera;
    // the open screens, so that a flow can close them all
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();
    // the handler of the screen in front, where app-wide events go
    public static Handler currentHandler;
    // the account's system messages, newest first
    public static List<DeviceInfo> systemMessages = new ArrayList<DeviceInfo>();
    public static Activity currentActivity;
    // the phone's storage, where pictures and recordings go (ends with a separator)
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;
    // the last frame the live view drew, and whether there is one
    public static Bitmap lastFrame;
    public static boolean hasSnapshot;
    /**
     * Starts as an empty DeviceInfo rather than null, so it is never null unless some code sets it
     * so.
     */
    public static DeviceInfo deviceInfo = new DeviceInfo();
    // the Dropbox settings of the camera in the settings screen, as last read from it
    public static CloudConfig cloudConfig;
}
