/* Part of the camera SDK stand-in: the state of the camera's lullaby player. */
package com.fos.sdk;

public class MusicPlayStateInfo {
    public int index;
    public int isPlaying;
    public int mode;
    public int musicTotal;
    public String listName = "";
}
