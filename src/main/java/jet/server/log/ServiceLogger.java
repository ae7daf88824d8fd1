package jet.server.log;

import com.mirevo.util.JRLog;

/**
 * The server services' log, written through the engine's log: errors at level 1 to 3 (default 2),
 * debug messages at trace levels 4 to 7 (default 6).
 */
public class ServiceLogger {
    public static void logError(Throwable t) {
        logError(t, 2);
    }

    public static void logError(Throwable t, int level) {
        // Levels outside 1 to 3 are clamped: 0 becomes 1 and 5 becomes 3.
        JRLog.error(Math.max(1, Math.min(level, 3)), String.valueOf(t), t);
    }

    public static void logError(String msg) {
        JRLog.error(2, msg);
    }

    public static void logDebug(String msg) {
        logDebug(msg, 6);
    }

    public static void logDebug(String msg, int level) {
        // The trace level is passed as given and not clamped.
        JRLog.trace(level, msg);
    }

    public static void logDebug(int id, String arg, int level) {
        JRLog.trace(level, id, arg);
    }

    public static void print(String msg) {
        JRLog.trace(6, msg);
    }
}
