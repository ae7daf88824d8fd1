/*
 * Builds and runs DB2-flavoured SQL for the server's table and field objects, on top of the
 * inherited DB base class. A CREATE TABLE statement is assembled from per-column type mappings
 * produced by buildColumnsDdl, followed by key, unique and foreign-key clauses, and then an
 * optional tablespace clause. Queries are built as text, with aggregates and aliases, and handed
 * to the inherited executeQuery. Field values are rendered as SQL literals onto a caller-supplied
 * buffer. Identity values come from the inherited getID, and identity cleanup on drop goes through
 * the inherited idGen.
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
 * Adapter for IBM DB2
 *
 */
public final class DBDB2db extends DB implements DBAdapter {
    /**
     * Returns the default schema in upper case.
     */
    @Override
    public String getDefaultSchema(String user, Connection conn) {
        // The inherited result is upper-cased directly, so it must not be null here.
        String schema = super.getDefaultSchema(user, conn);
        return schema.toUpperCase();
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
        // buildColumnsDdl already strips one trailing comma, so this check is a second guard;
        // charAt assumes the column text is not empty. Example with columns ID (INTEGER, NOT NULL,
        // primary key) and NAME (VARCHAR, size 20), and nothing from getForeignKeyString: the
        // result is "CREATE TABLE T(ID INTEGER NOT NULL,NAME VARCHAR(20), PRIMARY KEY(ID))".
        String ddl = buildColumnsDdl(fields);
        if (ddl.charAt(ddl.length() - 1) == ',')
            ddl = ddl.substring(0, ddl.length() - 1);
        buf.append("(").append(ddl).append(")");

        // A table property named tablespace, for example TS1, adds " IN TS1" after the closing
        // parenthesis; without that property no clause is written.
        String tblsp = table.getProperty("tablespace");
        if (tblsp!=null)
            buf.append(" IN "+tblsp);
        return buf.toString();
    }

    /**
     * Execute a command such as "DROP TABLE ...".
     */
    @Override
    public boolean dropTable(Table table) throws SQLException {

        // The identity is removed before the table is dropped; when idGen is null only the DROP
        // TABLE runs.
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
    public Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct, int setType, int resultSetType) throws SQLException {
        StringBuffer buf = new StringBuffer();
        // In the loop, each getCalculating code from 1 to 5 wraps the qualified name in COUNT,
        // SUM, AVG, MAX or MIN, and 0 uses it bare. Any other code writes no expression, leaving
        // only a possible alias and comma. Example: code 2 with display name TOTAL gives
        // "SUM(<qualified name>) AS TOTAL".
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
            // An alias is added only when the display name differs from the field name;
            // getDispName must not return null.
            if (!f.getDispName().equals(f.getName()))
                buf.append(" AS ").append(f.getDispName());
            if (i < n - 1)
                buf.append(",");
        }

        // Tables are listed comma-separated with no JOIN syntax, so any join condition has to come
        // from whereClause through the inherited sqlWhere.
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
        // p marks where this call's text starts in the shared buffer, so the return value is only
        // what this call appended, while buf keeps it for the caller.
        int p = buf.length();
        JDBCType type = f.getJDBCType();
        Object value = f.getValue();

