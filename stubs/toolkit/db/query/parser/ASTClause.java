// Small replacement of an outside SQL and connection toolkit that can't be had: one clause of a parsed SELECT statement: its keyword and its text.
package toolkit.db.query.parser;

public class ASTClause implements Node {
    private final String keyword;
    private final String text;
    Node parent;

    public ASTClause(String keyword, String text) {
        this.keyword = keyword;
        this.text = text;
    }

    /** SELECT, FROM, WHERE, GROUP BY, HAVING or ORDER BY. */
    public String getKeyword() {
        return keyword;
    }

    /** The clause's text without its keyword. */
    public String getText() {
        return text;
    }

    public Node jjtGetParent() {
        return parent;
    }

    public int jjtGetNumChildren() {
        return 0;
    }

    public Node jjtGetChild(int i) {
        throw new ArrayIndexOutOfBoundsException(i);
    }

    public String toString() {
        return keyword + " " + text;
    }
}
