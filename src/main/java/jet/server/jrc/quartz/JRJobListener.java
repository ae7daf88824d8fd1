/*
 * Quartz job listener that writes a debug log entry with the job's name when a job is about to
 * run, is vetoed or has finished. Each event passes its own numeric argument, and the job
 * exception is not logged. The listener's name is its class name.
 */
package jet.server.jrc.quartz;

import jet.server.log.ServiceLogger;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

public class JRJobListener implements JobListener {

  @Override
  public String getName() {
    return getClass().getName();
  }

  @Override
  public void jobToBeExecuted(JobExecutionContext context) {
    String jobName = context.getJobDetail().getKey().getName();
    ServiceLogger.logDebug(6610004, jobName, 6);
  }

  @Override
  public void jobExecutionVetoed(JobExecutionContext context) {
    String jobName = context.getJobDetail().getKey().getName();
    ServiceLogger.logDebug(6610005, jobName, 6);
  }

  @Override
  public void jobWasExecuted(JobExecutionContext context,
    JobExecutionException jobException) {
    String jobName = context.getJobDetail().getKey().getName();
    ServiceLogger.logDebug(6610006, jobName, 6);
  }

}
