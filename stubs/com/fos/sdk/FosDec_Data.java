/* Part of the camera SDK stand-in: one decoded video frame (RGBA) or one block of audio (PCM). */
package com.fos.sdk;

public class FosDec_Data {
    public int width;
    public int height;
    public int len;
    public byte[] data;
}
