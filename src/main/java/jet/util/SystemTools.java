package jet.util;

/**
 * Facts about the system the program runs on.
 */
public class SystemTools {
    /**
     * True for any os.name starting with "windows" in any case. A missing property gives false. It
     * is read once, when the class loads.
     */
    public static final boolean isWinNT = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
}
