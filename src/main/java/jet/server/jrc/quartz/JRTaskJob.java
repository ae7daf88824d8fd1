/*
 * Quartz job that hands the firing trigger's task ID to the schedule controller, which runs the
 * task. The controller is looked up from QuartzEnv each time a job object is created. A
 * RemoteException from the handoff is logged, and Quartz sees the job finish normally.
 */
package jet.server.jrc.quartz;

import java.rmi.RemoteException;

import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.log.ServiceLogger;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 类描述：JRTaskJob将触发器对应的任务交给调度控制器执行。
 */
public class JRTaskJob implements Job {

  private ScheduleControllerService scheduleController = null;

  public JRTaskJob() {
    scheduleController = QuartzEnv.getScheduleController();
  }

  public void execute(JobExecutionContext context) throws JobExecutionException {
    // The cast requires the job to be fired by a JRTrigger subclass, which supplies the task ID.
    JRTrigger trigger = (JRTrigger) context.getTrigger();

    try {
      // 将任务交给调度控制器执行
      scheduleController.addTaskToFire(trigger.getTaskID());
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

}
