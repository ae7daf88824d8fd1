// Small replacement of an outside SQL and connection toolkit that can't be had: the WHERE clause of a parsed statement.
package toolkit.db.query.parser;

public class ASTWhereClause extends ASTClause {
    public ASTWhereClause(String text) {
        super("WHERE", text);
    }
}
