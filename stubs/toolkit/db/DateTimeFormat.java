// Small replacement of an outside SQL and connection toolkit that can't be had: the date and time patterns of a connection.
package toolkit.db;

public interface DateTimeFormat {
    String getDateFormat();

    String getTimeFormat();

    String getTimestampFormat();
}
