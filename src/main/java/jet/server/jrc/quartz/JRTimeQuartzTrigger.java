package jet.server.jrc.quartz;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.SchdTools;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.ScheduleBuilder;

/**
 * This class has the fire time control informations for a time-based trigger.
 *
 */
public class JRTimeQuartzTrigger extends JRTrigger {
	private static final long serialVersionUID = 354365437454321L;

	/**
	 * The Max Fire Year for all JR schedule.
	 */
	private static final int MAX_FIRE_YEAR = 2299;

	private static final String KEY_START_TIME = "startTime";
	private static final String KEY_END_TIME = "endTime";
	private static final String KEY_NEXT_FIRE_TIME = "nextFireTime";
	private static final String KEY_PREVIOUS_FIRE_TIME = "previousFireTime";
	private static final String KEY_TIMES_TRIGGERED = "timesTriggered";
	private static final String KEY_TIMEZONE = "timezone";
	private static final String KEY_EXE_TIME = "exeTime";
	private static final String KEY_LAUNCH_EVEN_IF_EXPIRED = "isLaunchEvenIfExpired";
	private static final String KEY_TASK_NAME = "taskName";
	private static final String KEY_HT_TASK = "htTask";
	private static final String KEY_TIMEOUT_VALUE = "timeoutValue";
	private static final String KEY_LAST_EXE_TIME = "lastExeTime";

	/**
	 * Every field is transient; default serialization skips them, so toProp copies them into props
	 * before writing and restoreFromProp reads them back.
	 */
	private transient java.util.Date startTime = null;
	private transient java.util.Date endTime = null;
	protected transient java.util.Date nextFireTime = null;
	private transient java.util.Date previousFireTime = null;
	private transient int timesTriggered = 0;

	private transient String timezone = CSUtil.getDefaultTimeZone();
	private transient GregorianCalendar exeTime = null;
	private transient boolean isLaunchEvenIfExpired = false;

	protected transient String taskName = null;
	protected transient Properties htTask = null;
	private transient long timeoutValue = 0;

	private transient long lastExeTime = 0;

	public JRTimeQuartzTrigger(String name, String group) {
		super(name, group);
	}

	public JRTimeQuartzTrigger(String name, String group, String timezone) {
		super(name, group);
		this.timezone = timezone;
	}

	public void init(Properties htTask, ExeTimeInfo schdInfo)
	{
		// Schedule keys are cleared first so the values written below are the only ones left in
		// the task.
		SchdTools.removeScheduleProps(htTask);

		this.htTask = htTask;


		String taskId = (String) htTask.get("jrs.task_id");
		if (taskId == null || taskId.trim().length() == 0)
		{
			// A missing or blank task id gets a generated one, and it is written back so later
			// reads of the task see it.
			taskId = SchdTools.getIdBase();
		}

		this.htTask.put("jrs.task_id", taskId);

		// The schedule name takes priority over the task name; a blank name is stored as an empty
		// string.
		taskName = (String) htTask.get("jrs.schedule_name");
		if (taskName == null) {
			taskName = (String) htTask.get("jrs.task_name");
		}

		if (taskName == null || taskName.trim().length() == 0) {
			taskName = "";
		}
		this.htTask.put("jrs.schedule_name", taskName);		//record taskName,make it easily search

		this.timeoutValue = (schdInfo == null ? 0 : schdInfo.getTimeoutValue()); //the default timeout value is 0

		//set the execute time
		if (schdInfo != null) {
			this.exeTime = schdInfo.getGC();
			this.isLaunchEvenIfExpired = schdInfo.isLaunchEvenIfExpired();
		}

		this.htTask.put("jrs.launch_type", String.valueOf(this.getLaunchType()));

		/*
		 * The submit time is the starting point for calculating the job
		 * execution time. If there is no submit time, we use the current time
		 * instead.
		 */
		String submitStr = htTask.getProperty("jrs.submit_time");
		// An unparseable or missing submit time falls back to now.
		long startNubmer = CSUtil.parseLong(submitStr, System.currentTimeMillis());
		this.setStartTime(new Date(startNubmer));
	}

	public int getLaunchType() {
		return 1;
	}