        // Identity fields skip the type switch, so their values are written raw and never quoted.
        if (f.isIdentity()) {
            // An identity field with no value takes the next id from getID. If that fails, the
            // error is rethrown as an unchecked exception.
            if (value == null) {
                int id = 0;
                try {
                    // The field definition is looked up on the table by name and passed to getID
                    // together with the table.
                    id = getID(tbl,tbl.fields(f.getName()));
                } catch (SQLException e1) {
                    throw new RuntimeException(e1);
                }
                buf.append(id);
            } else
                buf.append(value);
        } else
            switch (type.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                    // A null Boolean is written as NULL, like the numeric types.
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
                    // For the date, time and text types, value must be null or the matching Java
                    // class; any other class makes the cast throw ClassCastException. Null
                    // handling is left to formatValue.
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
                    // Other types are wrapped in single quotes with quotes doubled, and a null
                    // value is written as 'null'.
                    buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
            }
        return buf.substring(p);
    }

    /**
     * Appends each column as "name TYPE[ NOT NULL]," and collects primary-key and unique names in
     * field order. It then adds the PRIMARY KEY and UNIQUE clauses and the foreign-key text from
     * getForeignKeyString, and strips one trailing comma.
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
            // Small integer and boolean types all map to SMALLINT, and FLOAT maps to REAL.
            switch (type.dataType()) {
                case Types.BIT:
                case Types.BOOLEAN:
                case Types.SMALLINT:
                case Types.TINYINT:
                    ddlSB.append(" SMALLINT");
                    break;
                case Types.BIGINT:
                    ddlSB.append(" BIGINT");
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    ddlSB.append(" DECIMAL");
                    break;
                case Types.INTEGER:
                    ddlSB.append(" INTEGER");
                    break;
                case Types.FLOAT:
                case Types.REAL:
                    ddlSB.append(" REAL");
                    break;
                case Types.DOUBLE:
                    ddlSB.append(" DOUBLE");
                    break;
                case Types.TIMESTAMP:
                    ddlSB.append(" TIMESTAMP");
                    break;
                case Types.TIME:
                    ddlSB.append(" TIME");
                    break;
                case Types.DATE:
                    ddlSB.append(" DATE");
                    break;
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    // VARCHAR and LONGVARCHAR both become VARCHAR with the field size as length.
                    ddlSB.append(" VARCHAR(").append(f.getSize()).append(")");
                    break;
                case Types.CHAR:
                    int priceision = f.getSize();
                    // A size below 1 is raised to 1; a size of 0 gives CHAR(1).
                    if (priceision < 1)
                        priceision = 1;
                    ddlSB.append(" CHAR(").append(priceision).append(")");
                    break;
                case Types.BLOB:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    ddlSB.append(" BLOB");
                    break;
                case Types.CLOB:
                    ddlSB.append(" CLOB");
                    break;
                case Types.BINARY:
                    // BINARY is written as CHAR FOR BIT DATA with no length.
                    ddlSB.append(" CHAR FOR BIT DATA");
                    break;
                // These types add no type text, so the column is written as its bare name.
                case Types.NULL:
                case Types.DATALINK:
                case Types.DISTINCT:
                case Types.JAVA_OBJECT:
                case Types.OTHER:
                case Types.STRUCT:
                case Types.ARRAY:
                case Types.REF:
                    break;
                default:
                    // Unlisted types fall back to the type name reported by JDBCType.
                    ddlSB.append(" ").append(type.typeName());

            }//end of switch

            if (f.isNotNull())
                ddlSB.append(" NOT NULL");

            if (f.isPrimaryKey()) {
                keyVector.add(f.getName());
            }
            // The comma follows NOT NULL, so every column, including the last, ends with a comma
            // here.
            ddlSB.append(",");

            if (f.isUnique())
                uqVector.add(f.getName());

        }//end of for loop
        // Vector.equals compares elements in order. Key [ID] with unique [ID] gives only PRIMARY
        // KEY(ID), but keys [A,B] with unique [B,A] keep both clauses.
        if (uqVector.size() != 0)
            if (uqVector.equals(keyVector))
                uqVector = new Vector();

        if (keyVector.size() != 0)
            for (int i = 0; i < keyVector.size(); i++) {
                // Builds "A,B," for keys A and B; the trailing comma is cut below.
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
    public Timestamp getCurrentTimestamp()throws SQLException {
        // sysibm.sysdummy1 is DB2's one-row catalog table, so the query returns the server's
        // current timestamp once.
        String sql = "select CURRENT_TIMESTAMP from sysibm.sysdummy1";
        Timestamp ts = super.queryDBTimestamp(sql);
        // If the query yields null, the inherited getCurrentTimestamp supplies the value.
        return ts==null ? super.getCurrentTimestamp() : ts;
    }

}
