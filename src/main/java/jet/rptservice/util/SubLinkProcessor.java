package jet.rptservice.util;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.util.DbValueComparer;

/**
 * Gives the values of sub report links: a condition's value, or, when it has none, the value of
 * the run's parameter of the condition's column.
 */
public class SubLinkProcessor {
    private final Hashtable params;

    public SubLinkProcessor(Hashtable params) {
        this.params = params;
    }

    public DbValue getValue(DbValueComparer c) {
        // A condition's own value wins. With no params or no column there is nothing to look up,
        // so its null value is returned.
        if (c.value != null || params == null || c.columnName == null) {
            return c.value;
        }
        // The lookup uses the upper case column name, so params must be keyed in upper case; an
        // entry that is not a ParamDesc gives null.
        Object p = params.get(c.columnName.toUpperCase());
        return p instanceof ParamDesc ? ((ParamDesc) p).getValue() : null;
    }

    /** The value as an expression literal: numbers as they are, other values quoted. */
    public static String literal(DbValue v) {
        switch (v.getSqlType()) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return v.toString();
            default:
                // Inner quotes are doubled: it's becomes 'it''s'.
                return "'" + v.toString().replace("'", "''") + "'";
        }
    }
}
