/*
 * One-shot Quartz trigger for cached-result expiry. It fires once, at the later of its start time
 * (the submit time) and the execution time taken from ExeTimeInfo in init. After triggered clears
 * nextFireTime, mayFireAgain turns false and executionComplete answers DELETE_TRIGGER unless the
 * job's exception asks for something else. init must run before any fire-time computation, because
 * getFireTimeAfter and updateWithNewCalendar read exeTimeInfo. All state is held in transient
 * fields that toProp copies into the inherited props map and restoreFromProp reads back.
 */
package jet.server.jrc.quartz;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.schedule.ExeTimeInfo;

import org.quartz.Calendar;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.ScheduleBuilder;
import org.quartz.Trigger;

/**
 * 类描述：JRCRDExpireQuartzTrigger是触发CRD过期任务的触发器类。
 */
public class JRCRDExpireQuartzTrigger extends JRTrigger {

  private static final long serialVersionUID = 1324789560L;
  /**
   * A candidate fire time in a year after this makes computeFirstFireTime return null.
   */
  private static final int MAX_FIRE_YEAR = 2299;
  /* serialized properties */
  private static final String PROP_START_TIME = "startTime";
  private static final String PROP_END_TIME = "endTime";
  private static final String PROP_NEXT_FIRE_TIME = "nextFireTime";
  private static final String PROP_PREVIOUS_FIRE_TIME = "previousFireTime";
  private static final String PROP_TIMES_TRIGGERED = "timesTriggered";
  private static final String PROP_COMPLETE = "complete";
  private static final String PROP_TIMEZONE = "timezone";
  private static final String PROP_EXE_TIME = "exeTime";
  /**
   * The task Properties is stored under the key "ht". Renaming any of these key strings stops
   * restoreFromProp from finding values saved under the old key.
   */
  private static final String PROP_PROPERTIES = "ht";
  /**
   * Default serialization skips these transient fields; they are persisted only through toProp and
   * restoreFromProp.
   */
  private transient Date startTime = null;
  private transient Date endTime = null;
  private transient Date nextFireTime = null;
  private transient Date previousFireTime = null;
  private transient int timesTriggered = 0;
  private transient boolean complete = false;
  /**
   * The timezone is saved and restored but is not used in any fire-time calculation in this class.
   */
  private transient String timezone = CSUtil.getDefaultTimeZone();
  /**
   * The execution time. getFireTimeAfter never returns a date earlier than this.
   */
  private transient GregorianCalendar exeTimeInfo = null;
  private transient Properties properties = null;

  public JRCRDExpireQuartzTrigger(String name, String group) {
    super(name, group);
  }

  /**
   * exeTimeInfo is set only when exeInfo is non-null, and later fire-time methods need it. The
   * start time comes from jrs.submit_time, and the current time is passed to parseLong as the
   * fallback.
   */
  public void init(Properties ht, ExeTimeInfo exeInfo) {
    this.properties = ht;

    if (exeInfo != null) {
      this.exeTimeInfo = exeInfo.getGC();
    }

    String submitStr = ht.getProperty("jrs.submit_time");
    long startNubmer = CSUtil.parseLong(submitStr, System.currentTimeMillis());
    setStartTime(new Date(startNubmer));
  }

  /**
   * The first candidate is the later of the start time and the execution time. For example, start
   * 10:00 with execution 10:30 gives 10:30, while start 10:45 gives 10:45.
   */
  public Date computeFirstFireTime(Calendar calendar) {
    nextFireTime = getStartTime();
    nextFireTime = getFireTimeAfter(nextFireTime);

    // getFireTimeAfter returns its argument when it is not before the execution time, so an
    // excluded time keeps yielding the same date; the loop then ends with no fire time.
    while (nextFireTime != null && calendar != null && !calendar
      .isTimeIncluded(nextFireTime.getTime())) {
      Date prevFireTime = nextFireTime;
      nextFireTime = getFireTimeAfter(nextFireTime);

      if (nextFireTime == null) {
        break;
      }

      if (nextFireTime.equals(prevFireTime)) {
        nextFireTime = null;
        break;
      }

      java.util.Calendar c = java.util.Calendar.getInstance();
      c.setTime(nextFireTime);

      // Returns null for a candidate past MAX_FIRE_YEAR instead of continuing the search.
      if (c.get(java.util.Calendar.YEAR) > MAX_FIRE_YEAR) {
        return null;
      }
    }

    return nextFireTime;
  }

  /**
   * The job exception's flags are checked in this order: refire, unschedule this trigger,
   * unschedule all. With none of them set, a trigger without a next fire time is deleted and any
   * other gets NOOP.
   */
  public Trigger.CompletedExecutionInstruction executionComplete(
    JobExecutionContext context, JobExecutionException result) {
    if (result != null && result.refireImmediately()) {
      return Trigger.CompletedExecutionInstruction.RE_EXECUTE_JOB;
    }

    if (result != null && result.unscheduleFiringTrigger()) {
      return Trigger.CompletedExecutionInstruction.SET_TRIGGER_COMPLETE;
    }

    if (result != null && result.unscheduleAllTriggers()) {
      return Trigger.CompletedExecutionInstruction.SET_ALL_JOB_TRIGGERS_COMPLETE;
    }

    if (!mayFireAgain()) {
      return Trigger.CompletedExecutionInstruction.DELETE_TRIGGER;
    }

    return Trigger.CompletedExecutionInstruction.NOOP;
  }

