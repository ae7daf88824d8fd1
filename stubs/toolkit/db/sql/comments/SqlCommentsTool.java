// Small replacement of an outside SQL and connection toolkit that can't be had: strips comments from SQL text.
package toolkit.db.sql.comments;

public class SqlCommentsTool {
    /** The SQL without line comments (--) and block comments; string literals and quoted names stay. */
    public static String removeComments(String sql) {
        if (sql == null) {
            return null;
        }
        StringBuffer b = new StringBuffer();
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int e = sql.indexOf(c, i + 1);
                e = e < 0 ? n - 1 : e;
                b.append(sql, i, e + 1);
                i = e;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                while (i < n && sql.charAt(i) != '\n') {
                    i++;
                }
                if (i < n) {
                    b.append('\n');
                }
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int e = sql.indexOf("*/", i + 2);
                i = e < 0 ? n : e + 1;
                b.append(' ');
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
