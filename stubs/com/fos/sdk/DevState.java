/* Part of the camera SDK stand-in: the device state a camera reports (only stored by the app). */
package com.fos.sdk;

public class DevState {
    public int infraLedState;
    public int volume;
}
