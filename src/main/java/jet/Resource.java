package jet;

/**
 * Facts of the running Java.
 */
public class Resource {
    /** Whether the Java is 1.1 or later. */
    public static boolean isJDK11() {
        String v = System.getProperty("java.specification.version", "1.1");
        // Versions without "1.", such as "17", count as later; a missing property reads as "1.1".
        return !v.startsWith("1.") || v.compareTo("1.1") >= 0;
    }
}
