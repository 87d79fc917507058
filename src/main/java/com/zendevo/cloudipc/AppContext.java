package com.zendevo.cloudipc;

import android.os.Handler;

import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceInfo;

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
    // the handler of the screen in front, where app-wide events go
    public static Handler currentHandler;
    // the account's system messages, newest first
    public static List<DeviceInfo> systemMessages = new ArrayList<DeviceInfo>();
}
