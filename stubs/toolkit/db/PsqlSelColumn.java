// Small replacement of an outside SQL and connection toolkit that can't be had: a selected column of a query: a table column or a computed expression, with its search conditions.
package toolkit.db;

import java.util.Vector;

public class PsqlSelColumn extends PsqlColumn {
    public PsqlTable table;
    public String sTableName;
    public String corr;
    /** The expression of a computed column; null for a plain column. */
    public String sExpression;
    /** Conditions on this column (SQL text, such as "> 5"), joined with AND. */
    public Vector vConditions = new Vector();
    public boolean array;
    private boolean hide;
    private boolean notResolved;

    public PsqlSelColumn() {
    }

    public PsqlSelColumn(PsqlTable table, PsqlColumn col) {
        super(col.name, col.mappingName, col.type, col.precision, col.scale, col.nullable);
        this.table = table;
        this.sTableName = table.getMappingName();
    }

    public PsqlTable getPsqlTable() {
        return table;
    }

    public boolean isCompCol() {
        return sExpression != null;
    }

    public boolean getArray() {
        return array;
    }

    public Vector getConditionsVector() {
        return vConditions;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /** True when the column's table or field could not be found. */
    public boolean isNotResolved() {
        return notResolved;
    }

    public void setNotResolved(boolean b) {
        notResolved = b;
    }

    /** The column as written in a select list or condition. */
    public String toSQL(SqlSupportInfo si) {
        if (isCompCol()) {
            return sExpression;
        }
        String t = table == null ? sTableName : table.getCorrelationName() != null ? table.getCorrelationName() : table.getName();
        return (t == null ? "" : DbTools.quote(t, si) + ".") + DbTools.quote(name, si);
    }
}
