package jet.server.jrc.quartz;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;

import jet.ReportEnv;
import jet.server.db.core.DatabaseImpl;
import jet.server.schedule.ExeTimeInfo;

/** The scheduler on its JDBC job store fires a time trigger's task into the schedule controller. */
class JRSchedulerMangerTest {
    @TempDir
    File home;

    static JRTimeQuartzTrigger trigger(String taskId, GregorianCalendar at, boolean launchEvenIfExpired) {
        JRTimeQuartzTrigger t = new JRTimeQuartzTrigger(QuartzEnv.TRIGGER_PREFIX + taskId, QuartzEnv.DETAULT_TRIGGER_GROUP);
        Properties task = new Properties();
        task.setProperty("jrs.task_id", taskId);
        t.init(task, new ExeTimeInfo(at, 0, launchEvenIfExpired));
        t.setTaskID(taskId);
        t.setTask(task);
        return t;
    }

    /** The store's tables: Quartz's HSQLDB script under the JR prefix, fire times as BIGINT. */
    static DatabaseImpl database() throws Exception {
        Properties p = new Properties();
        p.setProperty("url", "jdbc:hsqldb:mem:jrscheduler");
        p.setProperty("user", "SA");
        p.setProperty("password", "");
        DatabaseImpl db = new DatabaseImpl(p);
        String sql;
        try (InputStream in = Scheduler.class.getResourceAsStream("/org/quartz/impl/jdbcjobstore/tables_hsqldb.sql")) {
            sql = new String(in.readAllBytes(), "UTF-8");
        }
        sql = sql.replaceAll("(?m)^--.*$", "").replaceAll("(?i)qrtz_", QuartzEnv.PROP_JOB_STORE_TABLE_PREFIX)
                .replace("NUMERIC(13)", "BIGINT");
        try (Connection c = db.getConnector().getConnection(); Statement st = c.createStatement()) {
            for (String s : sql.split(";")) {
                if (s.trim().length() > 0) {
                    st.execute(s);
                }
            }
        }
        return db;
    }

    @Test
    void timeTriggerFiresItsTaskIntoTheController() throws Exception {
        String oldHome = ReportEnv.homePath;
        ReportEnv.homePath = home.getPath();
        BlockingQueue<String> fired = new LinkedBlockingQueue<String>();
        QuartzEnv.setDatabase(database());
        QuartzEnv.setScheduleController(fired::add);
        Scheduler s = null;
        try {
            JRSchedulerManger mgr = JRSchedulerManger.getInstance();
            s = mgr.getScheduler();
            mgr.start();
            assertEquals(JRJobStoreSupport.class, s.getMetaData().getJobStoreClass());
            JobDetail job = JobBuilder.newJob(JRTaskJob.class).withIdentity(QuartzEnv.JOB_PREFIX + "T42", QuartzEnv.DETAULT_TRIGGER_GROUP).build();
            GregorianCalendar at = new GregorianCalendar();
            at.add(Calendar.MILLISECOND, 300);
            s.scheduleJob(job, trigger("T42", at, false));
            assertEquals("T42", fired.poll(5, TimeUnit.SECONDS));
        } finally {
            if (s != null) {
                s.shutdown(true);
            }
            ReportEnv.homePath = oldHome;
        }
    }

    @Test
    void misfireRunsNowOnlyWhenLaunchedEvenIfExpired() {
        GregorianCalendar past = new GregorianCalendar();
        past.add(Calendar.HOUR, -1);
        JRTimeQuartzTrigger launch = trigger("T1", past, true);
        long before = System.currentTimeMillis();
        launch.updateAfterMisfire(null);
        Date next = launch.getNextFireTime();
        assertNotNull(next);
        assertTrue(next.getTime() >= before && next.getTime() <= System.currentTimeMillis());

        JRTimeQuartzTrigger skip = trigger("T2", past, false);
        skip.setNextFireTime(past.getTime());
        skip.updateAfterMisfire(null);
        assertNull(skip.getNextFireTime());
    }
}
