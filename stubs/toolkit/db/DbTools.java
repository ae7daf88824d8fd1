// Small replacement of an outside SQL and connection toolkit that can't be had: finds parameter and mapping names in SQL text and quotes names.
package toolkit.db;

import java.util.Vector;

public class DbTools {
    /** Names the engine fills at run time; they can't name a catalog object. */
    public static final String[] SPECIAL_FIELDS = {"User", "UserName", "Role", "Group", "Date", "Time"};

    /** The index of name in SPECIAL_FIELDS (ignoring case), or -1. */
    public static int isSpecialField(String name) {
        for (int i = 0; name != null && i < SPECIAL_FIELDS.length; i++) {
            if (SPECIAL_FIELDS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The name quoted with the database's quote character when it needs quoting. */
    static String quote(String name, SqlSupportInfo si) {
        String q = si == null ? null : si.getQuoteChar();
        if (name == null || q == null || q.trim().length() == 0) {
            return name;
        }
        boolean plain = name.length() > 0 && Character.isJavaIdentifierStart(name.charAt(0));
        for (int i = 0; plain && i < name.length(); i++) {
            plain = Character.isLetterOrDigit(name.charAt(i)) || name.charAt(i) == '_';
        }
        return plain ? name : q + name + q;
    }

    private static int skipLiteral(CharSequence s, int i) {
        char q = s.charAt(i);
        for (i++; i < s.length(); i++) {
            if (s.charAt(i) == q) {
                if (i + 1 < s.length() && s.charAt(i + 1) == q) {
                    i++;
                } else {
                    return i + 1;
                }
            }
        }
        return i;
    }

    /** Reads a name at i: an identifier, or text in the quote q; returns {name, end} or null. */
    private static Object[] nameAt(CharSequence s, int i, char q) {
        if (i < s.length() && s.charAt(i) == q) {
            int e = i + 1;
            while (e < s.length() && s.charAt(e) != q) {
                e++;
            }
            return e < s.length() ? new Object[] {s.subSequence(i + 1, e).toString(), Integer.valueOf(e + 1)} : null;
        }
        int e = i;
        while (e < s.length() && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_') && !(e == i && Character.isDigit(s.charAt(e)))) {
            e++;
        }
        return e > i ? new Object[] {s.subSequence(i, e).toString(), Integer.valueOf(e)} : null;
    }

    /**
     * The mapping names in SQL text: @name, @"name" and `name`, outside string literals, each
     * once, in order.
     */
    public static Vector getMappingNamesInRawSql(String sql) {
        Vector v = new Vector();
        for (int i = 0; sql != null && i < sql.length();) {
            char c = sql.charAt(i);
            Object[] n = null;
            if (c == '\'') {
                i = skipLiteral(sql, i);
                continue;
            } else if (c == '@') {
                n = nameAt(sql, i + 1, '"');
            } else if (c == '`') {
                n = nameAt(sql, i, '`');
            }
            if (n == null) {
                i++;
                continue;
            }
            if (!v.contains(n[0])) {
                v.addElement(n[0]);
            }
            i = ((Integer) n[1]).intValue();
        }
        return v;
    }

    /**
     * Takes the first parameter (@name, @"name" or :name, outside string literals) from sql: the
     * text before it is appended to before, sql keeps what follows it. Returns the name, or null
     * (leaving sql whole) when there is none.
     */
    public static String getFirstParameterNameInString(StringBuffer sql, StringBuffer before) {
        for (int i = 0; i < sql.length();) {
            char c = sql.charAt(i);
            if (c == '\'') {
                i = skipLiteral(sql, i);
                continue;
            }
            if ((c == '@' || c == ':') && (c == '@' || i == 0 || sql.charAt(i - 1) != ':')) {
                Object[] n = nameAt(sql, i + 1, '"');
                if (n != null && !(c == ':' && Character.isDigit(((String) n[0]).charAt(0)))) {
                    before.append(sql.substring(0, i));
                    sql.delete(0, ((Integer) n[1]).intValue());
                    return (String) n[0];
                }
            }
            i++;
        }
        return null;
    }
}
