/*
 * Part of the camera SDK stand-in: one camera that LAN discovery found.
 */
package com.fos.sdk;

public class FosDiscovery_Node {
    public String uid;
    public String ip;
    public String mac;
    public String name;
    public int port;
    public int mediaPort;
    // the kind of device the camera reports (the cameras file's type)
    public int type;
}
