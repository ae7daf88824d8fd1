// Small replacement of an outside SQL and connection toolkit that can't be had: a query model (tables, selected columns, joins, conditions, compound parts) that writes its SELECT statement.
package toolkit.db;

import java.util.Vector;

public class PsqlQuery {
    public Vector vTables = new Vector();
    public Vector vSelCols = new Vector();
    public Vector vPsqlJoin = new Vector();
    public Vector vUnion = new Vector();
    /** Search condition groups: a Vector of groups, each a Vector of conditions. */
    public Vector vSCGrps = new Vector();
    protected boolean bDistinct;

    /**
     * The text of where-portion groups: the conditions of a group joined with AND, the groups
     * joined with OR, each group in parentheses when there are several.
     */
    public static String getStringOfWPGroups(Vector groups) {
        StringBuffer b = new StringBuffer();
        int n = 0;
        for (int i = 0; groups != null && i < groups.size(); i++) {
            Vector g = (Vector) groups.elementAt(i);
            StringBuffer gb = new StringBuffer();
            for (int k = 0; g != null && k < g.size(); k++) {
                Object c = g.elementAt(k);
                if (c != null && c.toString().trim().length() > 0) {
                    if (gb.length() > 0) {
                        gb.append(" AND ");
                    }
                    gb.append(c.toString().trim());
                }
            }
            if (gb.length() > 0) {
                if (n++ > 0) {
                    b.append(" OR ");
                }
                b.append('(').append(gb).append(')');
            }
        }
        return n == 1 ? b.substring(1, b.length() - 1) : b.toString();
    }

    public Vector getPsqlTables() {
        return vTables;
    }

    public Vector getPsqlTablesVector() {
        return vTables;
    }

    public Vector getSelColsVector() {
        return vSelCols;
    }

    public Vector getPsqlJoinsVector() {
        return vPsqlJoin;
    }

    public Vector getUnionVector() {
        return vUnion;
    }

    public boolean isDistinct() {
        return bDistinct;
    }

    public void setDistinct(boolean b) {
        bDistinct = b;
    }

    /** Adds a table column to the select list and returns the new select column. */
    public PsqlSelColumn addUFieldEntity(PsqlTable table, PsqlColumn col) {
        if (!vTables.contains(table)) {
            vTables.addElement(table);
        }
        PsqlSelColumn sc = new PsqlSelColumn(table, col);
        vSelCols.addElement(sc);
        return sc;
    }

    /** The SQL of a compound part: the statement of the named query, or null to leave it out. */
    protected String getCompoundSQL(PsqlUnion u) {
        return null;
    }

    /** The SELECT statement; names are quoted as si says (no quoting when si is null). */
    public String getSQL(SqlSupportInfo si) {
        StringBuffer b = new StringBuffer("SELECT ");
        if (bDistinct) {
            b.append("DISTINCT ");
        }
        int n = 0;
        for (int i = 0; i < vSelCols.size(); i++) {
            PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
            if (!c.isHide()) {
                b.append(n++ > 0 ? ", " : "").append(c.toSQL(si));
                if (c.corr != null && c.corr.length() > 0) {
                    b.append(" AS ").append(DbTools.quote(c.corr, si));
                }
            }
        }
        if (n == 0) {
            b.append('*');
        }
        Vector where = new Vector();
        b.append(" FROM ").append(from(si, where));
        for (int i = 0; i < vSelCols.size(); i++) {
            PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
            for (int k = 0; k < c.vConditions.size(); k++) {
                Object cond = c.vConditions.elementAt(k);
                if (cond != null && cond.toString().trim().length() > 0) {
                    where.addElement(c.toSQL(si) + " " + cond.toString().trim());
                }
            }
        }
        String groups = getStringOfWPGroups(vSCGrps);
        if (groups.length() > 0) {
            where.addElement(vSCGrps.size() > 1 ? "(" + groups + ")" : groups);
        }
        for (int i = 0; i < where.size(); i++) {
            b.append(i == 0 ? " WHERE " : " AND ").append(where.elementAt(i));
        }
        for (int i = 0; i < vUnion.size(); i++) {
            PsqlUnion u = (PsqlUnion) vUnion.elementAt(i);
            String sql = getCompoundSQL(u);
            if (sql != null) {
                b.append(' ').append(u.getOperator() == null ? "UNION" : u.getOperator()).append(' ').append(sql);
            }
        }
        return b.toString();
    }

    /** The FROM clause: joined tables as JOIN ... ON, others listed; joins that close a ring go to where. */
    private String from(SqlSupportInfo si, Vector where) {
        StringBuffer b = new StringBuffer();
        Vector placed = new Vector();
        Vector left = (Vector) vPsqlJoin.clone();
        for (int t = 0; t < vTables.size(); t++) {
            PsqlTable table = (PsqlTable) vTables.elementAt(t);
            if (placed.contains(table)) {
                continue;
            }
            b.append(placed.isEmpty() ? "" : ", ").append(table.toSQL(si));
            placed.addElement(table);
            for (boolean grew = true; grew;) {
                grew = false;
                for (int i = 0; i < left.size(); i++) {
                    PsqlJoin j = (PsqlJoin) left.elementAt(i);
                    boolean f = placed.contains(j.getTableFrom()), to = placed.contains(j.getTableTo());
                    if (f && to) {
                        where.addElement(j.toSQL(si));
                    } else if (f || to) {
                        PsqlTable other = f ? j.getTableTo() : j.getTableFrom();
                        b.append(' ').append(joinKind(j.getOuterJoin(), !f)).append(' ').append(other.toSQL(si))
                                .append(" ON ").append(j.toSQL(si));
                        placed.addElement(other);
                    } else {
                        continue;
                    }
                    left.removeElementAt(i--);
                    grew = true;
                }
            }
        }
        return b.toString();
    }

    private static String joinKind(int outer, boolean reversed) {
        if ((outer & PsqlJoin.FULL) != 0) {
            return "FULL OUTER JOIN";
        }
        if ((outer & PsqlJoin.LEFT) != 0) {
            return reversed ? "RIGHT OUTER JOIN" : "LEFT OUTER JOIN";
        }
        if ((outer & PsqlJoin.RIGHT) != 0) {
            return reversed ? "LEFT OUTER JOIN" : "RIGHT OUTER JOIN";
        }
        return "INNER JOIN";
    }
}
