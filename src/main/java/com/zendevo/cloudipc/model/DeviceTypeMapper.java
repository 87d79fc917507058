package com.zendevo.cloudipc.model;

// The app's device types. A camera reports its type in LAN discovery in the same numbering.
public enum DeviceTypeMapper {
    H264(0), MJ(1);

    private final int value;

    DeviceTypeMapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // the app's device type of the type a discovered camera reports; H264 for an unknown one
    public static int toDeviceType(int nodeType) {
        for (DeviceTypeMapper type : values()) {
            if (type.value == nodeType) {
                return type.value;
            }
        }
        return H264.value;
    }
}
