package com.zendevo.cloudipc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.fos.sdk.FosSdkJNI;

import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.WifiConfig;
import com.fos.sdk.WifiSetting;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;

// What the app may do in the signed-in account's region: the region is loaded at login and reset
// when the login screen shows.
public class CameraCapability {
    private static Region region;

    public static void load(Context context, Region accountRegion) {
        region = accountRegion;
    }

    public static void reset() {
        region = null;
    }

    // What the camera's model can do, from the product information it reported (nothing before).
    public static boolean supportsAudio(CameraInfo camera) {
        return info(camera).audioFlag == 1;
    }

    public static boolean supportsTalk(CameraInfo camera) {
        return info(camera).talkFlag == 1;
    }

    public static boolean supportsPtz(CameraInfo camera) {
        return info(camera).ptFlag == 1;
    }

    // optical zoom (1); a digital zoom reports 2
    public static boolean supportsZoom(CameraInfo camera) {
        return info(camera).zoomFlag == 1;
    }

    public static boolean isDigitalZoomSupported(CameraInfo camera) {
        return info(camera).zoomFlag == 2;
    }

    public static boolean supportsFocus(CameraInfo camera) {
        return info(camera).focusFlag == 1;
    }

    public static boolean supportsPreset(CameraInfo camera) {
        return info(camera).presetFlag == 1;
    }

    public static boolean supportsCruise(CameraInfo camera) {
        return info(camera).cruiseFlag == 1;
    }

    public static boolean supportsInfrared(CameraInfo camera) {
        return info(camera).irFlag == 1;
    }

    public static boolean supportsMusic(CameraInfo camera) {
        return info(camera).musicFlag == 1;
    }

    public static boolean supportsFlip(CameraInfo camera) {
        return info(camera).flipFlag == 1;
    }

    public static boolean supportsUhd(CameraInfo camera) {
        return info(camera).uhdFlag == 1;
    }

    // the infrared LED switches by itself, so the device state is read again each time
    public static boolean needsStateRefresh(CameraInfo camera) {
        return supportsInfrared(camera);
    }

    // CameraInfo.LIGHT_*, 0 when the model has no light
    public static int getLightType(CameraInfo camera) {
        ProductAllInfo info = info(camera);
        return (info.ledFlag == 1 ? CameraInfo.LIGHT_LED : 0) | (info.nightLightFlag == 1 ? CameraInfo.LIGHT_NIGHT_LIGHT : 0);
    }

    // takes the head type from the product information the camera has just reported
    public static void update(CameraInfo camera) {
        camera.setPtzType(info(camera).ptFlag);
    }

    private static ProductAllInfo info(CameraInfo camera) {
        ProductAllInfo info = camera == null ? null : camera.getProductInfo();
        return info != null ? info : new ProductAllInfo();
    }

    // hands the camera's Wi-Fi config to the screen that takes app-wide device messages
    public static void dispatchWifiConfig(int ret, int requestCode, WifiConfig config) {
        post(ret, requestCode, config);
    }

    // moves the camera onto the network; the screen gets the SDK result with the setting sent
    public static void sendWifiConnect(int handle, String ssid, String capabilities, String pwd) {
        WifiSetting setting = new WifiSetting();
        try {
            setting.ssid = java.net.URLEncoder.encode(ssid, "GB2312");
        } catch (java.io.UnsupportedEncodingException e) {
            setting.ssid = ssid;
        }
        if (capabilities.contains("WEP")) {
            setting.encryptType = 1;
        } else if (capabilities.contains("WPA2-") && capabilities.contains("WPA-")) {
            setting.encryptType = 4;
        } else if (capabilities.contains("WPA2-")) {
            setting.encryptType = 3;
        } else if (capabilities.contains("WPA-")) {
            setting.encryptType = 2;
        }
        setting.psk = pwd;
        post(FosSdkJNI.SetWifiSetting(handle, setting, 5000), Constants.REQ_SET_WIFI, setting);
    }

    private static void post(int ret, int requestCode, Object obj) {
        Handler handler = AppContext.currentHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ret, requestCode, 0, obj));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
