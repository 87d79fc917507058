/*
 * Part of the camera SDK stand-in: a camera's own description as GetDevInfo fills it in.
 */
package com.fos.sdk;

public class DevInfo {
    public String uid;
    public String devName;
    public String mac;
    public int type;
}
