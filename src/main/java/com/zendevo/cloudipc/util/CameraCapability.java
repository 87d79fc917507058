/*
 * Static state and helpers shared across screens. They hold the account's region and the last LAN
 * discovery result, read per-model capability flags from the camera's product information, and
 * forward SDK Wi-Fi results to the handler AppContext marks current. Capability checks never fail
 * on a camera that has not reported, because info substitutes an empty ProductAllInfo. Discovery
 * writes lastNodes under the class lock and findNode reads it under the same lock.
 */
package com.zendevo.cloudipc.util;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.WifiConfig;
import com.fos.sdk.WifiSetting;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.task.SystemMessageTask;

// What the app may do in the signed-in account's region: the region is loaded at login and reset
// when the login screen shows.
public class CameraCapability {
    /**
     * Set by load or init and cleared by reset; all three replace it without a lock.
     */
    private static Region region;

    public static void load(Context context, Region accountRegion) {
        region = accountRegion;
    }

    public static void reset() {
        region = null;
    }

    // the app's notifications, set by whoever posts them; logout cancels them
    public static NotificationManager manager;

    // Forgets the signed-in account's cameras.
    public static void clear() {
        // Empties the shared camera list in place, so everything holding that list sees it empty
        // too.
        AppContext.cameraList.clear();
    }

    // a text for the screen: null shows nothing, and surrounding blanks are dropped
    public static String formatText(String text) {
        // For example "  Hall " becomes "Hall" and null becomes "".
        return text == null ? "" : text.trim();
    }

    // the cameras the last LAN discovery found
    private static FosDiscovery_Node[] lastNodes = new FosDiscovery_Node[0];

    // the region of the signed-in account
    public static void init(Context context) {
        // Reads the region from AccountManager rather than taking it from the caller, as load
        // does.
        region = AccountManager.getInstance().getRegion();
    }

    // the camera with that uid among those the last discovery found, null when it was not there
    public static synchronized FosDiscovery_Node findNode(String uid) {
        for (FosDiscovery_Node node : lastNodes) {
            // Compares uids ignoring case and skips empty slots and nodes without a uid; a null
            // uid argument matches nothing.
            if (node != null && node.uid != null && node.uid.equalsIgnoreCase(uid)) {
                return node;
            }
        }
        return null;
    }

    // runs one LAN discovery and answers the camera with that uid, null when it is not on the LAN
    public static FosDiscovery_Node discoverDeviceInWlan(String uid) {
        // Room for at most 50 cameras per round.
        FosDiscovery_Node[] nodes = new FosDiscovery_Node[50];
        Integer count = new Integer(-1);
        // A failed call or a negative count leaves lastNodes as it was and returns null.
        if (FosSdkJNI.Discovery2(nodes, nodes.length, count, 500) != FosSdkJNI.OK || count < 0) {
            return null;
        }
        // Keeps only the first count slots, capped at 50, so unfilled slots are dropped.
        FosDiscovery_Node[] found = new FosDiscovery_Node[Math.min(count, nodes.length)];
        System.arraycopy(nodes, 0, found, 0, found.length);
        synchronized (CameraCapability.class) {
            // Stored under the class lock that findNode also takes, so a search sees either the
            // old result or the new one, whole.
            lastNodes = found;
        }
        return findNode(uid);
    }

    // Asks the cloud for the account's latest messages once its camera list is in; the screen in
    // front hears 1845 (or 1846) when they are there.
    public static void sendUpdatePushMsg(Context context) {
        // The handler is read now and handed to the task, so the reply goes to whatever screen is
        // current at this call.
        AppContext.executor.submit(new SystemMessageTask(context, AppContext.currentHandler));
    }

    // What the camera's model can do, from the product information it reported (nothing before).
    public static boolean supportsAudio(CameraInfo camera) {
        // Each check is true only when its flag equals 1 exactly; any other value reads as
        // unsupported.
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
        // Reads the same zoomFlag as supportsZoom, so a model answers true to at most one of the
        // two.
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
        // ORs the two light bits, so a model with both flags reports both and one with neither
        // gives 0.
        return (info.ledFlag == 1 ? CameraInfo.LIGHT_LED : 0) | (info.nightLightFlag == 1 ? CameraInfo.LIGHT_NIGHT_LIGHT : 0);
    }

    // takes the head type from the product information the camera has just reported
    public static void update(CameraInfo camera) {
        // Copies ptFlag as it stands, so call this only after the product information has arrived.
        camera.setPtzType(info(camera).ptFlag);
    }

    private static ProductAllInfo info(CameraInfo camera) {
        ProductAllInfo info = camera == null ? null : camera.getProductInfo();
        // A null camera or missing product information yields a fresh ProductAllInfo, so callers
        // need no null checks.
        return info != null ? info : new ProductAllInfo();
    }

    // hands the camera's Wi-Fi config to the screen that takes app-wide device messages
    public static void dispatchWifiConfig(int ret, int requestCode, WifiConfig config) {
        // The SDK result becomes the message's what, requestCode its arg1 and config its obj.
        post(ret, requestCode, config);
    }

    // moves the camera onto the network; the screen gets the SDK result with the setting sent
    public static void sendWifiConnect(int handle, String ssid, String capabilities, String pwd) {
        WifiSetting setting = new WifiSetting();
        try {
            // URL-encodes the name in the GB2312 charset; if the runtime lacks that charset, the
            // raw name is sent.
            setting.ssid = java.net.URLEncoder.encode(ssid, "GB2312");
        } catch (java.io.UnsupportedEncodingException e) {
            setting.ssid = ssid;
        }
        // Order matters: WEP is checked first, then both WPA kinds (4) before WPA2 alone (3) and
        // WPA alone (2). For example "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 4, and an open network
        // keeps whatever type a new WifiSetting starts with.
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
        // Blocks on the SDK call, then reports its result with REQ_SET_WIFI as arg1 and the
        // setting as obj.
        post(FosSdkJNI.SetWifiSetting(handle, setting, 5000), Constants.REQ_SET_WIFI, setting);
    }

    private static void post(int ret, int requestCode, Object obj) {
        Handler handler = AppContext.currentHandler;
        // With no current handler, the result is dropped without notice.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ret, requestCode, 0, obj));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network reads as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
