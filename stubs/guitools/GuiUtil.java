// Small replacement of an outside GUI toolkit that can't be had: small helpers.
package guitools;

public class GuiUtil {
    /** Equality that takes two nulls as equal. */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
