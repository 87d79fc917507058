package com.zendevo.cloudipc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Environment;

import com.zendevo.cloudipc.entity.CloudConfig;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceInfo;

import java.io.File;

import java.util.ArrayList;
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
    // the camera the live view and its screens work on
    public static CameraInfo currentCamera;
    // the open screens, so that a flow can close them all
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();
    public static Activity currentActivity;
    // the phone's storage, where pictures and recordings go (ends with a separator)
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;
    // the last frame the live view drew, and whether there is one
    public static Bitmap lastFrame;
    public static boolean hasSnapshot;
    public static DeviceInfo deviceInfo = new DeviceInfo();
    // the screen that app-wide device messages go to
    public static Handler currentHandler;
    // the Dropbox settings of the camera in the settings screen, as last read from it
    public static CloudConfig cloudConfig;
}