	/*
	 * @see org.quartz.spi.OperableTrigger#computeFirstFireTime(org.quartz.Calendar)
	 */
	public Date computeFirstFireTime(org.quartz.Calendar calendar) {
		// A start time of -1 ms marks "no start time"; the same sentinel is returned rather than
		// null.
		Date dt = new Date(-1);
		if(dt.equals(getStartTime()))
			return new Date(-1);		//没有开始时间时直接返回

		this.nextFireTime = getStartTime();
		this.nextFireTime = getFireTimeAfter(this.nextFireTime);
		// Because getFireTimeAfter returns its argument once past exeTime, a calendar that
		// excludes that time keeps yielding the same date; the loop then ends with no fire time.
		while (this.nextFireTime != null && calendar != null
				&& !calendar.isTimeIncluded(this.nextFireTime.getTime())) {
			Date prevFireTime = this.nextFireTime;
			this.nextFireTime = getFireTimeAfter(this.nextFireTime);

			if (this.nextFireTime == null) {
				break;
			}

			if (this.nextFireTime.equals(prevFireTime)) {
				this.nextFireTime = null;
				break;
			}

			Calendar c = Calendar.getInstance();
			c.setTime(nextFireTime);
			//年如果大于2299年,则强制不在执行
			if( c.get(Calendar.YEAR) > MAX_FIRE_YEAR){
				return null;
			}
		}

		return this.nextFireTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.quartz.Trigger#executionComplete(org.quartz.JobExecutionContext, org.quartz.JobExecutionException)
	 */
	public org.quartz.Trigger.CompletedExecutionInstruction executionComplete(
			JobExecutionContext context, JobExecutionException result) {
		Properties prop = this.getTask();
		boolean PCRD_TASK_NAME = "jet.server.schedule.jrtasks.PublishCRDTask".equals(prop.getProperty("jrs.task_class")) ;

		// Job-supplied instructions are checked in this order, so a refire request wins over
		// unscheduling.
		if (result != null && result.refireImmediately()) {
			return org.quartz.Trigger.CompletedExecutionInstruction.RE_EXECUTE_JOB;
		}

		if (result != null && result.unscheduleFiringTrigger()) {
			return org.quartz.Trigger.CompletedExecutionInstruction.SET_TRIGGER_COMPLETE;
		}

		if (result != null && result.unscheduleAllTriggers()) {
			return org.quartz.Trigger.CompletedExecutionInstruction.SET_ALL_JOB_TRIGGERS_COMPLETE;
		}

		// A task whose class is PublishCRDTask keeps its trigger even when it will not fire again;
		// all others are deleted. Throws NullPointerException if no task Properties were set.
		if (!this.mayFireAgain() && !PCRD_TASK_NAME) {
			return org.quartz.Trigger.CompletedExecutionInstruction.DELETE_TRIGGER;
		}

		return org.quartz.Trigger.CompletedExecutionInstruction.NOOP;
	}

	/*
	 * Get the time at which the <code>Trigger</code> should quit repeating.
	 */
	public Date getEndTime() {
		return this.endTime;
	}

	/*
	 * Returns the final time at which the <code>Trigger</code> will fire.
	 */
	public Date getFinalFireTime() {
		// Returns the start time, not a computed last firing.
		return this.startTime;
	}

	/*
	 * @see org.quartz.spi.OperableTrigger#getFireTimeAfter(java.util.Date)
	 */
	@Override
	public Date getFireTimeAfter(Date afterTime) {
		// Fires at exeTime when asked for a time before it, otherwise returns afterTime unchanged,
		// so the trigger never moves past its one execution time. Throws NullPointerException if
		// exeTime is unset, as when init got a null schdInfo.
		if (afterTime.before(this.exeTime.getTime())) {
			return this.exeTime.getTime();
		}

		return afterTime;
	}

	/*
	 * Returns the next time at which the <code>Trigger</code> will fire.
	 */
	@Override
	public Date getNextFireTime() {
		return this.nextFireTime;
	}

	/*
	 * Returns the previous time at which the <code>Trigger</code> fired.
	 */
	public Date getPreviousFireTime() {
		return this.previousFireTime;
	}

	/*
	 * Get the time at which the <code>Trigger</code> should occur.
	 */
	public Date getStartTime() {
		return this.startTime;
	}

	public boolean mayFireAgain() {
		// Same parked instant that triggered() sets; a next fire time equal to it counts as not
		// firing again.
		Date dt = new Date(399, 11, 31, 23, 59, 59);
		Date nextFireTime = getNextFireTime();
		return (nextFireTime != null) && (nextFireTime.before(dt));
	}

	/*
	 * Set the time at which the <code>Trigger</code> should quit repeating.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/*
	 * Set the time at which the <code>Trigger</code> should occur.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/*
	 * Called when the <code>{@link org.quartz.Scheduler}</code> has decided to 'fire' the trigger (Execute the job).
	 */
	@Override
	public void triggered(org.quartz.Calendar calendar) {
		this.timesTriggered++;
		this.previousFireTime = this.nextFireTime;
		// Parks the next fire time at year 2299 (Date year offset 1900 + 399, month 11 = December)
		// instead of null; mayFireAgain compares against this same instant with before(), so it
		// reports false after one firing.
		this.nextFireTime = new Date(399, 11, 31, 23, 59, 59);
	}

	/*
	 * Called when the <code>{@link org.quartz.Scheduler}</code> has decided that this trigger has 'mis-fired'.
	 */
	public void updateAfterMisfire(org.quartz.Calendar cal) {
		if (this.isLaunchEvenIfExpired) {
			this.setNextFireTime(new Date());
		} else {
			this.setNextFireTime(null);
		}
	}

	/*
	 * Set the next time at which the <code>Trigger</code> should fire.
	 */
	public void setNextFireTime(Date nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	/*
	 * Called by the scheduler at the time a <code>Trigger</code> is first added to the scheduler, in order to have the
	 * <code>Trigger</code> compute its first fire time, based on any associated calendar.
	 */
	public void updateWithNewCalendar(org.quartz.Calendar calendar,
			long misfireThreshold) {
		//when editing a schedule,calculate next fire time use the new calendar.
		if (this.timesTriggered <= 0 && calendar != null) {
			Date now = new Date();
			if (now.before(this.exeTime.getTime())) {
				this.nextFireTime = this.exeTime.getTime();
			} else {
				long diff = now.getTime() - this.exeTime.getTime().getTime();
				if (diff <= misfireThreshold) {
					this.nextFireTime = now;
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.spi.OperableTrigger#validateMisfireInstruction(int)
	 */
	protected boolean validateMisfireInstruction(int misfireInstruction) {
		// Only the smart policy is accepted as a misfire instruction; every other value is
		// rejected.
		if (misfireInstruction == org.quartz.Trigger.MISFIRE_INSTRUCTION_SMART_POLICY) {
			return true;
		}
		return false;
	}

	public Properties toProperties(Properties oht) {
		Properties ht = oht;
		if (ht == null) {
			ht = new Properties();
		}

		ht.put("jrs.launch_type", String.valueOf(1));
		ht.put("jrs.is_enabled", String.valueOf(super.isEnable()));
		if (this.exeTime != null) {
			ht.put("jrs.exe_year", String.valueOf(this.exeTime
					.get(Calendar.YEAR)));
			// Calendar.MONTH is zero-based, so January is written as 1.
			ht.put("jrs.exe_month", String.valueOf(this.exeTime
					.get(Calendar.MONTH) + 1));
			ht.put("jrs.exe_day", String.valueOf(this.exeTime
					.get(Calendar.DATE)));
			ht.put("jrs.exe_hour", String.valueOf(this.exeTime
					.get(Calendar.HOUR_OF_DAY)));
			ht.put("jrs.exe_min", String.valueOf(this.exeTime
					.get(Calendar.MINUTE)));
			ht.put("jrs.exe_sec", String.valueOf(this.exeTime
					.get(Calendar.SECOND)));
			// Epoch milliseconds of exeTime, unlike jrs.exe_date which is the Date.toString text.
			ht.put("jrs.next_exe_time", String.valueOf(this.exeTime
					.getTime().getTime()));
			ht.put("jrs.timezone", this.exeTime.getTimeZone().getID());
			ht.put("jrs.exe_date", this.exeTime.getTime().toString());
		}

		return ht;
	}

	/**
	 * Filter properties relative to scriptlet from the given properties.
	 * 
	 * @param prop
	 *            Properties/Hashtable to be filtered.
	 * @param remove
	 *            true for removing the element from the returned hashtable, false on the contrary.
	 * @return Properties/Hashtable relative to scriptlet.
	 */
	public static String filterTimeQuartzTriggerScriptItems(Hashtable prop,
			boolean remove) {
		// Collects the script line for each key below; jrs.next_exe_time is listed twice.
		Vector v = new Vector();
		CSUtil.appendScript(v, prop, "jrs.launch_type", true, remove);
		CSUtil.appendScript(v, prop, "jrs.is_enabled", true, remove);
		CSUtil.appendScript(v, prop, "jrs.timezone", true, remove);
		CSUtil.appendScript(v, prop, "jrs.exe_year", true, remove);
		CSUtil.appendScript(v, prop, "jrs.exe_month", true, remove);
		CSUtil.appendScript(v, prop, "jrs.exe_day", true, remove);
		CSUtil.appendScript(v, prop, "jrs.exe_hour", true, remove);
		CSUtil.appendScript(v, prop, "jrs.exe_min", true, remove);
		CSUtil.appendScript(v, prop, "jrs.exe_sec", true, remove);
		CSUtil.appendScript(v, prop, "jrs.next_exe_time", true, remove);
		CSUtil.appendScript(v, prop, "jrs.exe_date", true, remove);
		CSUtil.appendScript(v, prop, "jrs.next_exe_time", true, remove);
		CSUtil.appendScript(v, prop, "jrs.last_exe_time", true, remove);
		CSUtil.appendScript(v, prop, "jrs.last_exe_stat", true, remove);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			sb.append((String) v.get(i)).append(CSUtil.LINE);
		}

		return sb.toString();
	}

	public long getLastExeTime() {
		return this.lastExeTime;
	}

	public void setLastExeTime(long lastExeTime) {
		this.lastExeTime = lastExeTime;
	}

	@Override
	protected void toProp() {
		super.toProp();
		if (null != startTime)
			props.put(KEY_START_TIME, startTime);
		if (null != endTime)
			props.put(KEY_END_TIME, endTime);
		if (null != nextFireTime)
			props.put(KEY_NEXT_FIRE_TIME, nextFireTime);
		if (null != previousFireTime)
			props.put(KEY_PREVIOUS_FIRE_TIME, previousFireTime);
		props.put(KEY_TIMES_TRIGGERED, timesTriggered);
		if (null != timezone)
			props.put(KEY_TIMEZONE, timezone);
		if (null != exeTime)
			props.put(KEY_EXE_TIME, exeTime);
		props.put(KEY_LAUNCH_EVEN_IF_EXPIRED, isLaunchEvenIfExpired);
		if (null != taskName)
			props.put(KEY_TASK_NAME, taskName);
		if (null != htTask)
			props.put(KEY_HT_TASK, htTask);
		props.put(KEY_TIMEOUT_VALUE, timeoutValue);
		props.put(KEY_LAST_EXE_TIME, lastExeTime);
	}

	@Override
	protected void restoreFromProp() {
		super.restoreFromProp();
		// The casts unbox props values; timesTriggered, isLaunchEvenIfExpired, timeoutValue and
		// lastExeTime are always put by toProp, so a props map without them throws
		// NullPointerException.
		startTime = (Date)props.get(KEY_START_TIME);
		endTime = (Date)props.get(KEY_END_TIME);
		nextFireTime  = (Date)props.get(KEY_NEXT_FIRE_TIME);
		previousFireTime = (Date)props.get(KEY_PREVIOUS_FIRE_TIME);
		timesTriggered = (Integer)props.get(KEY_TIMES_TRIGGERED);
		timezone = (String)props.get(KEY_TIMEZONE);
		exeTime = (GregorianCalendar)props.get(KEY_EXE_TIME);
		isLaunchEvenIfExpired = (Boolean)props.get(KEY_LAUNCH_EVEN_IF_EXPIRED);
		taskName = (String)props.get(KEY_TASK_NAME);
		htTask = (Properties)props.get(KEY_HT_TASK);
		timeoutValue = (Long)props.get(KEY_TIMEOUT_VALUE);
		lastExeTime = (Long)props.get(KEY_LAST_EXE_TIME);
	}

	@Override
	public void setPreviousFireTime(Date previousFireTime) {
	}

	/**
	 * No ScheduleBuilder exists for this trigger, so callers get null.
	 */
	@Override
	public ScheduleBuilder getScheduleBuilder() {
		return null;
	}


}
