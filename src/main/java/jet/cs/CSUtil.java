package jet.cs;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Helpers of the scheduler client: reading values of task properties and writing them as script
 * lines (key=value).
 */
public class CSUtil {
    public static final String LINE = "\n";

    /**
     * Surrounding spaces are ignored. Null, text that is not a number, or a value outside int
     * range gives def.
     */
    public static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String s) {
        return getBoolean(s, false);
    }

    /**
     * Only true or yes (any case) and 1 count as true. Any other text that is set, such as "on",
     * is false; only null or blank gives def.
     */
    public static boolean getBoolean(String s, boolean def) {
        if (s == null || s.trim().length() == 0) {
            return def;
        }
        s = s.trim();
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1");
    }

    public static String getDefaultTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** The encoding of URLs the web pages build. */
    public static String getUrlEncoding() {
        // The system property jrs.url.encoding overrides UTF-8.
        return System.getProperty("jrs.url.encoding", "UTF-8");
    }

    /**
     * Adds the line key=value of a property to items, when the property is set; escape writes
     * backslashes and line breaks of the value as \\, \n and \r. With remove the property is taken
     * out of prop.
     */
    public static void appendScript(Vector items, Hashtable prop, String key, boolean escape, boolean remove) {
        Object v = remove ? prop.remove(key) : prop.get(key);
        if (v == null) {
            return;
        }
        String s = v.toString();
        if (escape) {
            // Backslashes are doubled first, so the backslashes added for \n and \r are not
            // doubled again.
            s = s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
        }
        items.addElement(key + "=" + s);
    }
}
