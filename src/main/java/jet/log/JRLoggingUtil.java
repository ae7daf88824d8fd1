package jet.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import com.mirevo.util.JRLog;

/**
 * The per-thread diagnostic context (NDC) put before each log line, and the log file.
 */
public class JRLoggingUtil {
    private static final ThreadLocal<String> ndc = new ThreadLocal<String>();

    public static String getNDC() {
        return ndc.get();
    }

    public static void setNDC(String key) {
        ndc.set(key);
    }

    /** Writes the log to the file (appending) instead of standard error. */
    public static void configLog(String logFile) {
        try {
            JRLog.setOutput(new PrintStream(new FileOutputStream(logFile, true), true));
        } catch (IOException e) {
            JRLog.error(1, "log file " + logFile, e);
        }
    }
}
