/*
 * Supplies Quartz's JDBC job store with connections from the server database obtained from
 * QuartzEnv. getConnection asks that database for a connector on every call and keeps only the
 * most recent one, which shutdown destroys.
 */
package jet.server.jrc.quartz;

import java.sql.Connection;
import java.sql.SQLException;

import jet.server.db.Connector;
import jet.server.db.core.DatabaseImpl;

import org.quartz.utils.ConnectionProvider;

public class JRConnectionProvider implements ConnectionProvider {

  private DatabaseImpl database = QuartzEnv.getDatabase();
  private Connector connector;

  public Connection getConnection() throws SQLException {
    connector = database.getConnector();
    return connector.getConnection();
  }

  public void shutdown() throws SQLException {
    if (connector != null) {
      connector.destroy();
    }
  }

  public void initialize() throws SQLException {
  }

}
