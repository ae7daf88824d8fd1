/*
 * Every message is checked against one of two static thresholds and then goes through the single
 * synchronized write method. That method builds one line from these parts in order: the getNDC
 * text in brackets when there is one, a kind tag ("E" or "T" plus the level, or "P"), the calling
 * thread's indent, then "#id" and the message text. A throwable's stack trace, when given, follows
 * the line. Nesting is kept per thread, so calls to indent and deIndent must be paired on the same
 * thread.
 */
package com.mirevo.util;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * The engine's log: error messages of levels 1 (fatal) to 3 and trace messages of levels 5 to 7,
 * each written to standard error (or the stream set) when its level is on. Messages carry their
 * number and arguments; the message texts are not part of the product. Levels come from the
 * system properties jrlog.error (default 3) and jrlog.trace (default 0, off).
 */
public class JRLog {
    /**
     * Both thresholds are read once, when the class loads. A lower number is more severe, so the
     * default of 3 shows levels 1, 2 and 3.
     */
    private static int errorLevel = Integer.getInteger("jrlog.error", 3).intValue();
    /**
     * At 0, every trace call whose level is 1 or more is skipped. setTraceLevel changes this while
     * running.
     */
    private static int traceLevel = Integer.getInteger("jrlog.trace", 0).intValue();
    private static PrintStream out = System.err;
    /**
     * Null means no nesting. Each open block adds two spaces.
     */
    private static final ThreadLocal<String> indent = new ThreadLocal<String>();

    public static boolean isError(int level) {
        // A level passes when it is at or below the threshold. For example, with error level 2,
        // isError(2) is true and isError(3) is false.
        return level <= errorLevel;
    }

    public static boolean isTrace(int level) {
        return level <= traceLevel;
    }

    /** Whether the most detailed trace is on. */
    public static boolean isAd() {
        return isTrace(7);
    }

    public static void setTraceLevel(int level) {
        traceLevel = level;
    }

    public static synchronized void setOutput(PrintStream ps) {
        out = ps == null ? System.err : ps;
    }

    /**
     * An id of -1 means "no message number", and write then prints only the message text.
     */
    public static void trace(int level, Object msg) {
        if (isTrace(level)) {
            write("T" + level, -1, msg, null);
        }
    }

    public static void trace(int level, Object msg, Throwable t) {
        if (isTrace(level)) {
            write("T" + level, -1, msg, t);
        }
    }

    public static void trace(int level, int id) {
        if (isTrace(level)) {
            write("T" + level, id, null, null);
        }
    }

    public static void trace(int level, int id, Object args) {
        if (isTrace(level)) {
            write("T" + level, id, args, null);
        }
    }

    public static void trace(int level, int id, Object args, Throwable t) {
        if (isTrace(level)) {
            write("T" + level, id, args, t);
        }
    }

    public static void error(int level, Object msg) {
        if (isError(level)) {
            write("E" + level, -1, msg, null);
        }
    }

    public static void error(int level, Object msg, Throwable t) {
        if (isError(level)) {
            write("E" + level, -1, msg, t);
        }
    }

    public static void error(int level, int id) {
        if (isError(level)) {
            write("E" + level, id, null, null);
        }
    }

    public static void error(int level, int id, Object args) {
        if (isError(level)) {
            write("E" + level, id, args, null);
        }
    }

    public static void error(int level, int id, Object args, Throwable t) {
        if (isError(level)) {
            write("E" + level, id, args, t);
        }
    }

    /**
     * print is not gated by any level, so it is always written, tagged "P".
     */
    public static void print(Object msg) {
        write("P", -1, msg, null);
    }

    /** Opens a nested block of the trace, named by label. */
    public static void indent(String label) {
        // The opening line is written before the indent grows, so "{" lines up with the enclosing
        // level and the block's lines sit two spaces deeper.
        if (isTrace(5)) {
            write("T5", -1, "{ " + label, null);
        }
        String s = indent.get();
        indent.set(s == null ? "  " : s + "  ");
    }

    public static void deIndent(String label) {
        String s = indent.get();
        // Shrinking happens before the closing line is written, so "}" lines up with its "{". An
        // unmatched call leaves the indent null instead of failing.
        indent.set(s == null || s.length() < 2 ? null : s.substring(2));
        if (isTrace(5)) {
            write("T5", -1, "} " + label, null);
        }
    }

    private static String text(Object o) {
        // Arrays such as message arguments print element by element, for example {"a", 2} gives
        // "[a, 2]". Anything else goes through String.valueOf, so null prints as "null".
        if (o instanceof Object[]) {
            return Arrays.deepToString((Object[]) o);
        }
        return String.valueOf(o);
    }

    /**
     * This is synchronized on the same lock as setOutput, so lines and stack traces from different
     * threads do not interleave.
     */
    private static synchronized void write(String kind, int id, Object msg, Throwable t) {
        StringBuffer b = new StringBuffer();
        String ndc = jet.log.JRLoggingUtil.getNDC();
        if (ndc != null) {
            b.append('[').append(ndc).append("] ");
        }
        b.append(kind).append(' ');
        String in = indent.get();
        if (in != null) {
            b.append(in);
        }
        // For example, error(2, 17, new Object[]{"x"}) writes "E2 #17 [x]".
        if (id != -1) {
            b.append('#').append(id);
            if (msg != null) {
                b.append(' ');
            }
        }
        // A Throwable passed as the message with no separate throwable is moved to t, so its stack
        // trace is printed. With no id, the line then reads "null".
        if (msg instanceof Throwable && t == null) {
            t = (Throwable) msg;
            msg = null;
        }
        // With an id and no arguments, only "#id" appears. With no id, the text is always written.
        if (msg != null || id == -1) {
            b.append(text(msg));
        }
        out.println(b);
        if (t != null) {
            t.printStackTrace(out);
        }
    }
}
