/* Part of the camera SDK stand-in: the device information a camera reports (only stored by the app). */
package com.fos.sdk;

public class DevInfo {
    public String devName = "";
    public String mac = "";
    public String uid = "";
}
