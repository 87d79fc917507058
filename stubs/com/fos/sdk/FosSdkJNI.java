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

    /**
     * Only the level is stored here, for logLevel() to read back; nothing in this stub logs,
     * unlike the native SDK, where the level controls its own logging.
     */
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

    /**
     * The timeout is ignored here and in every other call of this stub that takes one, so each
     * call answers at once from the simulated camera's state, whereas the native SDK waits up to
     * that time for the camera to answer.
     */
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

    // ---- the live view's calls: the camera's settings and the session's streams, in SimLive ----
    public static final int ERR_NO_DATA = 10;
    public static final int ERR_FAIL = 11;
    // how many video streams one camera sends at once
    static final int MAX_VIDEO = 2;
    private static int aecGeneration;
    private static int aecQuitGeneration;

    static synchronized Session watching(int handle) {
        Session session = sessions.get(handle);
        return session != null && session.loggedIn ? session : null;
    }

    private static SimLive.Stream stream(int handle) {
        Session s = watching(handle);
        return s == null ? null : SimLive.stream(handle, s.camera);
    }

    private static SimLive live(int handle) {
        Session s = watching(handle);
        return s == null ? null : SimLive.of(s.camera);
    }

    private static String decode(String gb2312Name) {
        try {
            return java.net.URLDecoder.decode(gb2312Name, "GB2312");
        } catch (java.io.UnsupportedEncodingException e) {
            return gb2312Name;
        }
    }

    public static int OpenVideo(int handle, int streamType, int timeout) {
        SimLive.Stream st = stream(handle);
        if (st == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            if (!st.video && SimLive.videoStreams(watching(handle).camera) >= MAX_VIDEO) {
                return ERR_FAIL;
            }
            st.video = true;
            st.videoStream = streamType;
        }
        return OK;
    }

    public static int CloseVideo(int handle, int timeout) {
        SimLive.Stream st = stream(handle);
        if (st == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            st.video = false;
            if (st.record != null) {
                SimLive.closeRecord(st);
                SimLive.event(watching(handle).camera, FosEvet_Data.RECORD_COMPLETE, "<result>0</result>");
            }
        }
        return OK;
    }

    // the next decoded frame of the open video
    public static int GetVideoData(int handle, FosDec_Data frame) {
        SimLive.Stream st = stream(handle);
        return st == null ? ERR_HANDLE : SimLive.frame(st, watching(handle).camera, frame);
    }

    // the next block of the camera's sound: 20 ms of silence, 8 kHz 16-bit mono
    public static int GetAudioData(int handle, FosDec_Data audio) {
        SimLive.Stream st = stream(handle);
        if (st == null || !st.audio) {
            return st == null ? ERR_HANDLE : ERR_NO_DATA;
        }
        audio.len = 320;
        audio.data = new byte[audio.len];
        return OK;
    }

    public static int OpenAudio(int handle, int timeout) {
        return setAudio(handle, true);
    }

    public static int CloseAudio(int handle, int timeout) {
        return setAudio(handle, false);
    }

    private static int setAudio(int handle, boolean open) {
        SimLive.Stream st = stream(handle);
        if (st == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            st.audio = open;
        }
        return OK;
    }

    public static int OpenTalk(int handle, int timeout) {
        return setTalk(handle, true);
    }

    public static int CloseTalk(int handle, int timeout) {
        return setTalk(handle, false);
    }

    private static int setTalk(int handle, boolean open) {
        SimLive.Stream st = stream(handle);
        if (st == null) {
            return ERR_HANDLE;
        }
        SimLive live = live(handle);
        synchronized (SimLive.class) {
            if (open && !st.talk && live.talkers > 0) {
                return ERR_FAIL;
            }
            if (st.talk != open) {
                live.talkers += open ? 1 : -1;
            }
            st.talk = open;
        }
        return OK;
    }

    // the phone's microphone to the camera's speaker, while the talk channel is open
    public static int SendTalkData(int handle, byte[] data, int len) {
        SimLive.Stream st = stream(handle);
        if (st == null || !st.talk) {
            return st == null ? ERR_HANDLE : ERR_FAIL;
        }
        SimLive live = live(handle);
        synchronized (SimLive.class) {
            live.talkBytes += len;
        }
        return OK;
    }

    // records the open video into the file at path, which grows with every frame
    public static int StartRecord(int handle, String path) {
        SimLive.Stream st = stream(handle);
        if (st == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            if (!st.video) {
                return ERR_FAIL;
            }
            SimLive.closeRecord(st);
            try {
                st.record = new java.io.FileOutputStream(path);
                st.recordPath = path;
            } catch (java.io.IOException e) {
                return ERR_FAIL;
            }
        }
        return OK;
    }

    public static int StopRecord(int handle) {
        SimLive.Stream st = stream(handle);
        if (st == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            SimLive.closeRecord(st);
        }
        return OK;
    }

    // a picture of the camera's view, written as a JPEG file
    public static int NetSnapPicture(int handle, int timeout, String path) {
        if (watching(handle) == null) {
            return ERR_HANDLE;
        }
        try {
            // This always writes an all-black picture of FRAME_WIDTH by FRAME_HEIGHT, because a
            // new BufferedImage starts with every pixel at zero. The native SDK instead saves what
            // the camera actually sees.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(SimLive.FRAME_WIDTH,
                    SimLive.FRAME_HEIGHT, java.awt.image.BufferedImage.TYPE_INT_RGB);
            return javax.imageio.ImageIO.write(image, "jpg", new java.io.File(path)) ? OK : ERR_FAIL;
        } catch (java.io.IOException e) {
            return ERR_FAIL;
        }
    }

    public static int GetDevState(int handle, int timeout, DevState state) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            state.infraLedState = live.irOn ? 1 : 0;
            state.volume = live.volume;
        }
        return OK;
    }

    // what the model can do: type 0 is an MJPEG model without sound or head, type 2 a
    // full-duplex UHD model, the others are PTZ models with sound
    public static int GetProductAllInfo(int handle, int timeout, ProductAllInfo info) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        // The capability flags are worked out only from the type given in the cameras file, unlike
        // the native SDK, which reads them from the camera. For example, type 0 gives every flag
        // 0, type 2 gives every flag 1 with uhdFlag 1, and any other type gives every flag 1 with
        // uhdFlag 0.
        int all = s.camera.type == 0 ? 0 : 1;
        info.audioFlag = info.talkFlag = info.ptFlag = info.zoomFlag = info.focusFlag = all;
        info.presetFlag = info.cruiseFlag = info.irFlag = info.musicFlag = info.flipFlag = all;
        info.uhdFlag = s.camera.type == 2 ? 1 : 0;
        info.ledFlag = info.nightLightFlag = all;
        return OK;
    }

    public static int CheckDuplexVoice(int handle, int timeout, Integer duplex) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        SimLive.put(duplex, s.camera.type == 2 ? 1 : 0);
        return OK;
    }

    public static int GetNightLightState(int handle, int timeout, Integer state) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        SimLive.put(state, live.nightLight);
        return OK;
    }

    public static int GetLedEnableState(int handle, int timeout, Integer state) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        SimLive.put(state, live.led);
        return OK;
    }

    public static int GetMainVideoStreamType(int handle, int timeout, Integer type) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        SimLive.put(type, live.mainStreamType);
        return OK;
    }

    public static int SetMainVideoStreamType(int handle, int type, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        if (type < 0 || type > 3) {
            return ERR_FAIL;
        }
        synchronized (SimLive.class) {
            live.mainStreamType = type;
            SimLive.event(watching(handle).camera, FosEvet_Data.STREAM_TYPE, "<streamType>" + type + "</streamType>");
        }
        return OK;
    }

    public static int SetVideoStreamParam(int handle, VideoStreamParam param, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        if (param.streamType < 0 || param.streamType > 3 || param.frameRate <= 0 || param.bitRate <= 0) {
            return ERR_FAIL;
        }
        synchronized (SimLive.class) {
            VideoStreamParam p = live.streams[param.streamType];
            p.resolution = param.resolution;
            p.bitRate = param.bitRate;
            p.frameRate = param.frameRate;
            p.GOP = param.GOP;
            StringBuilder r = new StringBuilder(), b = new StringBuilder(), f = new StringBuilder();
            for (VideoStreamParam v : live.streams) {
                r.append(v.resolution).append('&');
                b.append(v.bitRate).append('&');
                f.append(v.frameRate).append('&');
            }
            SimLive.event(watching(handle).camera, FosEvet_Data.VIDEO_STREAM_PARAM, "<resolution>" + r
                    + "</resolution><bitRate>" + b + "</bitRate><frameRate>" + f + "</frameRate>");
        }
        return OK;
    }

    public static int MirrorVideo(int handle, int mode, int timeout) {
        return mirrorFlip(handle, mode, -1);
    }

    public static int FlipVideo(int handle, int value, int timeout) {
        return mirrorFlip(handle, -1, value);
    }

    private static int mirrorFlip(int handle, int mirror, int flip) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            if (mirror >= 0) {
                live.mirror = mirror;
            }
            if (flip >= 0) {
                live.flip = flip;
            }
            SimLive.event(watching(handle).camera, FosEvet_Data.MIRROR_FLIP,
                    "<isMirror>" + live.mirror + "</isMirror><isFlip>" + live.flip + "</isFlip>");
        }
        return OK;
    }

    public static int GetAudioVolume(int handle, int timeout, Integer volume) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        SimLive.put(volume, live.volume);
        return OK;
    }

    public static int SetAudioVolume(int handle, int timeout, int volume) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        if (volume < 0 || volume > 100) {
            return ERR_FAIL;
        }
        synchronized (SimLive.class) {
            live.volume = volume;
            SimLive.event(watching(handle).camera, FosEvet_Data.VOLUME, "<volume>" + volume + "</volume>");
        }
        return OK;
    }

    public static int GetMusicPlayState(int handle, int timeout, MusicPlayStateInfo info) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            info.index = live.music.index;
            info.isPlaying = live.music.isPlaying;
            info.mode = live.music.mode;
            info.musicTotal = live.music.musicTotal;
            info.listName = live.music.listName;
        }
        return OK;
    }

    public static int SetMusicPlayStart(int handle, int timeout, MusicPlayStateInfo info) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.music.index = info.index % live.music.musicTotal;
            live.music.isPlaying = 1;
        }
        return OK;
    }

    public static int SetMusicPlayStop(int handle, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.music.isPlaying = 0;
        }
        return OK;
    }

    public static int SetMusicPlayNext(int handle, int timeout) {
        return moveMusic(handle, 1);
    }

    public static int SetMusicPlayPre(int handle, int timeout) {
        return moveMusic(handle, -1);
    }

    private static int moveMusic(int handle, int step) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.music.index = (live.music.index + step + live.music.musicTotal) % live.music.musicTotal;
        }
        return OK;
    }

    public static int PTZGoToPresetPoint(int handle, String gb2312Name, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            String name = decode(gb2312Name);
            if (!live.presets.contains(name)) {
                return ERR_FAIL;
            }
            live.position = name;
        }
        return OK;
    }

    // at most 16 points, each name once
    public static int PTZAddPresetPoint(int handle, String name, int timeout, ResetPointList list) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            if (live.presets.contains(name) || live.presets.size() >= 16) {
                live.fill(list, 1);
                return ERR_FAIL;
            }
            live.presets.add(name);
            live.position = name;
            live.fill(list, 0);
            SimLive.event(watching(handle).camera, FosEvet_Data.PRESET_LIST, "<pointList>" + SimLive.join(live.presets) + "</pointList>");
        }
        return OK;
    }

    // a point a cruise goes through cannot go (result 4)
    public static int PTZDelPresetPoint(int handle, String gb2312Name, int timeout, ResetPointList list) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            String name = decode(gb2312Name);
            boolean inCruise = live.cruises.contains("Vertical") && (name.equals("TopMost") || name.equals("BottomMost"))
                    || live.cruises.contains("Horizontal") && (name.equals("LeftMost") || name.equals("RightMost"));
            if (inCruise || !live.presets.remove(name)) {
                live.fill(list, inCruise ? 4 : 1);
                return ERR_FAIL;
            }
            live.fill(list, 0);
            SimLive.event(watching(handle).camera, FosEvet_Data.PRESET_LIST, "<pointList>" + SimLive.join(live.presets) + "</pointList>");
        }
        return OK;
    }

    public static int PTZGetPresetPointList(int handle, int timeout, ResetPointList list) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.fill(list, 0);
        }
        return OK;
    }

    public static int PTZGetCruiseMapList(int handle, int timeout, CruiseMapList list) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            list.cruiseMapCnt = live.cruises.size();
            list.cruiseMapName = live.cruises.toArray(new String[0]);
        }
        return OK;
    }

    public static int PTZStartCruise(int handle, String gb2312Name, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            String name = decode(gb2312Name);
            if (!live.cruises.contains(name)) {
                return ERR_FAIL;
            }
            live.cruising = name;
        }
        return OK;
    }

    public static int PTZStopCruise(int handle, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.cruising = "";
        }
        return OK;
    }

    // the head: 0 up, 1 down, 2 left, 3 right, 8 back to the centre, 9 stop
    public static int PTZMove(int handle, int direction, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.ptzMoving = direction == 9 ? -1 : direction;
            live.cruising = "";
        }
        return OK;
    }

    // 0 zoom in, 1 zoom out, 2 stop
    public static int PTZZoom(int handle, int command, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.zoom = command;
        }
        return OK;
    }

    // 1 focus near, 0 focus far, 2 stop
    public static int PTZFocus(int handle, int command, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            live.focus = command;
        }
        return OK;
    }

    // infrared: 0 auto, 1 manual, 2 by the schedule (refused while the camera has none)
    public static int SetInfraLedConfig(int handle, int mode, int timeout) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            if (mode < 0 || mode > 2 || mode == 2 && live.irSchedule.isEmpty()) {
                return ERR_FAIL;
            }
            live.irMode = mode;
            SimLive.event(watching(handle).camera, FosEvet_Data.INFRA_LED, live.irXml());
        }
        return OK;
    }

    public static int OpenInfraLed(int handle, int timeout) {
        return setInfraLed(handle, true);
    }

    public static int CloseInfraLed(int handle, int timeout) {
        return setInfraLed(handle, false);
    }

    // the LED is switched by hand only in manual mode
    private static int setInfraLed(int handle, boolean on) {
        SimLive live = live(handle);
        if (live == null) {
            return ERR_HANDLE;
        }
        synchronized (SimLive.class) {
            if (live.irMode != 1) {
                return ERR_FAIL;
            }
            live.irOn = on;
            SimLive.event(watching(handle).camera, FosEvet_Data.INFRA_LED, live.irXml());
        }
        return OK;
    }

    // the camera's account; the session that changes it stays logged in with the new one
    public static int ChangeUserNameAndPwdTogether(int handle, String oldName, String newName, String oldPwd,
            String newPwd, int timeout) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        synchronized (FosSdkJNI.class) {
            if (!s.camera.user.equals(oldName) || !s.camera.password.equals(oldPwd)) {
                return ERR_USR_OR_PWD;
            }
            if (newName.isEmpty() || newPwd.isEmpty()) {
                return ERR_FAIL;
            }
            s.camera.user = s.user = newName;
            s.camera.password = s.password = newPwd;
        }
        return OK;
    }

    // the next event the camera sent to this session
    public static int GetEvent(int handle, FosEvet_Data event) {
        if (watching(handle) == null) {
            return ERR_HANDLE;
        }
        FosEvet_Data next = SimLive.nextEvent(handle);
        if (next == null) {
            return ERR_NO_DATA;
        }
        event.id = next.id;
        event.data = next.data;
        return OK;
    }

    // echo-cancelled full-duplex sound: the two loops run until AecQuit
    public static void AecSetHandle(int handle) {
        synchronized (SimLive.aecLock) {
            aecGeneration++;
        }
    }

    public static void AecRunAlTalk() {
        aecLoop();
    }

    public static void AecSendTalkData() {
        aecLoop();
    }

    /**
     * No sound is processed by either loop in this stub, unlike the native SDK's echo-cancelling
     * loops. Each caller only remembers the generation that AecSetHandle last set, then waits on
     * aecLock until AecQuit raises aecQuitGeneration to that generation, or until its thread is
     * interrupted.
     */
    private static void aecLoop() {
        synchronized (SimLive.aecLock) {
            int generation = aecGeneration;
            while (aecQuitGeneration < generation) {
                try {
                    SimLive.aecLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static void AecQuit() {
        synchronized (SimLive.aecLock) {
            aecQuitGeneration = aecGeneration;
            SimLive.aecLock.notifyAll();
        }
    }

    /**
     * These four calls only set the aecTalk and aecAudio flags in SimLive; no sound channel is
     * opened or closed here, unlike in the native SDK.
     */
    public static void AecOpenTalk() {
        SimLive.aecTalk = true;
    }

    public static void AecCloseTalk() {
        SimLive.aecTalk = false;
    }

    public static void AecOpenAudio() {
        SimLive.aecAudio = true;
    }

    public static void AecCloseAudio() {
        SimLive.aecAudio = false;
    }

    // For tests: what the camera with that uid is doing now, as "key=value" words.
    public static String CameraState(String uid) {
        SimCamera camera = SimCamera.find(uid, null, 0);
        return camera == null ? "" : SimLive.of(camera).describe(camera);
    }

    // ---- the camera settings' calls: the handle's state, Wi-Fi, Dropbox ----

    // 2 while the handle is logged in, 0 otherwise; type: 0 reached on the LAN, 1 through the cloud
    public static synchronized int CheckHandle(int handle, Integer type) {
        Session session = sessions.get(handle);
        if (session == null || !session.loggedIn) {
            return 0;
        }
        SimLive.put(type, session.camera.lan ? 0 : 1);
        return 2;
    }

    // moves the camera onto the network; an open network (encryptType 0) takes no password
    public static int SetWifiSetting(int handle, WifiSetting setting, int timeout) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        return s.camera.joinWifi(decode(setting.ssid), setting.encryptType == 0 ? "" : setting.psk) ? OK : ERR_FAIL;
    }

    public static int GetCloudConfig(int handle, int timeout, FosCloudConfig config) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        SimDropbox dropbox = SimDropbox.of(s.camera);
        synchronized (dropbox) {
            config.enable = dropbox.enable;
            config.quota = dropbox.quota;
            config.used = dropbox.used;
            config.state = dropbox.state;
        }
        config.authUrl = SimDropbox.service() + "/dropbox/authorize?uid=" + s.camera.uid;
        return OK;
    }

    // the camera sends its recordings to Dropbox from its SD card: it refuses without one
    public static int SetCloudConfig(int handle, int enable, int timeout) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        if (enable == 1 && SimDropbox.sdError(s.camera) == -1) {
            return ERR_FAIL;
        }
        SimDropbox dropbox = SimDropbox.of(s.camera);
        synchronized (dropbox) {
            dropbox.enable = enable == 1 ? 1 : 0;
        }
        return OK;
    }

    // records onto the SD card; sdError: 0, or -1 no card, -3 no space, -5 recording now
    public static int SetSDCardRecordPath(int handle, int timeout, Integer sdError) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        int error = SimDropbox.sdError(s.camera);
        SimLive.put(sdError, error);
        if (error != 0) {
            return ERR_FAIL;
        }
        SimDropbox dropbox = SimDropbox.of(s.camera);
        synchronized (dropbox) {
            dropbox.recordPath = 1;
        }
        return OK;
    }

    // the camera trades the authorization code for its Dropbox token
    public static int SetDropboxToken(int handle, String authCode, int timeout) {
        Session s = watching(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        return SimDropbox.of(s.camera).authorize(s.camera.uid, authCode) ? OK : ERR_FAIL;
    }
}
