package jet.parameter.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

import jet.dataengine.api.DSException;

/**
 * Lends the connection a parameter query runs on.
 */
public interface ConnectionFactory {
    /**
     * Each connection handed out here is to be given back through freeConnection once the query is
     * done.
     */
    Connection getConnection() throws DSException, ClassNotFoundException, SQLException, NamingException;

    void freeConnection(Connection conn);
}
