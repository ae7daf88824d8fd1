// Small replacement of an outside SQL and connection toolkit that can't be had: a parsed SELECT statement; its children are its clauses in order.
package toolkit.db.query.parser;

import java.util.Vector;

public class ASTQueryStatement implements Node {
    private final Vector children = new Vector();

    void add(ASTClause c) {
        c.parent = this;
        children.addElement(c);
    }

    public Node jjtGetParent() {
        return null;
    }

    public int jjtGetNumChildren() {
        return children.size();
    }

    public Node jjtGetChild(int i) {
        return (Node) children.elementAt(i);
    }
}
