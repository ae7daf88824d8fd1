// Small replacement of an outside join-path library that can't be had: one join between two table columns.
package prejoin;

import jet.universe.JetUPrejoin;

public class Join {
    private final String fromTable, fromColumn, operator, toTable, toColumn;
    private final int outerJoin;

    public Join(String fromTable, String fromColumn, String operator, String toTable, String toColumn, int outerJoin) {
        this.fromTable = fromTable;
        this.fromColumn = fromColumn;
        this.operator = operator;
        this.toTable = toTable;
        this.toColumn = toColumn;
        this.outerJoin = outerJoin;
    }

    /** The join a catalog prejoin describes. */
    static Join of(Object o) {
        if (o instanceof Join) {
            return (Join) o;
        }
        JetUPrejoin p = (JetUPrejoin) o;
        return new Join(p.tableFrom.get(), p.columnFrom.get(), p.operator.get(), p.tableTo.get(), p.columnTo.get(), p.outerJoin.get());
    }

    /** A catalog prejoin with this join's values. */
    JetUPrejoin toPrejoin() {
        JetUPrejoin p = new JetUPrejoin();
        p.tableFrom.set(fromTable);
        p.columnFrom.set(fromColumn);
        p.operator.set(operator);
        p.tableTo.set(toTable);
        p.columnTo.set(toColumn);
        p.outerJoin.set(outerJoin);
        return p;
    }

    public String getFromTable() {
        return fromTable;
    }

    public String getFromColumn() {
        return fromColumn;
    }

    public String getOperator() {
        return operator;
    }

    public String getToTable() {
        return toTable;
    }

    public String getToColumn() {
        return toColumn;
    }

    public int getOuterJoinType() {
        return outerJoin;
    }

    /** True when the join links the two tables, in either direction. */
    boolean links(String a, String b) {
        return (fromTable.equalsIgnoreCase(a) && toTable.equalsIgnoreCase(b)) || (fromTable.equalsIgnoreCase(b) && toTable.equalsIgnoreCase(a));
    }

    public boolean equals(Object o) {
        if (!(o instanceof Join)) {
            return false;
        }
        Join j = (Join) o;
        return toString().equalsIgnoreCase(j.toString()) && outerJoin == j.outerJoin;
    }

    public int hashCode() {
        return toString().toUpperCase().hashCode();
    }

    public String toString() {
        return fromTable + "." + fromColumn + operator + toTable + "." + toColumn;
    }
}
