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

    // the factory preset points of a PTZ camera
    public static final String PRESET_TYPE_TOP = "TopMost";
    public static final String PRESET_TYPE_BOTTOM = "BottomMost";
    public static final String PRESET_TYPE_LEFT = "LeftMost";
    public static final String PRESET_TYPE_RIGHT = "RightMost";
    // the cloud plans page, on the cloud service
    public static final String BUY_URL = AppContext.cloudAddress + "/buy";
    // GlobalApp keys: the live view's event listener and camera, read by EventMessageService
    public static final String KEY_EVENT_LISTENER = "event_listener";
    public static final String KEY_CAMERA = "camera";
    // the live view's recording switched on / off
    public static final int RECORD_STARTED = 1140;
    public static final int RECORD_STOPPED = 1141;
    // SDK request codes of the live view's tasks (arg1 of their replies)
    public static final int REQ_OPEN_TALK = 10011;
    public static final int REQ_CLOSE_TALK = 10012;
    public static final int REQ_OPEN_AUDIO = 10013;
    public static final int REQ_CLOSE_AUDIO = 10014;
    public static final int REQ_SET_IR = 10031;
    public static final int REQ_CHANGE_ACCOUNT = 10150;
    // GlobalApp key: the Dropbox authorization code taken from the authorization page
    public static final String DROPBOX_AUTH_CODE = "dropbox_auth_code";
    // SDK request codes of the camera settings' tasks (arg1 of their replies)
    public static final int REQ_SET_WIFI = 10169;
    public static final int REQ_GET_CLOUD_CONFIG = 10240; // obj = the CloudConfig
    public static final int REQ_SET_CLOUD_CONFIG = 10241;
    public static final int REQ_SET_SD_RECORD_PATH = 10242; // arg2 = the SD card's error
    public static final int REQ_SET_DROPBOX_TOKEN = 10243;
}
