/*
 * Formats a byte rate, using 1024 as the step between units.
 */
package com.zendevo.cloudipc.tools;

import java.util.Locale;

public class FlowFormatter {
    // a data rate in bytes per second, as the live view shows it: "512B/s", "12.3KB/s", "1.5MB/s"
    public static String format(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            // Locale.US keeps the dot as the decimal mark; for example 1536 gives 1.5KB/s and
            // 1572864 gives 1.5MB/s.
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024.0 * 1024.0));
    }
}
