// Small replacement of an outside SQL and connection toolkit that can't be had: opens and frees the JDBC connection of a catalog connection.
package toolkit.db;

import java.sql.Connection;
import java.sql.SQLException;

import jet.universe.JetUJDBCConnection;
import toolkit.db.gui.ConnectionsBroker;

public class ConnectionToolkit {
    /** Opens a connection with the catalog connection's URL, user, password and driver class. */
    public static Connection getConnection(JetUJDBCConnection c) throws SQLException, ClassNotFoundException {
        return ConnectionsBroker.getConnection(c.getURL(), c.getUID(), c.getPSWD(), c.getJdbcDriver());
    }

    public static void freeConnection(Connection con) {
        ConnectionsBroker.freeConnection(con);
    }
}
