package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbArray;
import jet.connect.DbValue;

/**
 * Formats database values as text with a pattern and reads them back.
 */
public interface DbValueFormat {
    public String format(DbValue value);

    /** Formats an array value, its items joined by delimiter. */
    public String format(DbValue value, String delimiter);

    public String[] formatArray(DbArray value);

    public void parse(DbValue value, String text) throws ParseException;

    /** Reads an array value whose items are separated by delimiter. */
    public void parse(DbValue value, String text, String delimiter) throws ParseException, SQLException;

    public String getPattern();

    public String getLocalizedPattern();

    public void applyPattern(String pattern);

    public void applyLocalizedPattern(String pattern);
}
