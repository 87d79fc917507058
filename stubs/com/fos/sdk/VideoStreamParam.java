/* Part of the camera SDK stand-in: the parameters of one of the camera's video streams. */
package com.fos.sdk;

public class VideoStreamParam {
    public int streamType;
    public int resolution;
    public int bitRate;
    public int frameRate;
    public int GOP;
}
