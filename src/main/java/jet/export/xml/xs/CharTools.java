package jet.export.xml.xs;

/**
 * Checks and makes XML names.
 */
public class CharTools {
    private static boolean isStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }

    /** true when the text is an XML name without a namespace prefix */
    public static boolean isValidName(String s) {
        // Names starting with xml in any case are reserved and rejected, as is any colon.
        if (s == null || s.length() == 0 || !isStart(s.charAt(0)) || s.regionMatches(true, 0, "xml", 0, 3))
            return false;
        for (int i = 1; i < s.length(); i++)
            if (!isPart(s.charAt(i)))
                return false;
        return true;
    }

    /** The text made an XML name: other characters become '_', and a bad start is prefixed by '_'. */
    public static String getValidName(String s) {
        if (s == null || s.length() == 0)
            return "_";
        // One extra for a possible leading '_'.
        StringBuilder b = new StringBuilder(s.length() + 1);
        // A reserved start is prefixed, not replaced: "xmlData" gives "_xmlData".
        if (!isStart(s.charAt(0)) || s.regionMatches(true, 0, "xml", 0, 3))
            b.append('_');
        for (int i = 0; i < s.length(); i++)
            b.append(isPart(s.charAt(i)) ? s.charAt(i) : '_');
        return b.toString();
    }
}
