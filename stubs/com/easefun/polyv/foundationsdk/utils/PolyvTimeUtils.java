// Stand-in for the Polyv SDK's time formatting.
package com.easefun.polyv.foundationsdk.utils;

import java.util.Locale;

public class PolyvTimeUtils {

    /**
     * A time in ms as "mm:ss", or as "HH:mm:ss" from an hour up.
     */
    public static String generateTime(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
