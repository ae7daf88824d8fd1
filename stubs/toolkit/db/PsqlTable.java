// Small replacement of an outside SQL and connection toolkit that can't be had: a table (or a queriable used as a table) in a query model.
package toolkit.db;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUConnection;

public class PsqlTable {
    public String name;
    public String mappingName;
    public String qualifier;
    public String owner;
    public String corr;
    public String connection;
    public Vector columns = new Vector();
    private JetUConnection dataObj;
    private boolean queriable;
    private IExpression filter;

    public PsqlTable() {
    }

    public PsqlTable(String qualifier, String owner, String name, String mappingName, String connection, JetUConnection dataObj) {
        this.qualifier = qualifier;
        this.owner = owner;
        this.name = name;
        this.mappingName = mappingName;
        this.dataObj = dataObj;
        this.connection = connection;
    }

    public String getName() {
        return name;
    }

    public String getMappingName() {
        return mappingName;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getOwner() {
        return owner;
    }

    /** The correlation name (alias), or null. */
    public String getCorrelationName() {
        return corr;
    }

    public void setCorrelationName(String corr) {
        this.corr = corr;
    }

    /** The alias when there is one, else the mapping name. */
    public String getNameCorr() {
        return corr != null && corr.length() > 0 ? corr : mappingName;
    }

    /** The name of the connection the table belongs to. */
    public String getConnection() {
        return connection;
    }

    public JetUConnection getDataObj() {
        return dataObj;
    }

    public Vector getColumns() {
        return columns;
    }

    public PsqlColumn getColumnByName(String n) {
        for (int i = 0; i < columns.size(); i++) {
            PsqlColumn c = (PsqlColumn) columns.elementAt(i);
            if (c.getName() != null && c.getName().equalsIgnoreCase(n)) {
                return c;
            }
        }
        return null;
    }

    public PsqlColumn getColumnByMappingName(String n) {
        for (int i = 0; i < columns.size(); i++) {
            PsqlColumn c = (PsqlColumn) columns.elementAt(i);
            if (c.getMappingName() != null && c.getMappingName().equalsIgnoreCase(n)) {
                return c;
            }
        }
        return null;
    }

    /** True when the table stands for another query rather than a database table. */
    public boolean isQueriable() {
        return queriable;
    }

    public void setQueriable(boolean queriable) {
        this.queriable = queriable;
    }

    public IExpression getFilter() {
        return filter;
    }

    public void setFilter(IExpression filter) {
        this.filter = filter;
    }

    /** The table as written in a FROM clause: qualifier, owner, name and alias. */
    public String toSQL(SqlSupportInfo si) {
        String sep = si == null || si.getQualifierSeparator() == null ? "." : si.getQualifierSeparator();
        StringBuffer b = new StringBuffer();
        if (qualifier != null && qualifier.length() > 0 && (si == null || si.isSupportQualifier())) {
            b.append(DbTools.quote(qualifier, si)).append(sep);
        }
        if (owner != null && owner.length() > 0 && (si == null || si.isSupportOwner())) {
            b.append(DbTools.quote(owner, si)).append('.');
        }
        b.append(DbTools.quote(name != null ? name : mappingName, si));
        if (corr != null && corr.length() > 0) {
            b.append(' ').append(DbTools.quote(corr, si));
        }
        return b.toString();
    }

    public String toString() {
        return mappingName;
    }
}
