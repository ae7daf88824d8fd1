// Small replacement of an outside SQL and connection toolkit that can't be had: a node of a parsed SQL statement.
package toolkit.db.query.parser;

public interface Node {
    Node jjtGetParent();

    int jjtGetNumChildren();

    Node jjtGetChild(int i);
}
