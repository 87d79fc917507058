/*
 * Four modes, whose ordinals run from 0 to 3 in the declared order.
 */
package com.zendevo.cloudipc.model;

// The night vision modes: the LED off or on by hand, by the light sensor, or by the schedule.
public enum IrMode {
    CLOSE, OPEN, AUTO, SCHEDULE
}
