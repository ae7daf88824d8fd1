// Small replacement of an outside SQL and connection toolkit that can't be had: opens JDBC connections through the driver manager and closes them.
package toolkit.db.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionsBroker {
    /** Loads the driver class (when named) and opens a connection. */
    public static Connection getConnection(String url, String user, String password, String driver)
            throws SQLException, ClassNotFoundException {
        if (driver != null && driver.trim().length() > 0) {
            Class.forName(driver.trim());
        }
        return DriverManager.getConnection(url, user, password);
    }

    /** Closes the connection; null is ignored. */
    public static void freeConnection(Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                // already unusable; nothing to free
            }
        }
    }
}