  public Date getEndTime() {
    return endTime;
  }

  public Date getFinalFireTime() {
    return startTime;
  }

  /**
   * Earlier times are moved forward to the execution time and later times come back unchanged.
   * Calling this again on its own result therefore returns the same date.
   */
  @Override
  public Date getFireTimeAfter(Date afterTime) {
    if (afterTime.before(exeTimeInfo.getTime())) {
      return exeTimeInfo.getTime();
    } else {
      return afterTime;
    }
  }

  @Override
  public Date getNextFireTime() {
    return nextFireTime;
  }

  public Date getPreviousFireTime() {
    return previousFireTime;
  }

  /**
   * Get the time at which the <code>Trigger</code> should occur.
   */
  public Date getStartTime() {
    return startTime;
  }

  @Override
  public ScheduleBuilder<?> getScheduleBuilder() {
    return null;
  }


  public boolean mayFireAgain() {
    return (getNextFireTime() != null);
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  /**
   * Counts the firing, moves the fire time to previousFireTime and clears nextFireTime, so
   * mayFireAgain is false from then on.
   */
  @Override
  public void triggered(Calendar calendar) {
    timesTriggered++;
    previousFireTime = nextFireTime;
    nextFireTime = null;
  }

  /**
   * A misfire leaves the trigger with no next fire time, so mayFireAgain reports false.
   */
  public void updateAfterMisfire(Calendar cal) {
    setNextFireTime(null);
  }

  /**
   * Only a trigger that has not fired yet and is given a non-null calendar is rescheduled. The
   * calendar's contents are never consulted.
   */
  public void updateWithNewCalendar(Calendar calendar, long misfireThreshold) {
    if (timesTriggered > 0 || calendar == null) {
      return;
    }

    Date now = new Date();

    // A future execution time becomes the next fire time unchanged.
    if (now.before(exeTimeInfo.getTime())) {
      nextFireTime = exeTimeInfo.getTime();
      return;
    }

    // If the execution time is at most misfireThreshold ms in the past, the trigger fires now. For
    // example, 30000 ms late with a 60000 ms threshold sets now, while 90000 ms late leaves
    // nextFireTime as it was.
    long diff = now.getTime() - exeTimeInfo.getTime().getTime();

    if (diff <= misfireThreshold) {
      nextFireTime = now;
    }

    return;
  }

  /**
   * Only the smart policy is accepted as a misfire instruction.
   */
  protected boolean validateMisfireInstruction(int misfireInstruction) {
    if (misfireInstruction == Trigger.MISFIRE_INSTRUCTION_SMART_POLICY) {
      return true;
    }

    return false;
  }

  /**
   * Null fields are left out of props, so on restore they come back as null. timesTriggered and
   * complete are always written because restoreFromProp unboxes them.
   */
  @Override
  protected void toProp() {
    super.toProp();

    if (null != startTime) {
      props.put(PROP_START_TIME, startTime);
    }

    if (null != endTime) {
      props.put(PROP_END_TIME, endTime);
    }

    if (null != nextFireTime) {
      props.put(PROP_NEXT_FIRE_TIME, nextFireTime);
    }

    if (null != previousFireTime) {
      props.put(PROP_PREVIOUS_FIRE_TIME, previousFireTime);
    }

    props.put(PROP_TIMES_TRIGGERED, timesTriggered);
    props.put(PROP_COMPLETE, complete);

    if (null != timezone) {
      props.put(PROP_TIMEZONE, timezone);
    }

    if (null != exeTimeInfo) {
      props.put(PROP_EXE_TIME, exeTimeInfo);
    }

    if (null != properties) {
      props.put(PROP_PROPERTIES, properties);
    }
  }

  @Override
  protected void restoreFromProp() {
    super.restoreFromProp();
    startTime = (Date) props.get(PROP_START_TIME);
    endTime = (Date) props.get(PROP_END_TIME);
    nextFireTime = (Date) props.get(PROP_NEXT_FIRE_TIME);
    previousFireTime = (Date) props.get(PROP_PREVIOUS_FIRE_TIME);
    // Unboxing requires these two keys to be present; if either is missing, a NullPointerException
    // is thrown.
    timesTriggered = (Integer) props.get(PROP_TIMES_TRIGGERED);
    complete = (Boolean) props.get(PROP_COMPLETE);
    timezone = (String) props.get(PROP_TIMEZONE);
    exeTimeInfo = (GregorianCalendar) props.get(PROP_EXE_TIME);
    properties = (Properties) props.get(PROP_PROPERTIES);
  }

  /**
   * The argument is ignored. previousFireTime changes only in triggered and restoreFromProp.
   */
  public void setPreviousFireTime(Date date) {
  }

  public void setNextFireTime(Date nextFireTime) {
    this.nextFireTime = nextFireTime;
  }
}
