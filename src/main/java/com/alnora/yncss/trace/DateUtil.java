/*
 * Gives the current wall-clock time in milliseconds since the epoch.
 */
package com.alnora.yncss.trace;

public class DateUtil {

    public static long getMillis() {
        return System.currentTimeMillis();
    }
}
