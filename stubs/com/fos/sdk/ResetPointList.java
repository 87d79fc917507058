/* Part of the camera SDK stand-in: a camera's preset points after a preset call. */
package com.fos.sdk;

public class ResetPointList {
    // 0 done; 3 the point is the start point; 4 the point is in a cruise
    public int result;
    public int pointCnt;
    public String[] pointName;
}
