/*
 * Immutable holder of one trigger row as read by `TriggersTable`, with every field set once in the
 * constructor.
 */
package jet.server.db.quartz;

/**
 * One row of the Quartz TRIGGERS table: the trigger's key, its job's key, state and next fire
 * time (milliseconds, -1 when none).
 */
public class TriggerRecord {
    private final String triggerName, triggerGroup, jobName, jobGroup, state;
    /**
     * Epoch milliseconds, or -1 when the column was NULL.
     */
    private final long nextFireTime;

    public TriggerRecord(String triggerName, String triggerGroup, String jobName, String jobGroup, String state, long nextFireTime) {
        this.triggerName = triggerName;
        this.triggerGroup = triggerGroup;
        this.jobName = jobName;
        this.jobGroup = jobGroup;
        this.state = state;
        this.nextFireTime = nextFireTime;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getTriggerGroup() {
        return triggerGroup;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public String getState() {
        return state;
    }

    public long getNextFireTime() {
        return nextFireTime;
    }

    public String toString() {
        // E.g. `DEFAULT.t1 -> DEFAULT.j1 [WAITING]`.
        return triggerGroup + "." + triggerName + " -> " + jobGroup + "." + jobName + " [" + state + "]";
    }
}
