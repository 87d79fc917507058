/*
 * Holds the shared message codes, intent extras and store keys. All but one are compile-time
 * constants, so handlers can switch on them. The what codes sit in separate numeric blocks per
 * task and no value repeats, so one handler can receive several tasks' messages without confusing
 * them. The SDK request codes, from 10000 up, travel in arg1 instead, so they never meet the what
 * codes. BUY_URL alone is built at run time.
 */
package com.zendevo.cloudipc;

// The codes of the messages the app's own tasks send: they carry the code in what.
public class Constants {
    // LoginTask: the outcomes of a camera login, obj = the CameraInfo
    public static final int LOGIN_SUCCESS = 1020;
    /**
     * LOGIN_SUCCESS and the five refusals run from 1020 to 1025, while timeout and general failure
     * sit apart at 1040 and 1043, so a range check on 1020..1025 misses them.
     */
    public static final int LOGIN_USER_OR_PWD_ERROR = 1021;
    public static final int LOGIN_EXCEED_MAX_USER = 1022;
    public static final int LOGIN_NO_PERMISSION = 1023;
    public static final int LOGIN_CAMERA_OFFLINE = 1024;
    public static final int LOGIN_REFUSED = 1025;
    public static final int LOGIN_TIMEOUT = 1040;
    public static final int LOGIN_FAIL = 1043;

    // the pages of AboutDetailFragmentActivity, by its "tagfragment" extra
    public static final String TAG_FAQ = "faq";
    public static final String TAG_APP_SETTING = "app_setting";
    public static final String TAG_HELP_FEEDBACK = "help_feedback";
    public static final String TAG_UPDATE = "update";
    // CalendarSetActivity: the chosen date, in ms
    public static final String EXTRA_SELECTED_DATE = "selected_date";
    // the cloud-recording host a camera is given with its grant: this machine, where the stand-in runs
    public static final String CLOUD_SERVER_HOST = "127.0.0.1";

    // CloudActivateTask: the grant activated on the camera, or not (obj = the CameraInfo); a grant the
    // cloud refuses: it does not exist, is not this camera's, or cannot be activated (again)
    public static final int ACTIVATE_SUCCESS = 1828;
    public static final int ACTIVATE_FAIL = 1829;
    /**
     * The refusal codes are numbered apart from ACTIVATE_SUCCESS and ACTIVATE_FAIL, so a handler
     * of the activate task must list all five to cover its outcomes.
     */
    public static final int GRANT_NOT_EXISTS = 1392;
    public static final int GRANT_NOT_MATCH = 1393;
    public static final int GRANT_CANNOT_ACTIVATE = 1394;

    // the cloud-recording tasks of the playback screen: their outcome, no answer, or a refusal
    public static final int CLOUD_LOGIN_NO_ANSWER = 1804;
    public static final int CLOUD_LOGIN_SUCCESS = 1805;
    public static final int CLOUD_LOGIN_FAIL = 1806;
    public static final int DAY_RECORD_NO_ANSWER = 1807;
    public static final int DAY_RECORD_SUCCESS = 1808; // obj = the day's List<CloudRecord>
    public static final int DAY_RECORD_FAIL = 1809; // also a day with no records
    public static final int TOKEN_NO_ANSWER = 1810;
    public static final int TOKEN_SUCCESS = 1811;
    public static final int TOKEN_FAIL = 1812;
    public static final int VIDEO_URL_SUCCESS = 1813; // obj = the address, holding the start second
    public static final int VIDEO_URL_NO_ANSWER = 1814;
    public static final int VIDEO_URL_FAIL = 1815;
    public static final int RECORD_DAYS_SUCCESS = 1816; // obj = List<String> of "yyyy-MM-dd"
    public static final int RECORD_DAYS_NO_ANSWER = 1817;
    public static final int RECORD_DAYS_FAIL = 1818;
    public static final int DEVICE_INFO_SUCCESS = 1819; // the plan type and end time are on the camera
    public static final int DEVICE_INFO_NO_ANSWER = 1820;
    public static final int DEVICE_INFO_FAIL = 1821;
    /**
     * Follows the runs at 1822 and belongs to none of them.
     */
    public static final int TOKEN_EXPIRED = 1822;

    // WifiConfigTask: the push server given to the camera, or not (obj = the CameraInfo)
    public static final int PUSH_SERVER_SUCCESS = 1166;
    public static final int PUSH_SERVER_FAIL = 1167;

    // the intent extra that marks a camera found by the LAN search
    public static final String QR_ADD_FLAG = "qr_add_flag";
    // the add-camera tasks: obj = the CameraInfo
    public static final int DEVICE_INFO_READY = 1683;
    public static final int ADD_DEVICE_SUCCESS = 1684;
    public static final int BIND_DEVICE_SUCCESS = 1685;
    public static final int OEM_CODE_ERROR = 1686;
    // a camera's state in the list: Need when its login has failed, and the row shows it offline
    public enum ActivationState {
        /**
         * None is the state of every camera whose login has not failed.
         */
        None, Need
    }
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
