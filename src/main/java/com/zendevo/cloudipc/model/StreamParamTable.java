/*
 * Each constant pairs a slider band with a rate range. rate turns a slider position into a rate
 * and getValue turns a rate back into a position, and both clamp their input to the entry's range
 * first. Every entry has from < to and min < max, so neither division is ever by zero.
 */
package com.zendevo.cloudipc.model;

// The quality slider (0-100): each band of it maps linearly onto a range of bit rates or frame
// rates of one resolution; getValue gives the slider position of a rate the camera reports.
public enum StreamParamTable {
    UHD_CN_720P(26, 75, 512 * 1024, 2048 * 1024),
    UHD_COM_720P(26, 75, 512 * 1024, 4096 * 1024),
    UHD_360P(0, 25, 128 * 1024, 512 * 1024),
    UHD_1080P(76, 100, 2048 * 1024, 4096 * 1024),
    UHD_720P_FPS(26, 75, 10, 25),
    UHD_360P_FPS(0, 25, 5, 15),
    UHD_1080P_FPS(76, 100, 15, 30),
    HD_CN_720P(50, 100, 512 * 1024, 2048 * 1024),
    HD_CN_360P(0, 49, 128 * 1024, 512 * 1024),
    HD_COM_720P(50, 100, 512 * 1024, 4096 * 1024),
    HD_COM_360P(0, 49, 128 * 1024, 1024 * 1024),
    HD_CN_720P_FPS(50, 100, 10, 25),
    HD_CN_360P_FPS(0, 49, 5, 15),
    HD_COM_720P_FPS(50, 100, 10, 30),
    HD_COM_360P_FPS(0, 49, 5, 20);

    private final int from;
    private final int to;
    private final int min;
    private final int max;

    StreamParamTable(int from, int to, int min, int max) {
        this.from = from;
        this.to = to;
        this.min = min;
        this.max = max;
    }

    private int rate(int position) {
        int p = Math.max(from, Math.min(to, position));
        // The product is computed in long so that a bit-rate span times a position offset cannot
        // overflow int, and the division truncates. Example for HD_CN_720P_FPS: position 80 gives
        // 10 + 15 * 30 / 50 = 19, while position 20 is clamped to 50 and gives 10.
        return min + (int) ((long) (max - min) * (p - from) / (to - from));
    }

    public int getBitRate(int position) {
        return rate(position);
    }

    public int getFrameRate(int position) {
        return rate(position);
    }

    public int getValue(int rate) {
        int r = Math.max(min, Math.min(max, rate));
        // Inverse of rate. For HD_CN_720P_FPS, a rate of 19 gives 50 + 50 * 9 / 15 = 80. Rates
        // outside 10-25 are clamped first, so 40 gives 100.
        return from + (int) ((long) (to - from) * (r - min) / (max - min));
    }
}
