package jet.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens JDBC connections to a server database from its properties: driver, url, user, password
 * (and dbtype, schema and the like, read by the adapters). Each getConnection is a new connection
 * that the caller closes.
 */
public class Connector {
    private final Properties props;
    private boolean loaded = false;
    private boolean destroyed = false;

    public Connector(Properties props) {
        this.props = props;
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public synchronized Connection getConnection() throws SQLException {
        // After destroy every call fails; connections opened before it are not touched.
        if (destroyed) {
            throw new SQLException("Connector destroyed: " + getProperty("url"));
        }
        String driver = getProperty("driver");
        // The driver class is loaded once per connector. When loading fails, loaded stays false
        // and the next call tries again.
        if (!loaded && driver != null && driver.length() > 0) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException(e);
            }
            loaded = true;
        }
        Properties info = new Properties();
        // Properties cannot hold null, so an unset user or password is left out of the info.
        if (getProperty("user") != null) {
            info.setProperty("user", getProperty("user"));
        }
        if (getProperty("password") != null) {
            info.setProperty("password", getProperty("password"));
        }
        return DriverManager.getConnection(getProperty("url"), info);
    }

    public synchronized void destroy() {
        destroyed = true;
    }
}
