package jet.server.jrc.quartz;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.Dbs;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.log.ServiceLogger;
import jet.server.util.CreateDefExProperties;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class QuartzEnv {
	public final static int VERSION = 2;
	/**
	 * With VERSION 2 this is 1.
	 */
	private final static int DEFAULT_VERSION = VERSION == 2? 1: 0;
	public static final String PROPERTIES_FILE = "org.quartz.properties";
	private static final String KEY_CONNECTION_PROVIDER_CLASS = "connectionProvider.class";
	public static final String PROP_JOB_STORE_TABLE_PREFIX_WITHOUTVERSION = "JR_QRTZ_"; // the prefix of the Quartz Tables;
	public static final String PROP_JOB_STORE_TABLE_PREFIX_v1 = "JR_QRTZ_"; // the prefix of the Quartz Tables;
	/**
	 * Table prefix carries the version, e.g. "JR_QRTZ_2_" for VERSION 2.
	 */
	public static final String PROP_JOB_STORE_TABLE_PREFIX = "JR_QRTZ_"+VERSION+"_"; // the prefix of the Quartz Tables;

	public static final String TRIGGER_PREFIX = "JR_TRG_"; // the prefix of the Trigger name;
	public static final String BASIC_TRIGGER_PREFIX = "JR_BASIC_TRG_"; // the prefix of the Trigger name;
	public static final String JOB_PREFIX = "JR_JOB_"; // the prefix of the Job name;

	public static final String DETAULT_SCHEDULER_NAME = "JRReportScheduler"; // the default scheduler name.

	public static final String DETAULT_TRIGGER_GROUP = "JR_DETAULT_GROUP";

	//The following 5 tags are for lock
	// Lock name for locking the trigger.
	public static final String LOCKS_TRIGGER_ACCESS = "TRIGGER_ACCESS";
	// Lock name for locking the job.
	public static final String LOCKS_JOB_ACCESS = "JOB_ACCESS";
	// Lock name for locking the calendar.
	public static final String LOCKS_CALENDAR_ACCESS = "CALENDAR_ACCESS";
	// Lock name for locking the scheduler state when the cluster in working.
	public static final String LOCKS_STATE_ACCESS = "STATE_ACCESS";
	// Lock name for locking the job when there are any misfiring instructions
	// happened.
	public static final String LOCKS_MISFIRE_ACCESS = "MISFIRE_ACCESS";

	public static final String v1_COL_IS_STATEFUL = "IS_STATEFUL";

	/**
	 * Database connection impl.
	 */
	private static DatabaseImpl database = null;

	/**
	 * The reference of the Schedule Controller.
	 */
	private static ScheduleControllerService scheduleController = null;


	public static String getQuartzPropName()
	{
		// A missing trailing separator is added so the file path joins correctly.
		String path = ReportEnv.homePath;
		if(!path.endsWith(File.separator))
			path += File.separator;
		return path + "bin" + File.separator + "quartz.properties";
	}

	public static Scheduler createScheduler(String schedulerName, String schedulerID)
			throws SchedulerException  {
		String quartzName = QuartzEnv.getQuartzPropName();
		ExProperties quartzProps = new CreateDefExProperties(true);
		try {
    		quartzProps.load(quartzName);
		} catch (IOException e) {
			throw new SchedulerException(e);
		}
		StdSchedulerFactory factory = new StdSchedulerFactory();
		Properties properties = QuartzEnv.buildDefaultEnv(quartzProps);
		// Name and instance id from the caller override anything in the loaded file.
		properties.setProperty("org.quartz.scheduler.instanceName", schedulerName);
		properties.setProperty("org.quartz.scheduler.instanceId", schedulerID);
		factory.initialize(properties);
		return factory.getScheduler();
	}

	public static Properties buildDefaultEnv(ExProperties prop) throws SchedulerException
	{

		if( prop == null)
			throw new SchedulerException( "The properites of quartz.properties is null");

		int tmp = 0;
		Properties props = new Properties();

		// Each tuning value falls back to the default shown when absent from the file.
		tmp = prop.getProperty( "org.quartz.threadPool.threadCount",10);
		props.setProperty("org.quartz.threadPool.threadCount",String.valueOf(tmp));
		tmp = prop.getProperty( "org.quartz.scheduler.idleWaitTime",2000);
		props.setProperty("org.quartz.scheduler.idleWaitTime",String.valueOf(tmp));
		props.setProperty("org.quartz.threadPool.threadPriority", "5");
		props.setProperty("org.quartz.threadPool.class","org.quartz.simpl.SimpleThreadPool");
		props.setProperty("org.quartz.jobStore.isClustered", String.valueOf(ServerEnv.isClusterEnabled()));
		// set the cluster checkin interval
		tmp = prop.getProperty( "org.quartz.jobStore.clusterCheckinInterval", 15000);
		props.setProperty("org.quartz.jobStore.clusterCheckinInterval", String.valueOf(tmp));
		// set the max misfired jobs handled at a time
		tmp = prop.getProperty( "org.quartz.jobStore.maxMisfiresToHandleAtATime", 20);
		props.setProperty("org.quartz.jobStore.maxMisfiresToHandleAtATime", String.valueOf(tmp));
		tmp = prop.getProperty( "org.quartz.jobStore.misfireThreshold", 10000);
		props.setProperty("org.quartz.jobStore.misfireThreshold", String.valueOf(tmp));

		String delegateClass = prop.getProperty( "org.quartz.jobStore.driverDelegateClass","");
		ServiceLogger.logDebug( 4610021, delegateClass, 6);

		// database must be set through setDatabase before this runs, or this throws
		// NullPointerException.
		String dbName = database.getProductDBName();
		// An explicit delegate class in the file wins; otherwise one is chosen from the database
		// product name by exact or prefix match, falling back to the standard JDBC delegate.
		if(null == delegateClass || delegateClass.length()==0)
		{
			if (dbName.equalsIgnoreCase("DB2") || dbName.startsWith("DB2"))
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.DB2v8Delegate";
			}
			else if (dbName.equalsIgnoreCase("Oracle") || dbName.startsWith("Oracle") )
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
			}
			else if (dbName.equalsIgnoreCase("Cache") || dbName.startsWith("Cache")
					|| dbName.equalsIgnoreCase("InterSystems IRIS") || dbName.startsWith("InterSystems IRIS"))
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.CacheDelegate";
			}
			else if (dbName.equalsIgnoreCase("HSQL Database Engine") || dbName.startsWith("HSQL Database Engine"))
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.HSQLDBDelegate";
			}
			else if (dbName.equalsIgnoreCase("PostgreSQL") || dbName.startsWith("PostgreSQL"))
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.PostgreSQLDelegate";
			}
			else if (dbName.equalsIgnoreCase("Microsoft SQL Server") || dbName
					.startsWith("Microsoft SQL Server") || dbName
							.equalsIgnoreCase("SQL Server")
					|| dbName.startsWith("SQL Server"))
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
			}
			else if (dbName.equalsIgnoreCase("Adaptive Server Enterprise") || dbName.startsWith("Adaptive Server Enterprise"))
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.SybaseDelegate";
			}
			else
			{
				delegateClass = "org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
			}
		}

		ServiceLogger.logDebug( 4610021, delegateClass, 4);

		props.setProperty("org.quartz.jobStore.driverDelegateClass",delegateClass);

		// The full qualified classname of the JobStore class to be used.
		props.setProperty("org.quartz.jobStore.class","jet.server.jrc.quartz.JRJobStoreSupport");

		// The table prefix is qualified with the configured schema.
		String quartzTablePrefix = Dbs.fullTableName(database.getProperty("schema"), PROP_JOB_STORE_TABLE_PREFIX); 
		ServiceLogger.logDebug(4610026, quartzTablePrefix, 4);
		props.setProperty("org.quartz.jobStore.tablePrefix", quartzTablePrefix);

		props.setProperty("org.quartz.jobStore.useProperties","false");
		props.setProperty("org.quartz.jobStore.dontSetAutoCommitFalse","false");
		props.setProperty("org.quartz.jobStore.txIsolationLevelSerializable","true");
		props.setProperty("org.quartz.jobStore.dataSource","quartzDS");

		// Need to contain our own code for connection pools instead of the quartz's.
		props.setProperty("org.quartz.dataSource.quartzDS." + KEY_CONNECTION_PROVIDER_CLASS,
				"jet.server.jrc.quartz.JRConnectionProvider");

		String lockSQL = null;
		// SQL Server takes row and update-lock hints in place of FOR UPDATE. Only the "Microsoft
		// SQL Server" name is matched here, though delegate selection also accepts "SQL Server".
		// The lock SQL uses the schema-qualified prefix, like the other job store tables.
		if (dbName.equalsIgnoreCase("Microsoft SQL Server") || dbName
				.startsWith("Microsoft SQL Server"))
		{
			lockSQL = "SELECT * FROM "+ quartzTablePrefix
					+"LOCKS WITH(ROWLOCK, UPDLOCK) WHERE LOCK_NAME = ?"; 
		}
		else
		{
			lockSQL = "SELECT * FROM "+ quartzTablePrefix
					+"LOCKS WHERE LOCK_NAME = ? FOR UPDATE";
		}
		props.setProperty("org.quartz.jobStore.selectWithLockSQL", lockSQL);

		return props;
	}

	public static void setDatabase( DatabaseImpl db )
	{
		database = db;
	}

	public static DatabaseImpl getDatabase( )
	{
		return database;
	}


	/**
	 * Get the reference of the ScheduleController.
	 * 
	 * @return the ScheduleController reference.
	 */
	public static ScheduleControllerService getScheduleController()
	{
		return scheduleController;
	}
	public static void setScheduleController(ScheduleControllerService scheduleController)
	{
		QuartzEnv.scheduleController = scheduleController;
	}
}
