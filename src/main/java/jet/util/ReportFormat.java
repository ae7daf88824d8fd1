package jet.util;

import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * The formats offered for each kind of value, and the format objects for a pattern.
 */
public class ReportFormat {
    private static final String[] NUMBER = {"#,##0.00", "0.00", "#,##0", "0", "$#,##0.00", "#,##0.00;(#,##0.00)", "0%", "0.00%", "0.00E0"};
    private static final String[] INTEGER = {"0", "#,##0", "#,##0.00", "$#,##0", "0%", "0.00E0"};
    private static final String[] DATE = {"yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "MMM d, yyyy", "EEEE, MMMM d, yyyy", "yy-MM-dd"};
    private static final String[] TIME = {"HH:mm:ss", "hh:mm:ss a", "HH:mm", "hh:mm a"};
    private static final String[] TIMESTAMP = {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd", "MM/dd/yyyy", "HH:mm:ss"};
    /** Character formats are encodings; the empty one leaves text as it is. */
    private static final String[] CHAR = {"", "UTF-8", "ISO-8859-1", "GBK", "Big5", "Shift_JIS", "EUC-KR"};

    /**
     * Kinds: 0 other, 1 integer, 2 decimal, 3 date, 4 time, 5 timestamp, 6 character; they index
     * the lists in getMoreFormat.
     */
    private static int kind(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
                return 1;
            case Types.NUMERIC: case Types.DECIMAL: case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
                return 2;
            case Types.DATE:
                return 3;
            case Types.TIME: case Types.TIME_WITH_TIMEZONE:
                return 4;
            case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                return 5;
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
            case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * The formats offered for a type. For numbers with a scale between 1 and 10 the first format
     * shows that many decimals.
     */
    public static Vector getMoreFormat(int sqlType, int scale) {
        // Kind 0 gets the empty list, so other types offer no formats.
        String[][] lists = {{}, INTEGER, NUMBER, DATE, TIME, TIMESTAMP, CHAR};
        Vector<String> v = new Vector<String>();
        int k = kind(sqlType);
        // Scale 3 adds "#,##0.000" first; the limit of 10 keeps the substring inside its ten
        // zeros.
        if (k == 2 && scale > 0 && scale <= 10) {
            v.addElement("#,##0." + "0000000000".substring(0, scale));
        }
        for (int i = 0; i < lists[k].length; i++) {
            // This avoids duplicates: scale 2 adds "#,##0.00" first, and NUMBER's own copy is then
            // skipped.
            if (!v.contains(lists[k][i])) {
                v.addElement(lists[k][i]);
            }
        }
        return v;
    }

    public static Vector getMoreFormat(DbColDesc desc) {
        // desc must not be null.
        return getMoreFormat(desc.getSqlType(), desc.getScale());
    }

    public static DbValueFormat getOneFormat(int sqlType, String pattern) {
        return getOneFormat(sqlType, pattern, null, null);
    }

    public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale) {
        return getOneFormat(sqlType, pattern, locale, null);
    }

    /** A new format object for the pattern, or null when the type has no formats. */
    public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale, TimeZone timeZone) {
        // A null locale means the default locale.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        switch (kind(sqlType)) {
            case 1: case 2:
                // Integers and decimals share one number format class.
                return new AllNumberFormat(pattern, DecimalFormatSymbols.getInstance(locale));
            case 3: case 4: case 5:
                // A time zone is passed on only when one is given.
                return timeZone == null ? new DateTimeFormat(pattern, DateFormatSymbols.getInstance(locale))
                    : new DateTimeFormat(pattern, DateFormatSymbols.getInstance(locale), timeZone);
            case 6:
                // For character types the pattern is one of the CHAR encoding names.
                return new CharBinaryFormat(pattern);
            default:
                return null;
        }
    }
}
