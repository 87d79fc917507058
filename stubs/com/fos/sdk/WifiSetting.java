/*
 * Part of the camera SDK stand-in: the Wi-Fi network SetWifiSetting moves a camera onto.
 */
package com.fos.sdk;

public class WifiSetting {
    // the network's name, URL-encoded as GB2312
    public String ssid;
    // 0 open, 1 WEP, 2 WPA, 3 WPA2, 4 WPA/WPA2
    public int encryptType;
    // the network's password
    public String psk;
}
