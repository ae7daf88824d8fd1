package jet.rptservice.api;

import java.sql.ResultSet;

/**
 * Gives a result set at run time, with its bind info: pairs of mapping name and column name.
 */
public interface ResultSetProvidor {
    ResultSet getResultSet();

    /**
     * Each row pairs a mapping name, at index 0, with a column name at index 1.
     */
    String[][] getBindInfo();
}
