/*
 * Stand-in for the camera SDK (a native library that talks to the cameras). It is not the SDK: it
 * keeps simulated cameras, read from the file that the setting "fos.cameras" names, and answers the
 * calls the app makes from their state.
 */
package com.fos.sdk;

import java.util.HashMap;
import java.util.Map;

public class FosSdkJNI {
    // results of the calls
    public static final int OK = 0;
    public static final int ERR_USR_OR_PWD = 1;
    public static final int ERR_EXCEED_MAX_USER = 2;
    public static final int ERR_NO_PERMISSION = 3;
    public static final int ERR_OFFLINE = 4;
    public static final int ERR_REFUSED = 5;
    public static final int ERR_TIMEOUT = 6;
    public static final int ERR_HANDLE = 9;
    // how many sessions one camera takes at once
    static final int MAX_USERS = 4;

    private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    private static int nextHandle = 1;
    private static int logLevel;

    // one handle: the camera it is for, and the account it logs in with
    static class Session {
        String ip;
        String uid;
        String user;
        String password;
        int port;
        SimCamera camera;
        boolean loggedIn;
    }

    public static synchronized int SetLogLevel(int level) {
        logLevel = level;
        return OK;
    }

    // A handle for the camera at that uid, or at that address and port when it has no uid.
    public static synchronized int Create(String ip, String uid, String user, String password, int port) {
        Session session = new Session();
        session.ip = ip;
        session.uid = uid;
        session.user = user;
        session.password = password;
        session.port = port;
        int handle = nextHandle++;
        sessions.put(handle, session);
        return handle;
    }

    public static synchronized int Login(int handle, int timeout) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERR_HANDLE;
        }
        SimCamera camera = SimCamera.find(session.uid, session.ip, session.port);
        if (camera == null) {
            return ERR_OFFLINE;
        }
        if (!camera.user.equals(session.user) || !camera.password.equals(session.password)) {
            return ERR_USR_OR_PWD;
        }
        if (!session.loggedIn) {
            if (camera.sessions >= MAX_USERS) {
                return ERR_EXCEED_MAX_USER;
            }
            camera.sessions++;
        }
        session.camera = camera;
        session.loggedIn = true;
        return OK;
    }

    public static synchronized int Logout(int handle, int timeout) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERR_HANDLE;
        }
        if (session.loggedIn) {
            session.camera.sessions--;
            session.loggedIn = false;
        }
        return OK;
    }

    // not an SDK call: the level SetLogLevel set last, for the tests
    public static synchronized int logLevel() {
        return logLevel;
    }

    // Gives the logged-in camera the cloud-recording server it records to, with its grant.
    public static synchronized int SetCloudServerInfo(int handle, int timeout, String host, String grantId,
            String userTag, String streamId) {
        Session session = sessions.get(handle);
        if (session == null || !session.loggedIn) {
            return ERR_HANDLE;
        }
        session.camera.cloudHost = host;
        session.camera.cloudGrantId = grantId;
        session.camera.cloudUserTag = userTag;
        session.camera.cloudStreamId = streamId;
        return OK;
    }

    // Gives the logged-in camera the server it sends its push messages to, with its grant.
    public static synchronized int SetPushServerInfo(int handle, int timeout, String host, String grantId) {
        Session session = sessions.get(handle);
        if (session == null || !session.loggedIn) {
            return ERR_HANDLE;
        }
        session.camera.pushHost = host;
        session.camera.pushGrantId = grantId;
        return OK;
    }

    // For tests: "host,grantId,userTag,streamId" of the cloud server the camera with that uid was
    // given, null when none.
    public static synchronized String cloudServerOf(String uid) {
        SimCamera camera = SimCamera.find(uid, null, 0);
        if (camera == null || camera.cloudGrantId == null) {
            return null;
        }
        return camera.cloudHost + "," + camera.cloudGrantId + "," + camera.cloudUserTag + "," + camera.cloudStreamId;
    }

    // LAN discovery: running from the start, StopDiscovery/RestartDiscovery stop and start it again
    private static boolean discovering = true;

    // Fills nodes with the cameras on the phone's network and writes their number into count,
    // as the native library writes into the Integer it is given.
    public static synchronized int Discovery2(FosDiscovery_Node[] nodes, int max, Integer count, int timeout) {
        if (!discovering) {
            return ERR_REFUSED;
        }
        int n = 0;
        for (SimCamera camera : SimCamera.all()) {
            if (camera.lan && n < Math.min(max, nodes.length)) {
                FosDiscovery_Node node = new FosDiscovery_Node();
                node.uid = camera.uid;
                node.name = camera.name;
                node.ip = camera.ip;
                node.mac = camera.mac;
                node.port = camera.port;
                node.mediaPort = camera.port;
                node.type = camera.type;
                nodes[n++] = node;
            }
        }
        writeInt(count, n);
        return OK;
    }

    public static synchronized int StopDiscovery() {
        discovering = false;
        return OK;
    }

    public static synchronized int RestartDiscovery() {
        discovering = true;
        return OK;
    }

    // the Wi-Fi the logged-in camera is on: its name URL-encoded as GB2312, empty on the cable
    public static synchronized int GetWifiConfig(int handle, int timeout, WifiConfig config) {
        Session session = sessions.get(handle);
        if (session == null || !session.loggedIn) {
            return ERR_HANDLE;
        }
        try {
            config.ssid = session.camera.wifiSsid == null ? "" : java.net.URLEncoder.encode(session.camera.wifiSsid, "GB2312");
        } catch (java.io.UnsupportedEncodingException e) {
            config.ssid = session.camera.wifiSsid;
        }
        return OK;
    }

    public static synchronized int GetDevInfo(int handle, int timeout, DevInfo info) {
        Session session = sessions.get(handle);
        if (session == null || !session.loggedIn) {
            return ERR_HANDLE;
        }
        info.uid = session.camera.uid;
        info.devName = session.camera.name;
        info.mac = session.camera.mac;
        info.type = session.camera.type;
        return OK;
    }

    // Sends a Wi-Fi's name and password to the camera with that uid, as the smart-config sound,
    // the camera's QR reading or its cable do: OFFLINE when no such camera is powered. The camera
    // joins the network when they are right (SimCamera.joinWifi).
    public static synchronized int SendWifiSetting(String uid, String ssid, String password, int encryptType) {
        SimCamera camera = SimCamera.find(uid, null, 0);
        if (camera == null) {
            return ERR_OFFLINE;
        }
        camera.joinWifi(ssid, password);
        return OK;
    }

    // what native code does to an Integer it is handed: its value is overwritten
    private static void writeInt(Integer box, int value) {
        try {
            java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
            unsafe.putInt(box, unsafe.objectFieldOffset(Integer.class.getDeclaredField("value")), value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
