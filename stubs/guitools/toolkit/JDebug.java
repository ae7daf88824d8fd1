// Small replacement of an outside GUI toolkit that can't be had: debug trace output, level from the system property jdebug.level.
package guitools.toolkit;

public class JDebug {
    private static int level = Integer.getInteger("jdebug.level", 0).intValue();

    public static int getDebugLevel() {
        return level;
    }

    public static void setDebugLevel(int l) {
        level = l;
    }

    /** Prints a trace message when its level is within the debug level. */
    public static void OUTMSG(String title, String from, String msg, int msgLevel) {
        if (msgLevel <= level) {
            System.err.println(title + " [" + from + "]: " + msg);
        }
    }

    public static void WARNING(Exception e) {
        if (level != 0) {
            e.printStackTrace();
        }
    }
}
