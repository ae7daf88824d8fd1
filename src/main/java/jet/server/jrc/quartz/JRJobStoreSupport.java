package jet.server.jrc.quartz;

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
        super.initialize(loadHelper, signaler);
        DatabaseImpl database = QuartzEnv.getDatabase();
        try {
            JRQuartzDataManager dm = new JRQuartzDataManagerImpl(new LocksTable(database.getAdapter(), getTablePrefix(), getInstanceName()),
                new TriggersTable(database.getAdapter(), getTablePrefix(), getInstanceName()));
            dm.init();
            ServiceLogger.logDebug("JRJobStoreSupport: " + dm.getAllTriggers().size() + " triggers in " + getTablePrefix() + "TRIGGERS", 6);
        } catch (InstantiationException e) {
            throw new SchedulerConfigException(e.getMessage(), e);
        }
    }
}
