/*
 * Part of the camera SDK stand-in: what a simulated camera does while it is watched. Each camera
 * keeps its settings (mirror, flip, presets, cruise, infrared, volume, music, streams, lights) and
 * tells every session logged in to it about a change through an event; each session keeps its own
 * video, audio, talk and recording. Video frames are black, audio is silence, a snapshot or a
 * recording writes a file.
 */
package com.fos.sdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SimLive {
    static final int FRAME_WIDTH = 64;
    static final int FRAME_HEIGHT = 36;
    // bytes a recording grows by per frame
    static final int RECORD_CHUNK = 8192;

    // the settings of one camera
    int mirror;
    int flip;
    List<String> presets = new ArrayList<String>();
    List<String> cruises = new ArrayList<String>();
    String cruising = "";
    String position = "";
    // 0 auto, 1 manual, 2 schedule; the LED when manual
    int irMode;
    boolean irOn;
    // the hours of the infrared schedule, none until set on the camera
    String irSchedule = "";
    int volume = 50;
    MusicPlayStateInfo music = new MusicPlayStateInfo();
    int mainStreamType;
    VideoStreamParam[] streams = new VideoStreamParam[4];
    int led = 1;
    int nightLight;
    // the direction the head moves in (-1 still), the zoom and focus commands running (2 none)
    int ptzMoving = -1;
    int zoom = 2;
    int focus = 2;
    // the sessions of this camera that have the talk channel or the audio open
    int talkers;
    long talkBytes;

    // what one session has open
    static class Stream {
        boolean video;
        int videoStream;
        boolean audio;
        boolean talk;
        String recordPath;
        FileOutputStream record;
        LinkedList<FosEvet_Data> events = new LinkedList<FosEvet_Data>();
    }

    private static final Map<SimCamera, SimLive> cameras = new HashMap<SimCamera, SimLive>();
    private static final Map<Integer, Stream> streamsOf = new HashMap<Integer, Stream>();
    private static final Map<Integer, SimCamera> cameraOf = new HashMap<Integer, SimCamera>();
    static final Object aecLock = new Object();
    static volatile boolean aecTalk;
    static volatile boolean aecAudio;

    SimLive(SimCamera camera) {
        presets.add("TopMost");
        presets.add("BottomMost");
        presets.add("LeftMost");
        presets.add("RightMost");
        cruises.add("Vertical");
        cruises.add("Horizontal");
        music.musicTotal = 3;
        music.mode = 3;
        music.listName = "default";
        for (int i = 0; i < streams.length; i++) {
            streams[i] = new VideoStreamParam();
            streams[i].streamType = i;
            streams[i].resolution = i == 0 ? 0 : 3;
            streams[i].bitRate = i == 0 ? 1048576 : 524288;
            streams[i].frameRate = i == 0 ? 25 : 15;
            streams[i].GOP = streams[i].frameRate * 2;
        }
    }

    static synchronized SimLive of(SimCamera camera) {
        SimLive live = cameras.get(camera);
        if (live == null) {
            live = new SimLive(camera);
            cameras.put(camera, live);
        }
        return live;
    }

    static synchronized Stream stream(int handle, SimCamera camera) {
        Stream s = streamsOf.get(handle);
        if (s == null) {
            s = new Stream();
            streamsOf.put(handle, s);
            cameraOf.put(handle, camera);
        }
        return s;
    }

    // a change of the camera's settings, told to every session watching it
    static synchronized void event(SimCamera camera, int id, String xml) {
        byte[] bytes;
        try {
            bytes = xml.getBytes("GB2312");
        } catch (IOException e) {
            bytes = xml.getBytes();
        }
        for (Map.Entry<Integer, SimCamera> e : cameraOf.entrySet()) {
            if (e.getValue() == camera) {
                FosEvet_Data data = new FosEvet_Data();
                data.id = id;
                data.data = bytes;
                LinkedList<FosEvet_Data> queue = streamsOf.get(e.getKey()).events;
                queue.add(data);
                if (queue.size() > 64) {
                    queue.removeFirst();
                }
            }
        }
    }

    synchronized String describe(SimCamera camera) {
        int audio = 0;
        for (Map.Entry<Integer, SimCamera> e : cameraOf.entrySet()) {
            if (e.getValue() == camera && streamsOf.get(e.getKey()).audio) {
                audio++;
            }
        }
        VideoStreamParam main = streams[0];
        return "user=" + camera.user + " password=" + camera.password + " mirror=" + mirror + " flip=" + flip
                + " irMode=" + irMode + " irOn=" + irOn + " volume=" + volume + " playing=" + music.isPlaying
                + " song=" + music.index + " mainStream=" + mainStreamType + " resolution=" + main.resolution
                + " bitRate=" + main.bitRate + " frameRate=" + main.frameRate + " presets=" + join(presets)
                + " position=" + position + " cruising=" + cruising + " ptz=" + ptzMoving + " zoom=" + zoom
                + " focus=" + focus + " talkers=" + talkers + " listeners=" + audio + " talkBytes=" + talkBytes + " ";
    }

    static synchronized int videoStreams(SimCamera camera) {
        int n = 0;
        for (Map.Entry<Integer, SimCamera> e : cameraOf.entrySet()) {
            if (e.getValue() == camera && streamsOf.get(e.getKey()).video) {
                n++;
            }
        }
        return n;
    }

    static synchronized FosEvet_Data nextEvent(int handle) {
        Stream s = streamsOf.get(handle);
        return s == null ? null : s.events.poll();
    }

    static String join(List<String> names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('&');
        }
        return text.toString();
    }

    void fill(ResetPointList list, int result) {
        list.result = result;
        list.pointCnt = presets.size();
        list.pointName = presets.toArray(new String[0]);
    }

    String irXml() {
        return "<mode>" + irMode + "</mode><state>" + (irOn ? 0 : 1) + "</state>";
    }

    // one frame of the session's video: black, and the recording grows by it
    static int frame(Stream s, SimCamera camera, FosDec_Data frame) {
        if (!s.video) {
            return FosSdkJNI.ERR_NO_DATA;
        }
        frame.width = FRAME_WIDTH;
        frame.height = FRAME_HEIGHT;
        frame.len = FRAME_WIDTH * FRAME_HEIGHT * 4;
        frame.data = new byte[frame.len];
        for (int i = 3; i < frame.len; i += 4) {
            frame.data[i] = (byte) 0xff;
        }
        synchronized (SimLive.class) {
            if (s.record != null) {
                try {
                    if (new java.io.File(s.recordPath).getAbsoluteFile().getParentFile().getUsableSpace()
                            < Long.getLong("fos.minFreeSpace", 0)) {
                        throw new IOException("no space left");
                    }
                    s.record.write(new byte[RECORD_CHUNK]);
                    s.record.flush();
                } catch (IOException e) {
                    closeRecord(s);
                    event(camera, FosEvet_Data.RECORD_NO_SPACE, "<result>1</result>");
                }
            }
        }
        return FosSdkJNI.OK;
    }

    static void closeRecord(Stream s) {
        if (s.record != null) {
            try {
                s.record.close();
            } catch (IOException e) {
                // the file stays as far as it was written
            }
            s.record = null;
        }
    }

    // The SDK writes its results into Integer objects the caller made: the stand-in sets the
    // object's value field through sun.misc.Unsafe (java.base is not open to reflection).
    private static Object unsafe;
    private static long valueOffset;

    static void put(Integer out, int value) {
        try {
            if (unsafe == null) {
                Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                f.setAccessible(true);
                Object u = f.get(null);
                valueOffset = (Long) u.getClass().getMethod("objectFieldOffset", Field.class)
                        .invoke(u, Integer.class.getDeclaredField("value"));
                unsafe = u;
            }
            unsafe.getClass().getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, out, valueOffset, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
