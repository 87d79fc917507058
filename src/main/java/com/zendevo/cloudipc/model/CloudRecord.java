/*
 * A recording's start and end bounds, both 0 until set. compare reads only the two records passed
 * to it, never this object's own fields.
 */
package com.zendevo.cloudipc.model;

import java.util.Comparator;

// One cloud recording of a camera: its start and end, in epoch seconds. As a Comparator it orders
// records by their start.
public class CloudRecord implements Comparator<CloudRecord> {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int compare(CloudRecord a, CloudRecord b) {
        // Compares explicitly rather than subtracting, since a difference of two longs cast to int
        // could change sign. For example, starts of 100 and 200 give -1, and equal starts give 0.
        return a.startTime < b.startTime ? -1 : (a.startTime == b.startTime ? 0 : 1);
    }
}
