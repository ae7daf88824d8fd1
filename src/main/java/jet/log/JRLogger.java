package jet.log;

import java.util.Hashtable;

import com.mirevo.util.JRLog;

/**
 * A named logger over JRLog: errors and warnings at error levels 1 and 3, information at trace
 * level 5, debug at trace level 6.
 */
public class JRLogger {
    private static final Hashtable<String, JRLogger> loggers = new Hashtable<String, JRLogger>();
    private final String name;

    protected JRLogger(String name) {
        this.name = name;
    }

    public static JRLogger getLogger(String name) {
        JRLogger l = loggers.get(name);
        if (l == null) {
            l = new JRLogger(name);
            loggers.put(name, l);
        }
        return l;
    }

    /** Sets the trace level of the log. */
    public static void setDebugLevel(int level) {
        JRLog.setTraceLevel(level);
    }

    /** "title[a, b, ...]" of an array, for log messages. */
    public static String ary(String title, Object[] a) {
        StringBuffer b = new StringBuffer(title).append('[');
        for (int i = 0; a != null && i < a.length; i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(a[i]);
        }
        return b.append(']').toString();
    }

    public boolean isErrorEnabled() {
        return JRLog.isError(1);
    }

    public boolean isWarnEnabled() {
        return JRLog.isError(3);
    }

    public boolean isDebugEnabled() {
        return JRLog.isTrace(6);
    }

    private String text(Object msg) {
        return name + ": " + msg;
    }

    public void error(Object msg) {
        if (msg instanceof Throwable) {
            error("", (Throwable) msg);
        } else {
            JRLog.error(1, text(msg));
        }
    }

    public void error(Object msg, Throwable t) {
        JRLog.error(1, text(msg), t);
    }

    public void warn(Object msg) {
        JRLog.error(3, text(msg));
    }

    public void info(Object msg) {
        JRLog.trace(5, text(msg));
    }

    public void debug(Object msg) {
        if (msg instanceof Throwable) {
            debug("", (Throwable) msg);
        } else {
            JRLog.trace(6, text(msg));
        }
    }

    public void debug(Object msg, Throwable t) {
        JRLog.trace(6, text(msg), t);
    }

    /** Writes a line of information. */
    public void outLine(String line) {
        JRLog.trace(5, text(line));
    }
}
