package com.zendevo.cloudipc.extend;

// The camera list's rows.
public class CameraListAdapter {
    // set when the list is to be drawn again from the saved cameras
    public static boolean needRefresh;
}
