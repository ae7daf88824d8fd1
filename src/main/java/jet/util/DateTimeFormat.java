/*
 * Formats and parses database date, time and timestamp values with a SimpleDateFormat pattern, as
 * single values and as arrays. Every constructor installs a GregorianCalendar in the given or the
 * default time zone, and that calendar governs all output. Array values arrive in one of two
 * shapes: element arrays of Date, Time or Timestamp objects, or long arrays of epoch milliseconds
 * with a separate nanos array for timestamps. Each array method checks the shape first and then
 * picks a branch by the SQL type. The DbValue format methods are synchronized because they share
 * the inherited pattern and calendar state.
 */
package jet.util;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * DateTime formatting class.
 *
 */
public class DateTimeFormat  extends SimpleDateFormat  implements DbValueFormat {

    /**
     * Create DateTimeFormat using the default time zone.
     */
    public DateTimeFormat() {
        super();
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
        setCalendar(gc);
    }

    /**
     * Same as the default constructor, but the calendar uses the given zone, so the same instant
     * can print as a different wall-clock time.
     */
    public DateTimeFormat(TimeZone timezone) {
        super();
        GregorianCalendar gc = new GregorianCalendar(timezone);
        setCalendar(gc);
    }

    /**
     * Create DateTimeFormat with the given pattern.
     */
    public DateTimeFormat(final String value) {
        super(value);
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
        setCalendar(gc);
    }

    /**
     * Pattern constructor whose calendar uses the given zone instead of the default.
     */
    public DateTimeFormat(final String value, TimeZone timezone) {
        super(value);
        GregorianCalendar gc = new GregorianCalendar(timezone);
        setCalendar(gc);
    }

    /**
     * Create DateTimeFormat with the given pattern and formatting symbols.
     */
    public DateTimeFormat(String value, DateFormatSymbols symbols) {
        super(value, symbols);
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
        setCalendar(gc);
    }

    /**
     * Pattern and symbols constructor whose calendar uses the given zone instead of the default.
     */
    public DateTimeFormat(String value, DateFormatSymbols symbols, TimeZone timezone) {
        super(value, symbols);
        GregorianCalendar gc = new GregorianCalendar(timezone);
        setCalendar(gc);
    }

    /**
     * Formats value 
     *
     * @return A formatted string of represenatation value.
     *
     */
    @Override
    public synchronized String format(DbValue value) {
        // The value must be a DbDateTime, or the cast throws ClassCastException; it is converted
        // to a java.util.Date and printed with the current pattern and calendar.
        Date d = ((DbDateTime) value).toUtilDate();
        return format(d);
    }

