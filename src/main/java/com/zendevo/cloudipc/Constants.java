package com.zendevo.cloudipc;

// The codes of the messages the app's own tasks send: they carry the code in what.
public class Constants {
    // LoginTask: the outcomes of a camera login, obj = the CameraInfo
    public static final int LOGIN_SUCCESS = 1020;
    public static final int LOGIN_USER_OR_PWD_ERROR = 1021;
    public static final int LOGIN_EXCEED_MAX_USER = 1022;
    public static final int LOGIN_NO_PERMISSION = 1023;
    public static final int LOGIN_CAMERA_OFFLINE = 1024;
    public static final int LOGIN_REFUSED = 1025;
    public static final int LOGIN_TIMEOUT = 1040;
    public static final int LOGIN_FAIL = 1043;

    // a camera's state in the list: Need when it has to be logged in again
    public enum ActivationState {
        None, Need
    }
}
