/* Part of the camera SDK stand-in: what a camera model can do (1 = has it). */
package com.fos.sdk;

public class ProductAllInfo {
    public int audioFlag;
    public int talkFlag;
    public int ptFlag;
    public int zoomFlag;
    public int focusFlag;
    public int presetFlag;
    public int cruiseFlag;
    public int irFlag;
    public int musicFlag;
    public int flipFlag;
    public int uhdFlag;
    public int ledFlag;
    public int nightLightFlag;
}
