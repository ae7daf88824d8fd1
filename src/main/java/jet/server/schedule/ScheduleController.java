package jet.server.schedule;

import java.rmi.RemoteException;
import java.util.Properties;

import com.mirevo.util.JRLog;

import jet.rptservice.ReportRunner;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.jrc.quartz.JRTrigger;
import jet.server.jrc.quartz.QuartzEnv;

import org.quartz.Scheduler;
import org.quartz.TriggerKey;

/**
 * Runs the report of a fired task (jrs.catalog, jrs.report_set, jrs.report, jrs.format,
 * jrs.output), the task read from its trigger in the job store by the task id, and logs the
 * triggers that missed their fire time.
 */
public class ScheduleController implements ScheduleControllerService, SchedulingService {
    private final Scheduler scheduler;

    public ScheduleController(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Synchronized, so the next fired task waits until this report run returns.
     */
    public synchronized void addTaskToFire(String taskId) throws RemoteException {
        try {
            // The trigger key is the prefix plus the task id, in the default group; an unknown id
            // gives no trigger, and that ends in the RemoteException below.
            JRTrigger trigger = (JRTrigger) scheduler.getTrigger(new TriggerKey(QuartzEnv.TRIGGER_PREFIX + taskId, QuartzEnv.DETAULT_TRIGGER_GROUP));
            Properties task = trigger.getTask();
            ReportRunner.run(task.getProperty("jrs.catalog"), task.getProperty("jrs.report_set"), task.getProperty("jrs.report"),
                task.getProperty("jrs.format"), task.getProperty("jrs.output"));
        } catch (Exception e) {
            // Any failure, including a trigger that is not a JRTrigger, is wrapped with the task
            // id as the message.
            throw new RemoteException(taskId, e);
        }
    }

    public void handleMisfire(JRTrigger trigger) {
        JRLog.error(3, 6610007, new Object[] {trigger.getTaskID(), trigger.getNextFireTime()});
    }
}
