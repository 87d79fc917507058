/*
 * Part of the camera SDK stand-in: a camera's Wi-Fi setting as GetWifiConfig fills it in.
 */
package com.fos.sdk;

public class WifiConfig {
    // the network's name, URL-encoded; empty when the camera is on its cable
    public String ssid;
}
