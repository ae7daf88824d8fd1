package jet.server.db.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.server.db.Connector;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.adapter.DBFactory;
import jet.server.log.ServiceLogger;

/**
 * The server's database: its connection properties (driver, url, user, password, schema, dbtype),
 * the connector and the adapter chosen for its product.
 */
public class DatabaseImpl {
    private final Properties props;
    private final Connector connector;
    /**
     * Created on first use by getAdapter.
     */
    private DBAdapter adapter;
    private String productName;

    public DatabaseImpl(Properties props) {
        this.props = props;
        this.connector = new Connector(props);
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public Connector getConnector() {
        // Each call builds a new Connector on the same properties; the adapter uses the one made
        // in the constructor.
        return new Connector(props);
    }

    /**
     * Synchronized so only one adapter is created; if creation throws, adapter stays null and the
     * next call tries again.
     */
    public synchronized DBAdapter getAdapter() throws InstantiationException {
        if (adapter == null) {
            adapter = DBFactory.create(connector);
        }
        return adapter;
    }

    /**
     * The database product name from the driver's metadata, or the dbtype property when no
     * connection can be had.
     */
    public synchronized String getProductDBName() {
        // The name is cached only on success; after a failure every call opens a connection again.
        if (productName == null) {
            try {
                Connection conn = connector.getConnection();
                try {
                    productName = conn.getMetaData().getDatabaseProductName();
                } finally {
                    // Closed in finally so the connection is released even when reading the
                    // metadata fails.
                    conn.close();
                }
            } catch (SQLException e) {
                ServiceLogger.logError(e, 2);
                // Falls back to the dbtype property, or "" when it is unset, so callers never get
                // null.
                return getProperty("dbtype") == null ? "" : getProperty("dbtype");
            }
        }
        return productName;
    }
}
