/*
 * Holds the query column a parameter takes its values from, the columns shown for those values,
 * and a type code. The definition's own instance has no run state. forRun makes a separate copy
 * that also carries the catalog, the connections, the connection infos and the formulas for one
 * run, and toString summarises that state.
 */
package jet.parameter.definition;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUUniverse;

/**
 * The query column a parameter takes its values from, with the columns shown for them. A bind
 * column made for a run also carries the catalog and the connections to fetch the values with.
 */
public class BindColumn {
    private final String queryName;
    private final String valueColumn;
    private final Vector displayColumns;
    private final int type;
    private JetUUniverse universe;
    private Hashtable connections, connectionInfos, flyFormulas;

    public BindColumn(String queryName, String valueColumn, Vector displayColumns, int type) {
        this.queryName = queryName;
        this.valueColumn = valueColumn;
        // A null list becomes an empty Vector, so getDisplayColumns never returns null and
        // toString prints [].
        this.displayColumns = displayColumns == null ? new Vector() : displayColumns;
        this.type = type;
    }

    BindColumn forRun(JetUUniverse unv, Hashtable conns, Hashtable infos, Hashtable flys) {
        // The new object keeps run state off the definition's own instance, but it shares the same
        // displayColumns Vector reference.
        BindColumn b = new BindColumn(queryName, valueColumn, displayColumns, type);
        b.universe = unv;
        b.connections = conns;
        b.connectionInfos = infos;
        b.flyFormulas = flys;
        return b;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    public Vector getDisplayColumns() {
        return displayColumns;
    }

    public int getType() {
        return type;
    }

    public String toString() {
        // The run part is added only when a universe is set, and a null table counts as 0, for
        // example "connections 2/0, formulas 0".
        return "BindColumn[" + queryName + "." + valueColumn + " " + displayColumns + ", type " + type
                + (universe == null ? "" : ", catalog " + universe.getInstNameDirectly() + ", connections "
                        + (connections == null ? 0 : connections.size()) + "/" + (connectionInfos == null ? 0 : connectionInfos.size())
                        + ", formulas " + (flyFormulas == null ? 0 : flyFormulas.size()))
                + "]";
    }
}
