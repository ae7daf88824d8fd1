package jet.rptservice.api;

import java.sql.Connection;

import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * The connection a catalog connection takes at run time: a given connection, a driver and URL
 * with user and password, or a provider of the connection properties.
 */
public interface IDynamicConnectionInfo {
    int TYPE_CONNECTION = 1;
    int TYPE_DRIVER_URL = 2;
    int TYPE_CONNECTION_INFO_PROVIDER = 3;

    /**
     * Returns one of the TYPE_ constants, which tells which of the getters below carry the
     * connection.
     */
    int getType();

    Connection getConnection();

    String getJdbcDriver();

    String getUrl();

    String getUserId();

    String getPassword();

    ConnectionInfoProvider getConnectionInfoProvider();
}
