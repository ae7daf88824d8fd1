/*
 * Runs the Quartz scheduler on its JDBC job store over an in-memory HSQLDB and checks that a time
 * trigger fires its task id into the schedule controller. The second test uses ScheduleRunner to
 * start a one-time and a repeating task that each run the example report into a file. The third
 * calls misfire handling on triggers whose time has passed. Tests that start the scheduler change
 * ReportEnv.homePath and restore it in finally, and shut the scheduler down there.
 */
package jet.server.jrc.quartz;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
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
import jet.rptservice.ExampleMaker;
import jet.rptservice.ScheduleRunner;
import jet.server.db.core.DatabaseImpl;
import jet.server.schedule.ExeTimeInfo;

/** The scheduler on its JDBC job store fires a time trigger's task into the schedule controller. */
class JRSchedulerMangerTest {
    @TempDir
    File home;

    /**
     * Builds a trigger named from the prefix and task id in the default group; the task properties
     * carry the same id that init and setTaskID are given.
     */
    static JRTimeQuartzTrigger trigger(String taskId, GregorianCalendar at, boolean launchEvenIfExpired) {
        JRTimeQuartzTrigger t = new JRTimeQuartzTrigger(QuartzEnv.TRIGGER_PREFIX + taskId, QuartzEnv.DETAULT_TRIGGER_GROUP);
        Properties task = new Properties();
        task.setProperty("jrs.task_id", taskId);
        t.init(task, new ExeTimeInfo(at, 0, launchEvenIfExpired));
        t.setTaskID(taskId);
        t.setTask(task);
        return t;
    }

    /** The store makes its tables from the schema shipped with the main code. */
    static DatabaseImpl database() throws Exception {
        Properties p = new Properties();
        p.setProperty("url", "jdbc:hsqldb:mem:jrscheduler");
        p.setProperty("user", "SA");
        p.setProperty("password", "");
        return new DatabaseImpl(p);
    }

    @Test
    void timeTriggerFiresItsTaskIntoTheController() throws Exception {
        String oldHome = ReportEnv.homePath;
        // The home path points into the temp directory for the test and is restored in finally.
        ReportEnv.homePath = home.getPath();
        BlockingQueue<String> fired = new LinkedBlockingQueue<String>();
        QuartzEnv.setDatabase(database());
        // The controller is given as a method reference, so each task id the scheduler hands it is
        // added to the queue.
        QuartzEnv.setScheduleController(fired::add);
        Scheduler s = null;
        try {
            JRSchedulerManger mgr = JRSchedulerManger.getInstance();
            s = mgr.getScheduler();
            mgr.start();
            // The scheduler must be on the JDBC job store support class, not the default in-memory
            // store.
            assertEquals(JRJobStoreSupport.class, s.getMetaData().getJobStoreClass());
            // The job's name joins the job prefix with the same task id T42 that the trigger
            // carries.
            JobDetail job = JobBuilder.newJob(JRTaskJob.class).withIdentity(QuartzEnv.JOB_PREFIX + "T42", QuartzEnv.DETAULT_TRIGGER_GROUP).build();
            GregorianCalendar at = new GregorianCalendar();
            at.add(Calendar.MILLISECOND, 300);
            s.scheduleJob(job, trigger("T42", at, false));
            // poll waits up to 5 seconds and returns null on timeout, which fails the equality.
            assertEquals("T42", fired.poll(5, TimeUnit.SECONDS));
        } finally {
            if (s != null) {
                // shutdown(true) waits for running jobs to finish before returning.
                s.shutdown(true);
            }
            ReportEnv.homePath = oldHome;
        }
    }

    /**
     * Task properties that point a task at the example catalog, report set and report, with
     * format, output file and next run time in epoch milliseconds.
     */
    static Properties task(File example, String taskId, String format, String out, long at) {
        Properties task = new Properties();
        task.setProperty("jrs.task_id", taskId);
        task.setProperty("jrs.next_exe_time", String.valueOf(at));
        task.setProperty("jrs.catalog", new File(example, "Sales.cat").getPath());
        task.setProperty("jrs.report_set", new File(example, "Sales.cls").getPath());
        task.setProperty("jrs.report", "Sales");
        task.setProperty("jrs.format", format);
        task.setProperty("jrs.output", new File(example, out).getPath());
        return task;
    }

    /** The start's one-time and repeating tasks, seconds apart, run the example report into their files. */
    @Test
    void scheduledTasksRunTheirReportsIntoTheirFiles() throws Exception {
        String oldHome = ReportEnv.homePath;
        ReportEnv.homePath = home.getPath();
        File example = new File(home, "example");
        ExampleMaker.main(new String[] {example.getPath()});
        Properties server = new Properties();
        server.setProperty("url", "jdbc:hsqldb:mem:jrschedulerrun");
        server.setProperty("user", "SA");
        server.setProperty("password", "");
        long now = System.currentTimeMillis();
        Properties once = task(example, "once", "rtf", "out/once.rtf", now + 1000);
        once.setProperty("jrs.launch_type", "1");
        Properties every = task(example, "every", "text", "out/every.txt", now + 2000);
        // The repeating task is set to run every minute; its first run, two seconds from now, is
        // the one waited for.
        every.setProperty("jrs.is_minutely", "true");
        every.setProperty("jrs.minutes", "1");
        File[] outs = {new File(example, "out/once.rtf"), new File(example, "out/every.txt")};
        JRSchedulerManger mgr = ScheduleRunner.start(server, new Properties[] {once, every});
        try {
            // Checks every 100 ms, up to 300 times (about 30 seconds), until both output files
            // exist.
            for (int i = 0; i < 300 && !(outs[0].exists() && outs[1].exists()); i++) {
                Thread.sleep(100);
            }
        } finally {
            mgr.getScheduler().shutdown(true);
            ReportEnv.homePath = oldHome;
        }
        for (File out : outs) {
            // RTF and text output are read as ISO-8859-1, one character per byte, before
            // searching.
            String text = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
            assertTrue(text.contains("Cherries"), out + ": a row");
            assertTrue(text.contains("245.75"), out + ": a group's sum");
            assertTrue(text.contains("543.5"), out + ": the total");
        }
    }

    @Test
    void misfireRunsNowOnlyWhenLaunchedEvenIfExpired() {
        GregorianCalendar past = new GregorianCalendar();
        past.add(Calendar.HOUR, -1);
        JRTimeQuartzTrigger launch = trigger("T1", past, true);
        long before = System.currentTimeMillis();
        // With launch-even-if-expired set, misfire handling moves the next fire time to now:
        // between the times taken before and after the call.
        launch.updateAfterMisfire(null);
        Date next = launch.getNextFireTime();
        assertNotNull(next);
        assertTrue(next.getTime() >= before && next.getTime() <= System.currentTimeMillis());

        JRTimeQuartzTrigger skip = trigger("T2", past, false);
        // Without that flag, a next fire time an hour in the past is cleared by misfire handling,
        // so the trigger does not fire again.
        skip.setNextFireTime(past.getTime());
        skip.updateAfterMisfire(null);
        assertNull(skip.getNextFireTime());
    }
}
