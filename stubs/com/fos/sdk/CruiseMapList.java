/* Part of the camera SDK stand-in: a camera's cruise routes. */
package com.fos.sdk;

public class CruiseMapList {
    public int cruiseMapCnt;
    public String[] cruiseMapName;
}
