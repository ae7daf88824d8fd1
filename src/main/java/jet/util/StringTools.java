package jet.util;

/**
 * String tests.
 */
public class StringTools {
    public static boolean nullOrAllSpaces(String s) {
        // trim drops every character up to a space, so "" and "\t\n" both count.
        return s == null || s.trim().length() == 0;
    }
}
