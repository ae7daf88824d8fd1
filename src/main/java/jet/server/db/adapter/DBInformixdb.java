/*
 * Turns the generic table and field model into Informix SQL text and runs it through the `DB` base
 * class. `getDdlSQL` and `columnType` build `CREATE TABLE` from a `Table`'s fields. `select`
 * builds a column list with optional aggregates, and `valueToString` renders one value as a
 * literal. `dropTable` first clears the table's identity counters when `idGen` is set and then
 * executes `DROP TABLE`. `getCurrentTimestamp` asks the server for its clock and falls back to the
 * base class when no timestamp comes back.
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
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * Adapter for Informix databases.
 */
public final class DBInformixdb extends DB implements DBAdapter {
    @Override
    public String getDefaultSchema(String user, Connection conn) {
        // The default schema is the login user name; the connection is not consulted.
        return user;
    }

    @Override
    public String formatValue(boolean b) {
        // `valueToString` routes `BIT` and `BOOLEAN` values here, so boolean literals are written
        // quoted as `'t'` or `'f'`.
        return b ? "'t'" : "'f'";
    }

    @Override
    public String getDdlSQL(Table table) {
        // Example: table `T` with `ID INTEGER` as primary key and `NAME VARCHAR` size 30 marked
        // unique gives `CREATE TABLE T(ID INTEGER NOT NULL,NAME VARCHAR(30), PRIMARY KEY(ID),
        // UNIQUE(NAME))`; `ID` gets `NOT NULL` because `FieldImpl` reports key columns as
        // not-null.
        StringBuffer buf = new StringBuffer("CREATE TABLE ").append(table.getName()).append("(");
        Field[] fields = table.fields().toArray();
        Vector<String> keys = new Vector<String>();
        Vector<String> uqs = new Vector<String>();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // Columns appear in the order of `table.fields()`, with a comma only before the second
            // and later columns.
            buf.append(i == 0 ? "" : ",").append(f.getName()).append(" ").append(columnType(f));
            if (f.isNotNull()) {
                buf.append(" NOT NULL");
            }
            if (f.isPrimaryKey()) {
                keys.add(f.getName());
            }
            if (f.isUnique()) {
                uqs.add(f.getName());
            }
        }
        // All key columns go into one composite `PRIMARY KEY` clause rather than one per column.
        if (keys.size() > 0) {
            buf.append(", PRIMARY KEY(").append(String.join(",", keys)).append(")");
        }
        // All unique-flagged columns likewise form a single composite `UNIQUE` clause. It is left
        // out when it would name exactly the key columns in the same order, since that would
        // repeat the primary key.
        if (uqs.size() > 0 && !uqs.equals(keys)) {
            buf.append(", UNIQUE(").append(String.join(",", uqs)).append(")");
        }
        // Foreign-key clauses come from the base class; an empty string means the table has none.
        String fk = getForeignKeyString(fields);
        if (fk.length() > 0) {
            buf.append(",").append(fk);
        }
        return buf.append(")").toString();
    }

    /**
     * Maps a field's `java.sql.Types` code and size to an Informix column type; codes not listed
     * fall to `LVARCHAR` with no length.
     */
    private static String columnType(Field f) {
        switch (f.getJDBCType().dataType()) {
            case Types.BIT:
            case Types.BOOLEAN: return "BOOLEAN";
            case Types.TINYINT:
            case Types.SMALLINT: return "SMALLINT";
            case Types.INTEGER: return "INTEGER";
            case Types.BIGINT: return "INT8";
            case Types.REAL: return "SMALLFLOAT";
            case Types.FLOAT:
            case Types.DOUBLE: return "FLOAT";
            case Types.NUMERIC:
            // Precision is the size capped at 32, or 32 when the size is 0 or negative, and the
            // scale is always 10. Size 12 gives `DECIMAL(12,10)` and size 50 gives
            // `DECIMAL(32,10)`.
            case Types.DECIMAL: return "DECIMAL(" + (f.getSize() > 0 ? Math.min(f.getSize(), 32) : 32) + ",10)";
            case Types.DATE: return "DATE";
            case Types.TIME: return "DATETIME HOUR TO SECOND";
            case Types.TIMESTAMP: return "DATETIME YEAR TO FRACTION(3)";
            // The size is raised to at least 1, so a field of size 0 still yields `CHAR(1)`.
            case Types.CHAR: return "CHAR(" + Math.max(1, f.getSize()) + ")";
            // Sizes above 255 switch to `LVARCHAR` with the full size, e.g. 300 gives
            // `LVARCHAR(300)`; size 0 gives `VARCHAR(1)`.
            case Types.VARCHAR: return f.getSize() > 255 ? "LVARCHAR(" + f.getSize() + ")" : "VARCHAR(" + Math.max(1, f.getSize()) + ")";
            case Types.LONGVARCHAR: return "TEXT";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY: return "BYTE";
            case Types.BLOB: return "BLOB";
            case Types.CLOB: return "CLOB";
            default: return "LVARCHAR";
        }
    }

    @Override
    public boolean dropTable(Table table) throws SQLException {
        // A null field asks the generator to remove every identity of the table, and this happens
        // before the table itself is dropped.
        if (idGen != null) {
            idGen.deleteIdentity(table, null);
        }
        return super.execute("DROP TABLE " + table.getName());
    }

    @Override
    public Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct,
            int setType, int resultSetType) throws SQLException {
        StringBuffer buf = new StringBuffer("SELECT ").append(distinct ? "DISTINCT " : "");
        // The index into `funcs` is the field's calculating code: 0 is a plain column and 1 to 5
        // are `COUNT` to `MIN`. Codes outside 1 to 5 are written as plain columns; code 2 on field
        // `ID` of `T` gives `SUM(T.ID)`.
        String[] funcs = {"", "COUNT", "SUM", "AVG", "MAX", "MIN"};
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            int c = f.getCalculating();
            buf.append(i == 0 ? "" : ",");
            if (c > 0 && c < funcs.length) {
                buf.append(funcs[c]).append("(").append(f.getFullyQualifiedName()).append(")");
            } else {
                buf.append(f.getFullyQualifiedName());
            }
            // An alias is added only when the display name differs; `FieldImpl` falls back to the
            // name, so a field with no alias set adds nothing.
            if (!f.getDispName().equals(f.getName())) {
                buf.append(" AS ").append(f.getDispName());
            }
        }
        buf.append(" FROM ");
        // Tables are listed comma-separated with no join syntax, so any join condition has to be
        // in `whereClause`.
        for (int i = 0; i < tables.length; i++) {
            buf.append(i == 0 ? "" : ",").append(tables[i].getName());
        }
        // The where text goes through the base class's `sqlWhere`, and `paras` is handed on with
        // the statement for its `?` markers.
        buf.append(sqlWhere(whereClause));
        return super.executeQuery(fields, buf.toString(), paras, setType, resultSetType);
    }

    @Override
    protected String valueToString(StringBuffer buf, Table tbl, FieldValue f) {
        // `p` marks where this value starts, so the return holds only the text appended here while
        // `buf` keeps it as well.
        int p = buf.length();
        Object value = f.getValue();
        if (value == null) {
            buf.append("NULL");
            return buf.substring(p);
        }
        switch (f.getJDBCType().dataType()) {
            case Types.BIT:
            case Types.BOOLEAN:
                // A non-Boolean value is parsed from its text, so anything other than "true" in
                // any case becomes `'f'`.
                buf.append(formatValue(value instanceof Boolean ? ((Boolean) value).booleanValue()
                    : Boolean.parseBoolean(value.toString())));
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
                // Numeric values are appended unquoted as their `toString` text.
                buf.append(value);
                break;
            case Types.DATE:
                // The casts require the value to already be the matching `java.sql` type; any
                // other type throws `ClassCastException`.
                buf.append(formatValue((Date) value));
                break;
            case Types.TIME:
                buf.append(formatValue((Time) value));
                break;
            case Types.TIMESTAMP:
                buf.append(formatValue((Timestamp) value));
                break;
            default:
                // All remaining types, including binary and `LOB` codes, are formatted from their
                // `toString` text by the base class's string formatter.
                buf.append(formatValue(value.toString()));
        }
        return buf.substring(p);
    }

    @Override
    public Timestamp getCurrentTimestamp() throws SQLException {
        // `FIRST 1` over `systables` yields one row carrying the server's current time to
        // milliseconds.
        Timestamp ts = super.queryDBTimestamp("SELECT FIRST 1 CURRENT YEAR TO FRACTION(3) FROM systables");
        return ts == null ? super.getCurrentTimestamp() : ts;
    }
}
