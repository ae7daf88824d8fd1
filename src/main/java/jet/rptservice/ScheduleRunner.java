/*
 * Starts a Quartz scheduler backed by a server database and schedules one task per properties file
 * before starting it. main loads the first file as the server properties and each further file as
 * a task, then calls start. Any throwable is logged and ends the process with status 1; on success
 * no exit is called. start first installs the database and a schedule controller in QuartzEnv,
 * then builds a trigger and job for each task. mgr.start runs only after every task is scheduled,
 * so a failing task keeps the scheduler from starting.
 */
package jet.rptservice;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import com.mirevo.util.JRLog;

import org.quartz.JobBuilder;

import jet.JRException;
import jet.cs.CSUtil;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.db.core.DatabaseImpl;
import jet.server.jrc.quartz.JRRepeatQuartzTrigger;
import jet.server.jrc.quartz.JRSchedulerManger;
import jet.server.jrc.quartz.JRTaskJob;
import jet.server.jrc.quartz.JRTimeQuartzTrigger;
import jet.server.jrc.quartz.JRTrigger;
import jet.server.jrc.quartz.QuartzEnv;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.ScheduleController;

/**
 * Starts the scheduler on a server database and schedules the tasks given, each a properties
 * file: a one-time task (jrs.launch_type=1) or a repeating one (the jrs.* schedule keys), both at
 * jrs.next_exe_time (milliseconds) when given; the fired tasks run their reports:
 * ScheduleRunner server.properties [task.properties ...]
 */
public class ScheduleRunner {
    public static void main(String[] args) {
        try {
            if (args.length < 1) {
                throw new JRException(4499004, null, null);
            }
            // There is one slot per task file; with only the server file given, the array is empty
            // and the scheduler starts with no tasks.
            Properties[] tasks = new Properties[args.length - 1];
            for (int i = 1; i < args.length; i++) {
                tasks[i - 1] = load(args[i]);
            }
            start(load(args[0]), tasks);
        } catch (Throwable e) {
            JRLog.error(1, e);
            System.err.println(e);
            System.exit(1);
        }
    }

    /**
     * The stream is closed in finally even when the file cannot be parsed.
     */
    static Properties load(String file) throws Exception {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    public static JRSchedulerManger start(Properties server, Properties[] tasks) throws Exception {
        QuartzEnv.setDatabase(new DatabaseImpl(server));
        JRSchedulerManger mgr = new JRSchedulerManger();
        ScheduleController controller = new ScheduleController(mgr.getScheduler());
        QuartzEnv.setScheduleController(controller);
        mgr.setSchedulingService(controller);
        for (int i = 0; i < tasks.length; i++) {
            Properties task = tasks[i];
            String taskId = task.getProperty("jrs.task_id");
            // 0 is the fallback given to parseLong, and any value not above 0 is treated below as
            // no time given.
            long at = CSUtil.parseLong(task.getProperty("jrs.next_exe_time"), 0);
            JRTrigger trigger;
            // launch_type 1 makes a one-time trigger; any other value, or none, makes a repeating
            // one.
            if ("1".equals(task.getProperty("jrs.launch_type"))) {
                // A new calendar holds the current time, so without a positive next_exe_time the
                // one-time task is set for now; a value of now plus 60000 sets it a minute ahead.
                GregorianCalendar gc = new GregorianCalendar();
                if (at > 0) {
                    gc.setTimeInMillis(at);
                }
                // Trigger and job use the same task id after their prefixes and the same default
                // group.
                JRTimeQuartzTrigger t = new JRTimeQuartzTrigger(QuartzEnv.TRIGGER_PREFIX + taskId, QuartzEnv.DETAULT_TRIGGER_GROUP);
                t.init(task, new ExeTimeInfo(gc, 0, false));
                trigger = t;
            } else {
                JRRepeatQuartzTrigger t = new JRRepeatQuartzTrigger(QuartzEnv.TRIGGER_PREFIX + taskId, QuartzEnv.DETAULT_TRIGGER_GROUP);
                // A non-null text from setSchedule stops start with an exception that names the
                // task id and that text.
                String err = t.setSchedule(task);
                if (err != null) {
                    throw new JRScheduleException(4499005, new Object[] {taskId, err}, null);
                }
                if (at > 0) {
                    t.setNextFireTime(new Date(at));
                }
                trigger = t;
            }
            // The id and the whole property set go on the trigger, while the job detail carries
            // only its identity.
            trigger.setTaskID(taskId);
            trigger.setTask(task);
            // Each task gets a fresh JRTaskJob detail; Quartz refuses a second task with the same
            // jrs.task_id because the job key would repeat.
            mgr.getScheduler().scheduleJob(JobBuilder.newJob(JRTaskJob.class).withIdentity(QuartzEnv.JOB_PREFIX + taskId, QuartzEnv.DETAULT_TRIGGER_GROUP).build(), trigger);
        }
        // The manager is returned started so the caller holds the running scheduler.
        mgr.start();
        return mgr;
    }
}
