/* Part of the camera SDK stand-in: one event a camera sends, its kind and its XML text. */
package com.fos.sdk;

public class FosEvet_Data {
    // the kinds of events
    public static final int MIRROR_FLIP = 1;
    public static final int VOLUME = 2;
    public static final int INFRA_LED = 3;
    public static final int PRESET_LIST = 4;
    public static final int CRUISE_LIST = 5;
    public static final int STREAM_TYPE = 6;
    public static final int VIDEO_STREAM_PARAM = 7;
    public static final int RECORD_NO_SPACE = 8;
    public static final int RECORD_COMPLETE = 9;

    public int id;
    public byte[] data = new byte[0];
}
