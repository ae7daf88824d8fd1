/*
 * Chooses and instantiates the database adapter class for a connector. Three static maps, filled
 * once at class load, relate exact product names, exact JDBC driver class names and lower-case
 * keywords to adapter classes. Resolution tries an explicit dbtype, then the driver name exactly
 * and by keyword, then the product name from live connection metadata, and finally a keyword scan
 * of whatever name it has. The chosen class is created reflectively and bound to the connector;
 * failure to find or create one surfaces as InstantiationException.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.server.db.Connector;
import jet.server.log.ServiceLogger;

/**
 * Construct a DBAdapter used to support difference database behaviors.
 */
public final class DBFactory {
    /**
     * Keys are fully qualified driver class names, matched exactly.
     */
    private static Map driverAdapters = new HashMap(16);
    /**
     * Keys are database product names, matched exactly and case-sensitively against the dbtype
     * property or getDatabaseProductName.
     */
    private static Map productAdapters = new HashMap(16);
    /**
     * Keys are lower-case substrings tested against a lower-cased name; HashMap iteration order is
     * unspecified, so when several keywords match, the winner is not fixed.
     */
    private static Map keywordAdapters = new HashMap(16);

    static {
    	productAdapters.put("IBM DB2", DBDB2db.class);
        productAdapters.put("Oracle", DBOracledb.class);
        productAdapters.put("Informix", DBInformixdb.class);
        productAdapters.put("Sybase", DBSybasedb.class);
        productAdapters.put("Microsoft SQL Server", DBSQLServerdb.class);
        productAdapters.put("MySQL", DBMysqldb.class);
        productAdapters.put("HSQL Database Engine", DBHsqldb.class);
        productAdapters.put("Apache Derby", DBDerbydb.class);
        productAdapters.put("PostgreSQL", DBPostgreSQLdb.class);
        productAdapters.put("CacheDB", DBCachedb.class);
        // Two product names share one adapter class.
        productAdapters.put("InterSystems IRIS", DBCachedb.class);


        keywordAdapters.put("hsql", DBHsqldb.class);
        keywordAdapters.put("microsoft", DBSQLServerdb.class);
        keywordAdapters.put("db2", DBDB2db.class);
        keywordAdapters.put("oracle", DBOracledb.class);
        keywordAdapters.put("informix", DBInformixdb.class);
        keywordAdapters.put("sybase", DBSybasedb.class);
        keywordAdapters.put("mysql", DBMysqldb.class);
        keywordAdapters.put("derby", DBDerbydb.class);
    	keywordAdapters.put("postgresql", DBPostgreSQLdb.class);
        keywordAdapters.put("cachedb", DBCachedb.class);

        driverAdapters.put("org.hsqldb.jdbcDriver", DBHsqldb.class);
        driverAdapters.put("com.microsoft.jdbc.sqlserver.SQLServerDriver", DBSQLServerdb.class);
        driverAdapters.put("com.microsoft.sqlserver.jdbc.SQLServerDriver",DBSQLServerdb.class);
        driverAdapters.put("COM.ibm.db2.jdbc.net.DB2Driver", DBDB2db.class);
        driverAdapters.put("COM.ibm.db2.jdbc.app.DB2Driver", DBDB2db.class);
        // Three DB2 driver class names all resolve to the same adapter.
        driverAdapters.put("com.ibm.db2.jcc.DB2Driver", DBDB2db.class);
        
        driverAdapters.put("oracle.jdbc.driver.OracleDriver", DBOracledb.class);
        driverAdapters.put("com.mysql.jdbc.Driver", DBMysqldb.class);
        driverAdapters.put("org.gjt.mm.mysql.Driver", DBMysqldb.class);
        driverAdapters.put("com.sybase.jdbc2.jdbc.SybDriver", DBSybasedb.class);
        driverAdapters.put("com.informix.jdbc.IfxDriver", DBInformixdb.class);
        // Other Derby driver names not listed here can still resolve through the derby keyword.
        driverAdapters.put("org.apache.derby.jdbc.ClientDriver", DBDerbydb.class);
        driverAdapters.put("org.postgresql.Driver", DBPostgreSQLdb.class);
        driverAdapters.put("com.intersys.jdbc.CacheDriver", DBCachedb.class);
        driverAdapters.put("com.intersystems.jdbc.IRISDriver", DBCachedb.class);
    }

