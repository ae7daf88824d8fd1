/*
 * Builds and runs Derby-flavoured SQL for the server's table and field objects, on top of the
 * inherited DB base class. A CREATE TABLE statement is assembled from per-column type mappings,
 * followed by key, unique and foreign-key clauses. Queries are built as text, with aggregates and
 * aliases, and run through the inherited executeQuery. Field values are rendered as literals into
 * a caller-supplied buffer, with identity values drawn from the inherited getID. Identity cleanup
 * on drop goes through the inherited idGen before the table itself is dropped.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * Adapter for Derby database
 *
 */
public final class DBDerbydb extends DB implements DBAdapter {
    /**
     * Derby uses no default schema, so null is returned.
     */
    @Override
    public String getDefaultSchema(String user, Connection conn) {
        // Callers receive null regardless of user or connection, and the connection is not read.
        return null;
    }

    /**
     * Build a data definition language(DDL) script for create a table with
     * all of fields.
     */
    @Override
    public String getDdlSQL(Table table) {
        StringBuffer buf = new StringBuffer();
        buf.append("CREATE TABLE ").append(table.getName());
        Field[] fields = table.fields().toArray();
        // buildColumnsDdl already strips one trailing comma, so this is a second guard; charAt
        // assumes the column text is not empty. No tablespace or other storage clause is added.
        String ddl = buildColumnsDdl(fields);
        if (ddl.charAt(ddl.length() - 1) == ',')
            ddl = ddl.substring(0, ddl.length() - 1);
        buf.append("(").append(ddl).append(")");

        return buf.toString();
    }

    /**
     * Execute a command such as "DROP TABLE ...".
     */
    @Override
    public boolean dropTable(Table table) throws SQLException {
        // The identity is dropped before the table; with no idGen only the DROP TABLE is executed.
        if (idGen != null)
            idGen.deleteIdentity(table, null); //drop identity

        StringBuffer buf = new StringBuffer();
        buf.append("DROP TABLE ").append(table.getName());
        return super.execute(buf.substring(0));
    }

