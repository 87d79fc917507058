/*
 * Two families, MJ numbered 0 and H264 numbered 1, plus a lookup that keeps a known number and
 * maps any other number to H264.
 */
package com.zendevo.cloudipc.model;

// The camera model families, by the type number the camera reports.
public enum DeviceTypeMapper {
    MJ(0), H264(1);

    private final int value;

    DeviceTypeMapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // the app's device type of the type a discovered camera reports; H264 for an unknown one
    public static int toDeviceType(int nodeType) {
        // Returns the matched value itself, so the result is 0 or 1. For example, 1 gives 1 and 7
        // also gives 1.
        for (DeviceTypeMapper type : values()) {
            if (type.value == nodeType) {
                return type.value;
            }
        }
        return H264.value;
    }
}
