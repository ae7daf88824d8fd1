package com.mirevo.util;

/**
 * Log of the page-report web renderer; it writes through JRLog.
 */
public class JDLog {
    /**
     * Both calls go straight to JRLog, so they share its trace level and stream.
     */
    public static boolean isTrace(int level) {
        return JRLog.isTrace(level);
    }

    public static void trace(int level, Object msg) {
        JRLog.trace(level, msg);
    }
}