    /**
     * useful on formatting arrays.
     * It joins the formatted elements of a Date, Time or Timestamp array with the delimiter.
     */
    private String formatJoined(DbValue value, String delimiter) {
        // Stays null when the array is empty or the SQL type is not DATE, TIME or TIMESTAMP, so
        // callers can receive null rather than an empty string.
        String ret = null;
        Date[] date;
        Time[] time;
        java.sql.Timestamp[] timestamp;
        int sqlType = value.getSqlType();

        switch (sqlType) {
            case Types.DATE:
                date = (Date[]) ((DbArray) value).getValue();
                for (int i = 0; i < date.length; i++) {
                    // The first element starts the string, so the delimiter only goes between
                    // elements, e.g. two dates with "," give "d1,d2".
                    if (i == 0) {
                        ret = format(date[i]);
                    } else {
                        ret = ret + delimiter + format(date[i]);
                    }
                }
                break;
            case Types.TIME:
                time = (Time[]) ((DbArray) value).getValue();
                for (int i = 0; i < time.length; i++) {
                    if (i == 0) {
                        ret = format(time[i]);
                    } else {
                        ret = ret + delimiter + format(time[i]);
                    }
                }
                break;
            case Types.TIMESTAMP:
                timestamp = (java.sql.Timestamp[]) ((DbArray) value).getValue();
                for (int i = 0; i < timestamp.length; i++) {
                    if (i == 0) {
                        ret = format(timestamp[i]);
                    } else {
                        ret = ret + delimiter + format(timestamp[i]);
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Formats the value with delimiters . 
     *
     * @return A formatted string of represenatation the value.
     *
     */
    @Override
    public synchronized String format(DbValue value, String delimiter) {
        // Object-element arrays go to formatJoined; any other payload is taken as
        // epoch-millisecond longs and cast to long[] below.
        Object obj = ((DbArray) value).getValue();

        if (obj instanceof Date[] ||
                obj instanceof Time[] ||
                obj instanceof Timestamp[]) {
            return formatJoined(value, delimiter);
        }

        String ret = null;
        long[] lVal;
        long[] stampVal;
        int[] nan;
        int sqlType = value.getSqlType();

        switch (sqlType) {
            case Types.DATE:
            case Types.TIME:
                // DATE and TIME share this branch because both are stored as plain millisecond
                // longs.
                lVal = (long[]) ((DbArray) value).getValue();
                for (int i = 0; i < lVal.length; i++) {
                    if (i == 0) {
                        ret = format(new Date(lVal[i]));
                    } else {
                        ret = ret + delimiter + format(new Date(lVal[i]));
                    }
                }
                break;
            case Types.TIMESTAMP:
                stampVal = (long[]) ((DbArray) value).getValue();
                // Nanos are kept in a parallel array and must be at least as long as the value
                // array, or indexing throws.
                nan = ((DbArray) value).getNanos();
                for (int i = 0; i < stampVal.length; i++) {
                    if (i == 0) {
                        // Whole milliseconds are taken from the nanos and added, e.g. stamp 1000
                        // with nanos 2500000 gives new Date(1002); digits below one millisecond
                        // are dropped.
                        ret = format(new Date(stampVal[i]+nan[i]/1000000));
                    } else {
                        ret = ret + delimiter + format(new Date(stampVal[i]+nan[i]/1000000));
                    }
                }
                break;
        }

        return ret;
    }

    /**
     * Return the current pattern.
     */
    @Override
    public String getPattern() {
        // Delegates to SimpleDateFormat, so the result tracks any later applyPattern call.
        return toPattern();
    }

    /**
     * Return the current localized pattern.
     */
    @Override
    public String getLocalizedPattern() {
        return toLocalizedPattern();
    }

    /**
     * Apply the given pattern.
     */
    @Override
    public void applyPattern(String pattern) {
        // Replaces the shared pattern, which changes the output of every format and parse method
        // on this instance.
        super.applyPattern(pattern);
    }

    /**
     * Apply the given pattern for localized values.
     */
    @Override
    public void applyLocalizedPattern(String pattern) {
        super.applyLocalizedPattern(pattern);
    }

    /**
     * Parses text to create DbValue from the beginning of the given string (starting with the ParsePosition).
     */
    @Override
    public void parse(DbValue dvalue, String value) throws ParseException {
        ((DbDateTime) dvalue).set(parse(value).getTime());
    }

    /**
     * Splits the string by the delimiter and sets the resulting array on the DbArray value.
     */
    @Override
    public void parse(DbValue dvalue, String value, String delimiter) throws ParseException, SQLException {
        // StringTokenizer skips empty tokens, so "a,,b" with "," yields two values, and an empty
        // string yields an empty array.
        StringTokenizer st = new StringTokenizer(value, delimiter);
        Vector values = new Vector();
        while (st.hasMoreTokens()) {
            values.addElement(st.nextToken());
        }
        // The raw token strings are handed over together with the column's SQL type and this
        // formatter; they are not parsed here.
        Array array = new ArrayImpl(dvalue.getSqlType(), this);
        ((ArrayImpl) array).setValue(values);

        ((DbArray) dvalue).set(array);
    }

    /**
     * Format populated array values of DbArray with the given sql type and pattern
     * @return A formatted array of strings
     */
    @Override
    public String[] formatArray(DbArray value) {
        // Returns null for SQL types other than DATE, TIME and TIMESTAMP; otherwise the result has
        // one string per element, in order.
        String[] ret = null;
        Date[] date;
        Time[] time;
        long[] lVal;
        long[] stampVal;
        int[] nan;
        java.sql.Timestamp[] timestamp;
        int sqlType = value.getSqlType();
        Object obj = value.getValue();

        if (obj instanceof Date[] ||
                obj instanceof Time[] ||
                obj instanceof Timestamp[]) {
            switch (sqlType) {
                case Types.DATE:
                    date = (Date[]) value.getValue();
                    ret = new String[date.length];
                    for (int i = 0; i < date.length; i++) {
                        ret[i] = format(date[i]);
                    }
                    break;

                case Types.TIME:
                    time = (Time[]) value.getValue();
                    ret = new String[time.length];
                    for (int i = 0; i < time.length; i++) {
                        ret[i] = format(time[i]);
                    }
                    break;

                case Types.TIMESTAMP:
                    timestamp = (java.sql.Timestamp[]) value.getValue();
                    ret = new String[timestamp.length];
                    for (int i = 0; i < timestamp.length; i++) {
                        ret[i] = format(timestamp[i]);
                    }
                    break;
            }
        } else {
            switch (sqlType) {
                // DATE falls through to TIME because both use the long[] millisecond form.
                case Types.DATE:                

                case Types.TIME:
                    lVal = (long[]) obj;
                    ret = new String[lVal.length];
                    for (int i = 0; i < lVal.length; i++) {
                        ret[i] = format(new Date(lVal[i]));
                    }
                    break;

                case Types.TIMESTAMP:
                    stampVal = (long[]) obj;
                    ret = new String[stampVal.length];
                    // As in the joined form, whole milliseconds from the parallel nanos array are
                    // added before formatting.
                    nan = value.getNanos();
                    for (int i = 0; i < stampVal.length; i++) {
                        ret[i] = format(new java.util.Date(stampVal[i]+nan[i]/1000000));
                    }
                    break;
            }
        }
        return ret;
    }
}
