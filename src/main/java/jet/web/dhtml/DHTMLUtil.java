package jet.web.dhtml;

/**
 * Escaping of texts written into DHTML pages.
 */
public class DHTMLUtil {
    /** The text made safe for an attribute value or script string: markup, quotes and backslashes escaped. */
    public static String escape(String s) {
        if (s == null) {
            return null;
        }
        // The 16 spare characters leave room for a few escapes before the buffer grows.
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                // Backslashes are doubled and line breaks written as \n and \r, so a script string
                // stays on one line.
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The text as HTML content: markup escaped, line breaks as <br>, runs of blanks kept. */
    public static String toHtmlString(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\n': sb.append("<br>"); break;
                // Carriage returns are dropped, so a CRLF line break gives one <br>, not two.
                case '\r': break;
                // Only a blank after a blank becomes &nbsp;: "a   b" gives "a &nbsp;&nbsp;b",
                // keeping all three blanks while the line can still wrap at the first.
                case ' ': sb.append(i > 0 && s.charAt(i - 1) == ' ' ? "&nbsp;" : " "); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
