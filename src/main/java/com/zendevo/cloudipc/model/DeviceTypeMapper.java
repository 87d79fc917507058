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
}
