// Small replacement of an outside SQL and connection toolkit that can't be had: a join of two table columns in a query model.
package toolkit.db;

import jet.dataengine.api.expression.IExpression;

public class PsqlJoin {
    public static final int INNER = 0;
    public static final int LEFT = 0x4;
    public static final int RIGHT = 0x1;
    public static final int FULL = 0x2;

    public String name;
    private PsqlTable tableFrom, tableTo;
    private PsqlColumn columnFrom, columnTo;
    private String operator = "=";
    private int outerJoin;
    private IExpression joinCondition;

    public PsqlJoin() {
    }

    public PsqlJoin(String name, PsqlTable tableFrom, PsqlColumn columnFrom, String operator, PsqlTable tableTo,
            PsqlColumn columnTo, int outerJoin) {
        this.name = name;
        this.tableFrom = tableFrom;
        this.columnFrom = columnFrom;
        this.operator = operator;
        this.tableTo = tableTo;
        this.columnTo = columnTo;
        this.outerJoin = outerJoin;
    }

    public PsqlTable getTableFrom() {
        return tableFrom;
    }

    public PsqlTable getTableTo() {
        return tableTo;
    }

    public PsqlColumn getColumnFrom() {
        return columnFrom;
    }

    public PsqlColumn getColumnTo() {
        return columnTo;
    }

    public String getOperator() {
        return operator;
    }

    /** INNER, or LEFT, RIGHT or FULL outer join. */
    public int getOuterJoin() {
        return outerJoin;
    }

    public IExpression getJoinCondition() {
        return joinCondition;
    }

    public void setJoinCondition(IExpression e) {
        joinCondition = e;
    }

    /** The join condition, such as "a.id = b.id". */
    public String toSQL(SqlSupportInfo si) {
        return column(tableFrom, columnFrom, si) + " " + operator + " " + column(tableTo, columnTo, si);
    }

    private static String column(PsqlTable t, PsqlColumn c, SqlSupportInfo si) {
        String tn = t.getCorrelationName() != null ? t.getCorrelationName() : t.getName();
        return DbTools.quote(tn, si) + "." + DbTools.quote(c.getName(), si);
    }
}
