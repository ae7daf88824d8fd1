package com.mirevo.util;

/**
 * Log of the catalog tools; it writes through JRLog.
 */
public class JWLog {
    /**
     * This goes straight to JRLog, so jrlog.error governs both logs.
     */
    public static boolean isError(int level) {
        return JRLog.isError(level);
    }

    public static void error(int level, Object msg) {
        JRLog.error(level, msg);
    }
}
