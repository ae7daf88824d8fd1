/*
 * Quartz trigger listener that logs debug messages when a trigger fires, when a veto is checked
 * and when a trigger completes. It never vetoes a job. Misfires are passed to the
 * SchedulingService set through setSchedulingService.
 */
package jet.server.jrc.quartz;

import java.rmi.RemoteException;

import jet.server.intf.jrs.SchedulingService;
import jet.server.log.ServiceLogger;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

public class JRTriggerListener implements TriggerListener {
    private String name;

    private SchedulingService svc = null;

    public JRTriggerListener() {
        this.name = this.getClass().getName();
    }

    public java.lang.String getName() {
        return this.name;
    }

	public void setSchedulingService(SchedulingService svc)
	{
		this.svc = svc;
	}

    public void triggerFired(Trigger trigger, JobExecutionContext context) {
        String triggerName = trigger.getKey().getName();
		ServiceLogger.logDebug( 6610001, triggerName, 6);
    }

    /**
     * Always returns false, so every fired job runs.
     */
    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
        String triggerName = trigger.getKey().getName();
		ServiceLogger.logDebug( 6610002, triggerName, 6);
        return false;
    }

    //当调度时不执行时，调用该方法 
    public void triggerMisfired(Trigger trigger) {
    	// svc must be set first, and the trigger must be a JRTrigger, or the cast fails. A
    	// RemoteException is logged and not rethrown.
    	try {
			svc.handleMisfire((JRTrigger)trigger);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

    public void triggerComplete(Trigger trigger, JobExecutionContext context,
            Trigger.CompletedExecutionInstruction triggerInstructionCode) {
        String triggerName = trigger.getKey().getName();
		ServiceLogger.logDebug( 6610003, triggerName, 6);
    }
}
