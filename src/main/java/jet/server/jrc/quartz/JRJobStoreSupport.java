/*
 * Extends Quartz's `JobStoreTX` so that starting the store also prepares the server database.
 * After the standard initialize, it creates the store's tables from a bundled script when they are
 * absent. It then builds `LocksTable` and `TriggersTable` on the database adapter and runs the
 * data manager's `init`. The database comes from `QuartzEnv`, and the table prefix and scheduler
 * instance name come from the store.
 */
package jet.server.jrc.quartz;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.quartz.LocksTable;
import jet.server.db.quartz.TriggersTable;
import jet.server.log.ServiceLogger;

import org.quartz.SchedulerConfigException;
import org.quartz.impl.jdbcjobstore.JobStoreTX;
import org.quartz.spi.ClassLoadHelper;
import org.quartz.spi.SchedulerSignaler;

/**
 * Quartz's JDBC job store on the server database (tables JR_QRTZ_2_*), whose lock rows are made
 * ready when the store starts.
 */
public class JRJobStoreSupport extends JobStoreTX {
    @Override
    public void initialize(ClassLoadHelper loadHelper, SchedulerSignaler signaler) throws SchedulerConfigException {
        // Quartz's own initialization runs first; table creation and the data manager's setup
        // follow it.
        super.initialize(loadHelper, signaler);
        DatabaseImpl database = QuartzEnv.getDatabase();
        try {
            createTables(database);
            // Both tables use the same prefix and instance name, so their rows are scoped to this
            // scheduler.
            JRQuartzDataManager dm = new JRQuartzDataManagerImpl(new LocksTable(database.getAdapter(), getTablePrefix(), getInstanceName()),
                new TriggersTable(database.getAdapter(), getTablePrefix(), getInstanceName()));
            dm.init();
            // Counting the triggers reads every trigger row of this scheduler.
            ServiceLogger.logDebug("JRJobStoreSupport: " + dm.getAllTriggers().size() + " triggers in " + getTablePrefix() + "TRIGGERS", 6);
        } catch (InstantiationException e) {
            // A failure to create the adapter aborts scheduler startup as a configuration error.
            throw new SchedulerConfigException(e.getMessage(), e);
        }
    }

    /**
     * Makes the store's tables from the script shipped for the database (HSQLDB, PostgreSQL) when
     * the LOCKS table is missing.
     */
    private void createTables(DatabaseImpl database) throws SchedulerConfigException {
        String dbName = database.getProductDBName();
        // The product-name prefix chooses the script; for any other product no script applies and
        // table creation is skipped.
        String script = dbName.startsWith("PostgreSQL") ? "tables_postgres.sql" : dbName.startsWith("HSQL Database Engine") ? "tables_hsqldb.sql" : null;
        if (script == null) {
            return;
        }
        try (Connection conn = database.getConnector().getConnection(); Statement stmt = conn.createStatement()) {
            try {
                // `WHERE 1=0` returns no rows but still fails if the table is missing, so a
                // successful probe means the tables exist and nothing is run.
                stmt.executeQuery("SELECT * FROM " + getTablePrefix() + "LOCKS WHERE 1=0").close();
                return;
            } catch (SQLException e) {
                // The probe failure is taken to mean the table is missing, so it is logged and
                // creation goes ahead.
                ServiceLogger.logDebug(4610027, getTablePrefix(), 4);
            }
            String sql;
            try (InputStream in = JRJobStoreSupport.class.getResourceAsStream(script)) {
                // The whole script is read and decoded as UTF-8.
                sql = new String(in.readAllBytes(), "UTF-8");
            }
            // Statements are split on every `;` and blank pieces are skipped, so the script must
            // not contain semicolons inside literals.
            for (String s : sql.split(";")) {
                if (s.trim().length() > 0) {
                    // Every occurrence of the prefix placeholder in a statement is replaced with
                    // this store's table prefix.
                    stmt.execute(s.replace(QuartzEnv.PROP_JOB_STORE_TABLE_PREFIX, getTablePrefix()));
                }
            }
        } catch (SQLException | IOException e) {
            // Any SQL or read error stops scheduler startup with `SchedulerConfigException`.
            throw new SchedulerConfigException(e.getMessage(), e);
        }
    }
}
