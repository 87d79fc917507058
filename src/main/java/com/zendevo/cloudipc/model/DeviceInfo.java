package com.zendevo.cloudipc.model;

// The Ambarella bits of the watched camera's product information (-1 when it sent none).
public class DeviceInfo {
    private int ambarellaBit1;
    private int ambarellaBit2;
    private int ambarellaBit4;

    public void setAmbarellaBit1(int bit) {
        ambarellaBit1 = bit;
    }

    public void setAmbarellaBit2(int bit) {
        ambarellaBit2 = bit;
    }

    public void setAmbarellaBit4(int bit) {
        ambarellaBit4 = bit;
    }
}
