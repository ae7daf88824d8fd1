// Small replacement of an outside SQL and connection toolkit that can't be had: splits a SELECT statement into its top-level clauses.
package toolkit.db.query.parser;

public class QueryParser {
    private static final String[] KEYWORDS = {"SELECT", "FROM", "WHERE", "GROUP BY", "HAVING", "ORDER BY"};

    /**
     * Parses a single SELECT statement: clause keywords count only outside parentheses, string
     * literals and quoted names, and must come in SQL order.
     */
    public static Node parse(String sql) throws ParseException {
        String s = sql == null ? "" : sql.trim();
        if (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        ASTQueryStatement st = new ASTQueryStatement();
        int depth = 0, last = -1, start = -1, n = s.length();
        String kw = null;
        for (int i = 0; i <= n; i++) {
            int k = -1;
            if (i < n) {
                char c = s.charAt(i);
                if (c == '\'' || c == '"' || c == '`') {
                    int e = s.indexOf(c, i + 1);
                    if (e < 0) {
                        throw new ParseException("Unclosed quote at " + i);
                    }
                    i = e;
                    continue;
                }
                if (c == '(' || c == ')') {
                    depth += c == '(' ? 1 : -1;
                    if (depth < 0) {
                        throw new ParseException("Unbalanced parenthesis at " + i);
                    }
                    continue;
                }
                if (depth > 0 || (i > 0 && Character.isLetterOrDigit(s.charAt(i - 1)))) {
                    continue;
                }
                String m = s.substring(i, Math.min(n, i + 30)).toUpperCase().replaceFirst("^(\\w+)\\s+BY\\b", "$1 BY");
                for (int j = last + 1; j < KEYWORDS.length && k < 0; j++) {
                    String w = KEYWORDS[j];
                    if (m.startsWith(w) && (m.length() == w.length() || !Character.isLetterOrDigit(m.charAt(w.length())))) {
                        k = j;
                    }
                }
                if (k < 0) {
                    if (i == 0) {
                        throw new ParseException("Not a SELECT statement");
                    }
                    continue;
                }
            } else if (depth != 0) {
                throw new ParseException("Unbalanced parenthesis");
            }
            if (kw != null) {
                String text = s.substring(start, i).trim();
                st.add("WHERE".equals(kw) ? new ASTWhereClause(text) : new ASTClause(kw, text));
            }
            if (i < n) {
                kw = KEYWORDS[k];
                last = k;
                int e = i + kw.length();
                if (kw.endsWith(" BY")) {
                    e = s.toUpperCase().indexOf("BY", i + kw.indexOf(' ')) + 2;
                }
                start = e;
                i = e - 1;
            }
        }
        if (st.jjtGetNumChildren() < 2) {
            throw new ParseException("A SELECT statement needs a FROM clause");
        }
        return st;
    }
}