    /**
     * Build the "SELECT" sql-query to retrieve a recorset.
     */
    @Override
    public Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct,
            int setType, int resultSetType) throws SQLException {
        StringBuffer buf = new StringBuffer();
        // In the loop, codes 1 to 5 from getCalculating wrap the qualified name in COUNT, SUM,
        // AVG, MAX or MIN, and 0 writes it bare. Other codes write no expression at all. Example:
        // code 1 with display name N gives "COUNT(<qualified name>) AS N".
        buf.append("SELECT ").append(distinct ? "DISTINCT " : "");
        int n = fields.length;
        for (int i = 0; i < n; i++) {
            Field f = fields[i];
            switch (f.getCalculating()) {
                case 0:
                    buf.append(f.getFullyQualifiedName());
                    break;
                case 1:
                    buf.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    buf.append("SUM(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    buf.append("AVG(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    buf.append("MAX(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    buf.append("MIN(").append(f.getFullyQualifiedName()).append(")");
                    break;
                default:
                    break;
            }
            // Aliasing happens only when the display name differs from the field name; getDispName
            // must be non-null.
            if (!f.getDispName().equals(f.getName()))
                buf.append(" AS ").append(f.getDispName());
            if (i < n - 1)
                buf.append(",");
        }

        // Tables are comma-separated with no JOIN keywords, so join conditions must arrive in
        // whereClause through the inherited sqlWhere.
        buf.append(" FROM ");
        n = tables.length;
        for (int i = 0; i < n; i++) {
            buf.append(tables[i].getName());
            if (i < n - 1)
                buf.append(",");
        }
        buf.append(sqlWhere(whereClause));
        return super.executeQuery(fields, buf.toString(), paras, setType, resultSetType);
    }

    /**
     * Get the value string according to the jsdb field type.
     */
    @Override
    protected String valueToString(StringBuffer buf, Table tbl, FieldValue f) {
        // p is the buffer length before this call, so the returned substring holds only this
        // value's text, while buf keeps it too.
        int p = buf.length();
        JDBCType type = f.getJDBCType();
        Object value = f.getValue();

        // Identity fields bypass the type switch, so supplied values are appended unquoted.
        if (f.isIdentity()) {
            // A missing identity value takes the next id. If getID fails, the error is rethrown
            // unchecked.
            if (value == null) {
                int id = 0;
                try {
                    // The table's field definition is fetched by name and passed to getID.
                    id = getID(tbl,tbl.fields(f.getName()));
                } catch (SQLException e1) {
                    throw new IllegalStateException(e1);
                }
                buf.append(id);
            } else
                buf.append(value);
        } else
            switch (type.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                    // A null Boolean is written as NULL.
                    buf.append(value==null ? "NULL" : formatValue(((Boolean)value).booleanValue()));
                    break;
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.NUMERIC:
                case Types.DECIMAL:
                    // A null numeric value is written as NULL.
                    buf.append(value==null ? "NULL" : value);
                    break;
                case Types.DATE:
                    // Date, time, timestamp and character values must be null or of the matching
                    // Java class, otherwise the cast throws ClassCastException. Null is passed on
                    // to formatValue.
                    buf.append(formatValue((Date)value));
                    break;
                case Types.TIME:
                    buf.append(formatValue((Time)value));
                    break;
                case Types.TIMESTAMP:
                    buf.append(formatValue((Timestamp)value));
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    buf.append(formatValue((String)value));
                    break;
                default:
                    // Other types are quoted, with single quotes doubled.
                    buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
            }
        return buf.substring(p);
    }

    /**
     * Writes each column as "name TYPE[ NOT NULL]," and records primary-key and unique names in
     * field order. Then appends PRIMARY KEY, UNIQUE and foreign-key text and removes one trailing
     * comma. Types not matched by the switch, such as OTHER or ARRAY, get no type text and appear
     * as the bare column name.
     */
    private String buildColumnsDdl(Field[] fields) {
        StringBuffer ddlSB = new StringBuffer();
        Vector keyVector = new Vector();
        Vector uqVector = new Vector();
        String ddlStr = "";
        String keyStr = "";
        String uqStr = "";
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            ddlSB.append(f.getName());

            JDBCType type = f.getJDBCType();
            switch (type.dataType()) {
                case Types.DECIMAL:
                    // A field carries no scale, so the widest precision keeps fractions and large values.
                    ddlSB.append(" ").append("DECIMAL(31,10)");
                    break;
                case Types.NUMERIC:
                    ddlSB.append(" ").append("NUMERIC(31,10)");
                    break;
                case Types.BIGINT:
                    ddlSB.append(" ").append("BIGINT");
                    break;
                case Types.TINYINT:
                case Types.SMALLINT:
                    ddlSB.append(" ").append("SMALLINT");
                    break;
                case Types.INTEGER:
                    ddlSB.append(" ").append("INTEGER");
                    break;
                case Types.FLOAT:
                    // FLOAT is widened to DOUBLE, while REAL stays REAL.
                    ddlSB.append(" ").append("DOUBLE");
                    break;
                case Types.DOUBLE:
                    ddlSB.append(" ").append("DOUBLE");
                    break;
                case Types.REAL:
                    ddlSB.append(" ").append("REAL");
                    break;
                case Types.TIMESTAMP:
                    ddlSB.append(" ").append("TIMESTAMP");
                    break;
                case Types.TIME:
                    ddlSB.append(" ").append("TIME");
                    break;
                case Types.DATE:
                    ddlSB.append(" ").append("DATE");
                    break;
                case Types.VARCHAR:
                    ddlSB.append(" ").append("VARCHAR(").append(f.getSize()).append(")");
                    break;
                case Types.LONGVARCHAR:
                    // LONGVARCHAR maps to LONG VARCHAR without a length, unlike VARCHAR, which
                    // takes the field size.
                    ddlSB.append(" ").append("LONG VARCHAR");
                    break;
                case Types.CHAR:
                    // The field size is used as given, with no lower bound, so a size of 0 is
                    // written as CHAR(0).
                    ddlSB.append(" ").append("CHAR(").append(f.getSize()).append(")");
                    break;
                case Types.BLOB:
                    ddlSB.append(" ").append("BLOB");
                    break;
                case Types.CLOB:
                    ddlSB.append(" ").append("CLOB");
                    break;
                case Types.VARBINARY:
                    // A VARBINARY of size 16 becomes "VARCHAR(16)FOR BIT DATA".
                    ddlSB.append(" ").append("VARCHAR(").append(f.getSize()).append(")FOR BIT DATA");
                    break;
                case Types.LONGVARBINARY:
                    ddlSB.append(" ").append("LONG VARCHAR FOR BIT DATA");
                    break;
                case Types.BINARY:
                    // BINARY keeps the size, for example "CHAR(8) FOR BIT DATA ", and the trailing
                    // space sits before the column's comma.
                    ddlSB.append(" ").append("CHAR(").append(f.getSize()).append(") FOR BIT DATA ");
                    break;
                case Types.BIT:
                case Types.BOOLEAN:
                    // Booleans are stored as SMALLINT.
                    ddlSB.append(" ").append("SMALLINT");
                    break;
            }//end of switch

            if (f.isNotNull())
                ddlSB.append(" NOT NULL");

            if (f.isPrimaryKey()) {
                keyVector.add(f.getName());
            }
            // The comma comes after NOT NULL, so every column ends with one at this point.
            ddlSB.append(",");

            if (f.isUnique())
                uqVector.add(f.getName());

        }//end of for loop
        // The unique list is dropped only when it equals the key list element by element in the
        // same order. [ID] against [ID] removes UNIQUE, but [A,B] against [B,A] keeps both
        // clauses.
        if (uqVector.size() != 0)
            if (uqVector.equals(keyVector))
                uqVector = new Vector();

        if (keyVector.size() != 0)
            for (int i = 0; i < keyVector.size(); i++) {
                // Keys A and B give "A,B,", trimmed to "A,B" below.
                keyStr += (String) keyVector.elementAt(i) + ",";
            }
        if (uqVector.size() != 0)
            for (int i = 0; i < uqVector.size(); i++) {
                uqStr += (String) uqVector.elementAt(i) + ",";
            }
        keyStr = keyStr.trim();
        uqStr = uqStr.trim();
        if (keyStr.endsWith(","))
            keyStr = keyStr.substring(0, keyStr.length() - 1);

        if (uqStr.endsWith(","))
            uqStr = uqStr.substring(0, uqStr.length() - 1);
        if (keyStr.trim().length()!=0)
            ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");
        if (uqStr.length() != 0) {
            ddlSB.append(" UNIQUE(").append(uqStr).append("),");
        }

        ddlSB.append(getForeignKeyString(fields));
        ddlStr = ddlSB.toString();
        if (ddlStr.endsWith(","))
            ddlStr = ddlStr.substring(0, ddlStr.length() - 1);
        return ddlStr;
    }

    @Override
    public Timestamp getCurrentTimestamp()throws SQLException{
        // VALUES CURRENT_TIMESTAMP is a one-row table constructor; it is wrapped as derived table
        // t so it can be selected from.
        String sql = "select * from (VALUES CURRENT_TIMESTAMP) AS t";
        Timestamp ts = super.queryDBTimestamp(sql);
        // A null result falls back to the inherited getCurrentTimestamp.
        return ts==null ? super.getCurrentTimestamp() : ts;
    }

}
