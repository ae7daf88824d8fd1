/*
 * Binds catalog mapping names to JDBC result set columns, and picks the joins that link the tables
 * behind a set of mapping names. Binding looks each label up through the private index helper.
 * That helper compares case-insensitively against both the column label and the column name and
 * returns a 1-based position, or -1 when nothing matches. chkJoinPath first gathers the distinct
 * upper-cased tables, then finds the requested joins in the data source's tree, then grows a set
 * of reached tables one join at a time.
 */
package jet.rptservice.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUPrejoin;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.util.TreeIterater;

/**
 * Helpers over the data of catalog queries: how the columns of a result set given at run time
 * bind to mapping names, and the joins an on-demand query needs.
 */
public class DataTools {
    /**
     * Binds each mapping name to the result set column of the same label (the catalog column's
     * name when the mapping name is a catalog field), else to the column at its position.
     */
    public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs, String[] mappingNames, JetUUniverse unv, String dataSourceName,
            String queryName) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        // With no mapping names, every result set column is bound under its own label, in column
        // order.
        int n = mappingNames == null ? md.getColumnCount() : mappingNames.length;
        MappingNameBindInfo[] ret = new MappingNameBindInfo[n];
        for (int i = 0; i < n; i++) {
            String m = mappingNames == null ? md.getColumnLabel(i + 1) : mappingNames[i];
            // When the catalog resolves the name to a database field, that field's resource name
            // is tried first and the mapping name second.
            JetUResourceEntity e = unv == null ? null : unv.getResourceByName(dataSourceName, queryName, m);
            String col = e instanceof JetUDBField ? ((JetUDBField) e).getResourceName() : m;
            int idx = index(md, col);
            if (idx < 0) {
                idx = index(md, m);
            }
            // Falls back to the position, capped at the column count. With 3 columns, an unmatched
            // fourth name (i = 3) binds to column 3. The idx > 0 test relies on index returning
            // 1-based positions or -1.
            ret[i] = new MappingNameBindInfo(m, idx > 0 ? idx : Math.min(i + 1, md.getColumnCount()));
        }
        return ret;
    }

    /** Binds mapping names to result set columns by pairs {mapping name, column name}. */
    public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] bindInfo, ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        MappingNameBindInfo[] ret = new MappingNameBindInfo[bindInfo.length];
        for (int i = 0; i < bindInfo.length; i++) {
            int idx = index(md, bindInfo[i][1]);
            // A pair with no matching column is built with its column name in place of a position.
            ret[i] = idx > 0 ? new MappingNameBindInfo(bindInfo[i][0], idx) : new MappingNameBindInfo(bindInfo[i][0], bindInfo[i][1]);
        }
        return ret;
    }

    private static int index(ResultSetMetaData md, String label) throws SQLException {
        // A null label matches nothing and gives -1; when labels repeat, the first matching column
        // wins.
        for (int i = 1; label != null && i <= md.getColumnCount(); i++) {
            if (label.equalsIgnoreCase(md.getColumnLabel(i)) || label.equalsIgnoreCase(md.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The joins, of those named, that connect the tables of the mapping names' columns; fails when
     * some table cannot be reached through them.
     */
    public static String[] chkJoinPath(JetUUniverse unv, String dataSourceName, String queryName, String[] joinNames, String[] mappingNames)
            throws BLException {
        Vector<String> tables = new Vector<String>();
        // If the query has no resource of that name, the data source's material is tried; an entry
        // that is not a database field adds no table.
        for (int i = 0; mappingNames != null && i < mappingNames.length; i++) {
            JetUResourceEntity e = unv.getResourceByName(dataSourceName, queryName, mappingNames[i]);
            if (e == null) {
                e = unv.getMaterialByName(dataSourceName, mappingNames[i]);
            }
            String t = e instanceof JetUDBField ? ((JetUDBField) e).getTableName() : null;
            // Tables are compared upper-cased, so names differing only in case count as one table.
            if (t != null && !tables.contains(t.toUpperCase())) {
                tables.addElement(t.toUpperCase());
            }
        }
        Hashtable<String, JetUPrejoin> joins = new Hashtable<String, JetUPrejoin>();
        JetUDatabase db = unv.getDatabase(dataSourceName);
        TreeIterater it = new TreeIterater(db, false);
        Object o;
        // Each join found in the data source is stored under every requested name that matches its
        // instance name or resource name, case-insensitively; a requested name with no match is
        // dropped without error.
        while (db != null && (o = it.next()) != null) {
            if (o instanceof JetUPrejoin) {
                String name = ((JetObject) o).getInstName();
                for (int i = 0; joinNames != null && i < joinNames.length; i++) {
                    if (joinNames[i].equalsIgnoreCase(name) || joinNames[i].equalsIgnoreCase(((JetUPrejoin) o).getResourceName())) {
                        joins.put(joinNames[i], (JetUPrejoin) o);
                    }
                }
            }
        }
        Vector<String> used = new Vector<String>();
        // With zero or one table no join is needed, and an empty array is returned.
        if (tables.size() > 1) {
            Vector<String> reached = new Vector<String>();
            reached.addElement(tables.firstElement());
            boolean grew = true;
            // Each pass takes any join that has exactly one end already reached, and the loop
            // stops once every table is reached or a pass adds nothing. For tables A, B and C with
            // joins A-B and B-C, the loop reaches A, then B through A-B, then C through B-C, and
            // returns both joins.
            while (grew && !reached.containsAll(tables)) {
                grew = false;
                for (String name : joins.keySet()) {
                    JetUPrejoin j = joins.get(name);
                    String a = j.tableFrom.get().toUpperCase(), b = j.tableTo.get().toUpperCase();
                    if (reached.contains(a) != reached.contains(b)) {
                        reached.addElement(reached.contains(a) ? b : a);
                        used.addElement(name);
                        grew = true;
                    }
                }
            }
            // The exception message lists the upper-cased tables that no join reached.
            if (!reached.containsAll(tables)) {
                Vector<String> missing = new Vector<String>(tables);
                missing.removeAll(reached);
                throw new BLException(missing.toString());
            }
        }
        return used.toArray(new String[0]);
    }
}
