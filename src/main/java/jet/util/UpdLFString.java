package jet.util;

/**
 * Turns the escapes a user may type in a delimiter (\n, \r, \t, \\) into the characters.
 */
public class UpdLFString {
    public static String getUpdString(String s) {
        // Without a backslash the same string comes back; null comes back as null.
        if (s == null || s.indexOf('\\') < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash before any other character, or at the end, is kept as typed.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                int k = "nrt\\".indexOf(n);
                if (k >= 0) {
                    // Typed a\tb becomes a, a tab and b.
                    sb.append("\n\r\t\\".charAt(k));
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