    /**
     * Create a DBAdapter by the connector.
     */
    public static DBAdapter create(Connector connector)
        throws InstantiationException {
        
        DBAdapter adapter = null;
        Class adapterClass = null;
        String dbtype = connector.getProperty("dbtype");
        String drvName = connector.getProperty("driver");

        // An explicit dbtype is looked up only in productAdapters and the driver property is then
        // ignored; a dbtype that is not a product key falls through to the metadata and keyword
        // steps.
        if (dbtype!=null)
            adapterClass = (Class)productAdapters.get(dbtype);
        else if (drvName != null) {
            // dbtype takes the driver name so that the later keyword scan and any error message
            // use it.
            dbtype = drvName;
            adapterClass = (Class)driverAdapters.get(drvName);
            if (adapterClass==null) {
                // Example: driver org.apache.derby.jdbc.EmbeddedDriver is not a key in
                // driverAdapters, but its lower-cased name contains derby, so DBDerbydb is chosen.
                String type = dbtype.toLowerCase();
                Iterator it = keywordAdapters.keySet().iterator();
                while (it.hasNext()) {
                    String name = (String)it.next();
                    int p = type.indexOf(name);
                    if (p != -1) {
                        adapterClass = (Class)keywordAdapters.get(name);
                        break;
                    }
                }
            }
        }

        if (adapterClass == null) {//not found in the productAdapters and driverAdapters
            Connection conn = null;
            try {
                // A connection is opened only when the earlier steps found nothing; it is used
                // solely to read the product name.
                conn = connector.getConnection();
                dbtype = conn.getMetaData().getDatabaseProductName();
                adapterClass = (Class)productAdapters.get(dbtype);
            } catch (SQLException e) {
                // An SQLException is printed and swallowed, leaving adapterClass null so
                // resolution continues.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    try {
                    	// Pending work is committed before closing when auto-commit is off;
                    	// failures here are logged, not thrown.
                    	if(!conn.getAutoCommit())
                    		conn.commit();
                        conn.close();
                    } catch (SQLException e) {
                        ServiceLogger.logError(e, 3);
                    }
                }
            }
        }

        // This second keyword scan also covers a dbtype set explicitly or taken from metadata. If
        // none of dbtype, driver or metadata gave a value, dbtype is null here and the scan is
        // skipped.
        if (adapterClass == null && dbtype != null) {
            String type = dbtype.toLowerCase();
            Iterator it = keywordAdapters.keySet().iterator();
            while (it.hasNext()) {
                String name = (String)it.next();
                int p = type.indexOf(name);
                if (p != -1) {
                    adapterClass = (Class)keywordAdapters.get(name);
                    break;
                }
            }
        }

        if (adapterClass != null) {
            try {
                // newInstance requires an accessible no-argument constructor;
                // IllegalAccessException is converted, and InstantiationException from newInstance
                // passes straight to the caller.
                adapter = (DBAdapter)adapterClass.newInstance();
                adapter.setConnector(connector);
            } catch (IllegalAccessException e) {
                throw new InstantiationException("Could not instance adapter for " + dbtype);
            }
        } else {
            // The message shows the last name tried, or "null" when none was available.
            throw new InstantiationException("Unsupported: " + dbtype);
        }
        return adapter;
    }

    public static String[] getAllSupportDrivers() {
        // Returns a new array of the registered driver names in unspecified HashMap order.
        String[] ret = new String[driverAdapters.size()];
        driverAdapters.keySet().toArray(ret);
        return ret;
    }

    public static String[] getAllSupportDBTypes() {
        // Returns a new array of the registered product names, in unspecified order, including
        // both names that share one class.
        String[] ret = new String[productAdapters.size()];
        productAdapters.keySet().toArray(ret);
        return ret;
    }

}
