/*
 * Thin static wrappers over the system Wi-Fi and location services, which callers may use with any
 * context.
 */
package com.zendevo.cloudipc.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import java.util.List;

// The phone's Wi-Fi.
public class WifiUtils {

    private static WifiManager manager(Context context) {
        // The service is taken from the application context, so the reference it returns is not
        // tied to an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return manager(context).isWifiEnabled();
    }

    // the network the phone is on
    public static WifiInfo getConnectionInfo(Context context) {
        return manager(context).getConnectionInfo();
    }

    // the networks the last scan saw
    public static List<ScanResult> getScanResults(Context context) {
        return manager(context).getScanResults();
    }

    // whether location services are on, without which the phone tells no scan results
    public static boolean isLocationEnabled(Context context) {
        // LocationManager.isLocationEnabled exists from API level 28 on.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }
}
