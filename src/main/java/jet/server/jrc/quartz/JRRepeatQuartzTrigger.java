/*
 * Computes Quartz fire times from a calendar-style repeat rule: every day or every N days
 * (optionally Monday–Friday only), chosen weekdays every N weeks, or a day of the month or an nth
 * weekday every N months, each at one time of day or repeating hourly or minutely, optionally
 * inside a daily window and between a start and a cease moment. setSchedule parses "jrs.*" strings
 * into the transient rule fields and must run before fire times are asked for, otherwise the field
 * defaults apply. getNextTime(GregorianCalendar) is the core search, and getFireTimeAfter runs it
 * in the rule's time zone. triggered, updateAfterMisfire, computeFirstFireTime and
 * updateWithNewCalendar move nextFireTime and previousFireTime forward through it, skipping times
 * a Quartz Calendar excludes and giving up past MAX_YEAR. toProperties writes the rule back as
 * "jrs.*" strings, while toProp and restoreFromProp carry every field through the inherited props
 * map.
 */
package jet.server.jrc.quartz;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

import org.quartz.Calendar;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.ScheduleBuilder;
import org.quartz.Trigger;

/**
 * All schedule state is held in transient fields, so it persists only through the props map that
 * toProp fills and restoreFromProp reads back.
 */
public class JRRepeatQuartzTrigger extends JRTrigger {
    private static final long serialVersionUID = 134567854652478L;

    /**
     * Any candidate fire time whose year is above this limit counts as no further firing:
     * limitToMaxYear clears nextFireTime and computeFirstFireTime returns null. This ends searches
     * that keep skipping times a Quartz Calendar excludes.
     */
    private static final int MAX_YEAR = 2299;
    /**
     * These key names are used only inside the props map by toProp and restoreFromProp; they are
     * separate from the "jrs.*" keys that setSchedule and toProperties exchange.
     */
    private static final String START_TIME_KEY = "startTime";
    private static final String END_TIME_KEY = "endTime";
    private static final String NEXT_FIRE_TIME_KEY = "nextFireTime";
    private static final String PREVIOUS_FIRE_TIME_KEY = "previousFireTime";
    private static final String TIMES_TRIGGERED_KEY = "timesTriggered";
    private static final String COMPLETE_KEY = "complete";
    private static final String DAYS_ID_KEY = "daysId";
    private static final String IS_WEEKDAY_KEY = "isWeekday";
    private static final String DAY_KEY = "day";
    private static final String WEEK_KEY = "week";
    private static final String WEEKDAYS_KEY = "weekdays";
    private static final String IS_DAY_KEY = "isDay";
    private static final String MONTH_KEY = "month";
    private static final String WEEKDAY_KEY = "weekday";
    private static final String IS_HOURLY_KEY = "isHourly";
    private static final String IS_BETWEEN_KEY = "isBetween";
    private static final String IS_BEFORE_KEY = "isBefore";
    private static final String IS_MINUTELY_KEY = "isMinutely";
    private static final String IS_AFTER_KEY = "isAfter";
    private static final String HOURS_KEY = "hours";
    private static final String MINUTES_KEY = "minutes";
    private static final String AT_MIN_KEY = "atMin";
    private static final String HOUR_KEY = "hour";
    private static final String MIN_KEY = "min";
    private static final String IS_PM_KEY = "isPM";
    private static final String HOUR2_KEY = "hour2";
    private static final String MIN2_KEY = "min2";
    private static final String IS_PM2_KEY = "isPM2";
    private static final String AFTER_YEAR_KEY = "afterYear";
    private static final String AFTER_MONTH_KEY = "afterMonth";
    private static final String AFTER_DAY_KEY = "afterDay";
    private static final String AFTER_HOUR_KEY = "afterHour";
    private static final String AFTER_MINUTE_KEY = "afterMinute";
    private static final String CEASE_YEAR_KEY = "ceaseYear";
    private static final String CEASE_MONTH_KEY = "ceaseMonth";
    private static final String CEASE_DAY_KEY = "ceaseDay";
    private static final String CEASE_HOUR_KEY = "ceaseHour";
    private static final String CEASE_MINUTE_KEY = "ceaseMinute";
    private static final String SUBMIT_TIME_KEY = "submitTime";
    private static final String TIMEZONE_KEY = "timezone";
    private static final String LAST_EXE_TIME_KEY = "lastExeTime";

    /**
     * setSchedule sets this to the "after" moment when isAfter is on, otherwise to submitTime;
     * computeFirstFireTime starts its search here.
     */
    private transient Date startTime = null;
    /**
     * Only setSchedule with isBefore, or setEndTime, sets this; getFinalFireTime returns null
     * while it is null.
     */
    private transient Date endTime = null;
    /**
     * Null here means the trigger will not fire again, because mayFireAgain tests only this field.
     */
    private transient Date nextFireTime = null;
    private transient Date previousFireTime = null;
    private transient int timesTriggered = 0;
    /**
     * When true, getFireTimeAfter returns null for every input, so no further fire time can be
     * computed.
     */
    private transient boolean complete = false;
    /**
     * Selects the branch of the day-rule switch in getNextTime; any other value makes getNextTime
     * log and return null, and makes setSchedule return the CS_ERR_72 message.
     */
    private transient int daysId = 0; // Everyday=0; Every week=1; Others=2
    /**
     * Used only with daysId 0: when true, Saturdays and Sundays are skipped by moving to the next
     * Monday at midnight.
     */
    private transient boolean isWeekday = false;
    /**
     * In daysId 2 with isDay, the target day of the month, where values above the month length
     * fall back to its last day. Through getEffectiveDayOfMonth it is also the number of days
     * added after a once-a-day fire time, or after leaving the between window, so in daysId 0 it
     * acts as "every N days".
     */
    private transient int day = 1;
    /**
     * For daysId 1, the number of weeks between selected-weekday rounds (week - 1 extra weeks are
     * added when the search wraps into a new week). For daysId 2 without isDay, a zero-based
     * ordinal: 0 picks the first matching weekday, 1 the second, and 4 or more the last one of the
     * month.
     */
    private transient int week = 1;
    /**
     * Only index 1 is selected by default. setSchedule clears all seven entries before parsing
     * "jrs.weekdays", and ensureWeekdaySelected selects the current day whenever none is selected.
     */
    private transient boolean[] weekdays = {false, true, false, false, false, false, false};
    // the array has seven Boolean values, one for each day of the week(Sunday first),
    // The elements of the array with the indices correspond to the day of the week
    // will be set to <code>true</code>.
    private transient boolean isDay = true;
    /**
     * Interval in months for daysId 2; adjustDayOfMonth and advanceToWeekOfMonth add this many
     * months once the target day of the current month has passed.
     */
    private transient int month = 1;
    /**
     * Compared directly with Calendar.DAY_OF_WEEK, so 1 is Sunday through 7 Saturday; the default
     * 2 is Monday.
     */
    private transient int weekday = 2;
    /**
     * When true, fire times repeat every `hours` hours at minute atMin. setSchedule then does not
     * read isMinutely, and getNextTime checks isHourly first.
     */
    private transient boolean isHourly = false;
    /**
     * Limits repeating fire times to the daily span from hour:min to hour2:min2; when the end is
     * not after the start, the span wraps past midnight.
     */
    private transient boolean isBetween = false;
    /**
     * When true, getNextTime returns null for any candidate later than the cease date and time.
     */
    private transient boolean isBefore = false;
    /**
     * With isHourly false, a true value repeats every `minutes` minutes; with both false, the
     * trigger fires once a day at hour:min.
     */
    private transient boolean isMinutely = true;
    /**
     * When true, getNextTime never searches from a moment earlier than the afterYear..afterMinute
     * date.
     */
    private transient boolean isAfter = false;
    private transient int hours = 1;
    private transient int minutes = 5;
    /**
     * Minute past the hour at which hourly fire times land, for example 15 gives 10:15, 12:15 and
     * so on.
     */
    private transient int atMin = 0;
    /**
     * hour and hour2 are on a 12-hour clock with the isPM and isPM2 flags; toTwentyFourHour turns
     * 12 into 0 before adding 12 for PM.
     */
    private transient int hour = 9; // default = 9:00 AM
    private transient int min = 0;
    private transient boolean isPM = false;
    private transient int hour2 = 5; // default = 5:00 PM
    private transient int min2 = 0;
    private transient boolean isPM2 = true;
    /**
     * afterYear..afterMinute and ceaseYear..ceaseMinute are calendar fields in the rule's time
     * zone with a 1-based month, which is why every set call passes month - 1.
     */
    private transient int afterYear = 0;
    private transient int afterMonth = 0;
    private transient int afterDay = 0;
    private transient int afterHour = 0;
    private transient int afterMinute = 0;
    private transient int ceaseYear = 0;
    private transient int ceaseMonth = 0;
    private transient int ceaseDay = 0;
    private transient int ceaseHour = 0;
    private transient int ceaseMinute = 0;
    /**
     * Milliseconds since the epoch; this becomes startTime when isAfter is off, and it falls back
     * to the current time when "jrs.submit_time" is not parsed.
     */
    private transient long submitTime = 0;
    /**
     * Time zone ID for every GregorianCalendar built in the fire-time search; when null, the JVM
     * default zone is used instead.
     */
    private transient String timezone = CSUtil.getDefaultTimeZone();
    /**
     * Only stored and returned here; it takes no part in fire-time calculations.
     */
    private transient long lastExeTime = 0;

    /**
     * Instantiates a new jR schedule trigger.
     *
     * @param name  the name
     * @param group the group
     */
    public JRRepeatQuartzTrigger(String name, String group) {
        super(name, group);
    }

    /**
     * Called when the <code>{@link Scheduler}</code> has decided to 'fire'
     * the trigger (execute the associated <code>Job</code>), in order to
     * give the <code>Trigger</code> a chance to update itself for its next
     * triggering (if any).
     *
     * @see #executionComplete(JobExecutionContext, JobExecutionException)
     */
    @Override
    public void triggered(org.quartz.Calendar calendar) {
        // The count goes up before any fire time is computed, so it includes this firing.
        timesTriggered++;

        // The time now firing becomes the previous one, and the search for the following one
        // starts from it, because getFireTimeAfter only returns times after its argument.
        previousFireTime = nextFireTime;
        nextFireTime = getFireTimeAfter(nextFireTime);

        // Skips slots that are already in the past so that a late firing does not queue missed
        // runs. Example with a 5-minute rule fired late at 10:12 for the 10:00 slot: 10:05 and
        // 10:10 are both past, so nextFireTime becomes 10:15.
        Date now = new Date();
        while (null != nextFireTime && now.after(nextFireTime)) {
            nextFireTime = getFireTimeAfter(nextFireTime);
        }

        // Moves past times the Quartz Calendar excludes. A null nextFireTime, from the search or
        // from the year cap, ends the loop.
        while (nextFireTime != null && calendar != null
            && !calendar.isTimeIncluded(nextFireTime.getTime())) {
            nextFireTime = getFireTimeAfter(nextFireTime);

            if (nextFireTime == null) {
                break;
            }

            // limitToMaxYear writes to the field, which is the same object the loop tests, so a
            // year above MAX_YEAR stops the loop on its next check.
            limitToMaxYear(nextFireTime);
        }
    }

    /**
     * test the instruction id is vailed.
     *
     * @param misfireInstruction the misfire instruction
     * @return true, if successful
     */
    protected boolean validateMisfireInstruction(int misfireInstruction) {
        // Only the smart-policy instruction is accepted; every other value is rejected.
        if (misfireInstruction == Trigger.MISFIRE_INSTRUCTION_SMART_POLICY) {
            return true;
        }

        return false;
    }

    /**
     * Recomputes the next fire time after a missed firing without touching previousFireTime or the
     * trigger count. It starts after the stored next fire time, skips past slots up to now, then
     * skips calendar-excluded times.
     */
    public void updateAfterMisfire(org.quartz.Calendar cal) {
        Date newFireTime = getFireTimeAfter(getNextFireTime());
        Date now = new Date();

        while (null != newFireTime && now.after(newFireTime)) {
            newFireTime = getFireTimeAfter(newFireTime);
        }

        while (newFireTime != null && cal != null
            && !cal.isTimeIncluded(newFireTime.getTime())) {
            newFireTime = getFireTimeAfter(newFireTime);

            if (newFireTime == null) {
                break;
            }

            // limitToMaxYear only clears the field, so the candidate is stored first and read
            // back; a null from the year cap then ends the loop.
            setNextFireTime(newFireTime);
            limitToMaxYear(newFireTime);
            newFireTime = getNextFireTime();
        }

        // The final candidate is stored even if no calendar was given, or if the calendar loop
        // never ran.
        setNextFireTime(newFireTime);
    }

    /**
     * Called by the scheduler at the time a <code>Trigger</code> is first added
     * to the scheduler, in order to have the <code>Trigger</code> compute its
     * first fire time, based on any associated calendar.<P>
     *
     * <p>After this method has been called, <code>getNextFireTime()</code>
     * should return a valid answer.</p>
     *
     * @return the first time at which the <code>Trigger</code> will be fired
     * by the scheduler, which is also the same value <code>getNextFireTime()</code>
     * will return (until after the first firing of the <code>Trigger</code>).
     */
    public Date computeFirstFireTime(org.quartz.Calendar calendar) {
        // The search runs only while no next fire time is known; an existing value is returned as
        // it is, without the calendar check below.
        if (null == nextFireTime) {
            // With a null startTime, getFireTimeAfter searches from the current time. Otherwise
            // the first candidate comes after startTime, and slots already in the past are then
            // skipped.
            nextFireTime = getStartTime();
            nextFireTime = getFireTimeAfter(nextFireTime);

            Date now = new Date();
            while (null != nextFireTime && now.after(nextFireTime)) {
                nextFireTime = getFireTimeAfter(nextFireTime);
            }
        } else {
            return nextFireTime;
        }

        // The calendar loop has no misfire check; only the year cap below can cut it short.
        while (nextFireTime != null && calendar != null
            && !calendar.isTimeIncluded(nextFireTime.getTime())) {
            nextFireTime = getFireTimeAfter(nextFireTime);

            if (nextFireTime == null) {
                break;
            }

            //avoid infinite loop
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(nextFireTime);

            // The cap is applied to the returned value only, and the year is read in the JVM
            // default zone rather than in `timezone`.
            if (c.get(java.util.Calendar.YEAR) > MAX_YEAR) {
                return null;
            }
        }

        return nextFireTime;
    }

    /**
     * Called after the <code>{@link Scheduler}</code> has executed the
     * <code>{@link JobDetail}</code> associated with the <code>Trigger</code>
     * in order to get the final instruction code from the trigger.
     *
     * @param context         is the <code>JobExecutionContext</code> that was used by the
     *                        <code>Job's</code><code>execute(xx)</code> method.
     * @param result          is the <code>JobExecutionException</code> that was thrown by the
     *                        <code>Job</code>, if any (may be null).
     */
    public Trigger.CompletedExecutionInstruction executionComplete(JobExecutionContext context, JobExecutionException result) {
        // The checks run in this order, so a job exception asking for an immediate refire wins
        // over either unschedule request.
        if (result != null && result.refireImmediately()) {
            return Trigger.CompletedExecutionInstruction.RE_EXECUTE_JOB;
        }

        if (result != null && result.unscheduleFiringTrigger()) {
            return Trigger.CompletedExecutionInstruction.SET_TRIGGER_COMPLETE;
        }

        if (result != null && result.unscheduleAllTriggers()) {
            return Trigger.CompletedExecutionInstruction.SET_ALL_JOB_TRIGGERS_COMPLETE;
        }

        // With no next fire time left, the trigger is deleted instead of kept.
        if (!mayFireAgain()) {
            return Trigger.CompletedExecutionInstruction.DELETE_TRIGGER;
        }

        return Trigger.CompletedExecutionInstruction.NOOP;
    }

    /**
     * Calculate final schedule time
     */
    public Date getFinalFireTime() {
        // Returns null whenever no end time is set, even if the rule would stop by itself.
        if (this.endTime == null) {
            return null;
        }

        Date finalTime = null;
        // Walks back from endTime one day at a time and asks for the first fire time after each
        // step; the first non-null answer is returned. Example with a daily 9:00 rule whose cease
        // fields equal an endTime of Jan 10 09:00: the first step gives Jan 9 09:00, and the next
        // fire after it is Jan 10 09:00, which is not after the cease time, so that is returned.
        // startTime must be non-null here, because the loop compares against it.
        java.util.Calendar currCal = java.util.Calendar.getInstance();
        currCal.setTime(this.endTime);

        while (finalTime == null && startTime.before(currCal.getTime())) {
            currCal.add(java.util.Calendar.DATE, -1);
            finalTime = getFireTimeAfter(currCal.getTime());
        }

        return finalTime;
    }

    /**
     * Returns the next fire time after the given time (or after now, if the time is null).
     */
    @Override
    public Date getFireTimeAfter(Date date) {
        // A null argument means "after now", so callers can pass a missing previous time.
        if (date == null) {
            date = new Date();
        }

        if (complete) {
            return null;
        }

        // The instant is placed in the rule's time zone so that hour, day and weekday checks are
        // made in that zone rather than the JVM's.
        GregorianCalendar afterTimeCal =
            (null == timezone) ? (new GregorianCalendar())
                : (new GregorianCalendar(TimeZone.getTimeZone(timezone)));
        afterTimeCal.setTime(date);

        return getNextTime(afterTimeCal);
    }

    /**
     * @see Trigger#getPreviousFireTime()
     */
    public Date getPreviousFireTime() {
        return previousFireTime;
    }

    public void setPreviousFireTime(Date previousFireTime) {
        this.previousFireTime = previousFireTime;
    }

    /**
     * @see Trigger#getNextFireTime()
     */
    @Override
    public Date getNextFireTime() {
        return nextFireTime;
    }

    /**
     * @see Trigger#mayFireAgain()
     */
    public boolean mayFireAgain() {
        // Depends only on nextFireTime; the end time and the complete flag are not consulted here.
        return (getNextFireTime() != null);
    }

    /**
     * @see Trigger#getStartTime()
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * @see Trigger#getEndTime()
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setNextFireTime(Date nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    /**
     * Recomputes the next fire time from the previous fire time so that it
     * falls on a time included by the given <code>{@link org.quartz.Calendar}</code>.
     */
    public void updateWithNewCalendar(Calendar calendar, long misfireThreshold) {
        // Searches again from the last firing, or from now when there has been none. With no
        // calendar the result stands as it is, without a past-time check.
        nextFireTime = getFireTimeAfter(previousFireTime);

        if (nextFireTime == null || calendar == null) {
            return;
        }

        Date now = new Date();

        while (nextFireTime != null && !calendar.isTimeIncluded(nextFireTime.getTime())) {
            nextFireTime = getFireTimeAfter(nextFireTime);

            if (nextFireTime == null) {
                break;
            }

            limitToMaxYear(nextFireTime);

            // A candidate that is at least misfireThreshold milliseconds in the past is moved one
            // more step. Example: threshold 60000, now 10:10, candidate 10:05 gives a difference
            // of 300000, so the next slot is taken. The loop still runs only while the candidate
            // is excluded by the calendar.
            if (nextFireTime != null && nextFireTime.before(now)) {
                long diff = now.getTime() - nextFireTime.getTime();

                if (diff >= misfireThreshold) {
                    nextFireTime = getFireTimeAfter(nextFireTime);
                }
            }
        }
    }

    /**
     * The argument is only read; the cap is applied by clearing the nextFireTime field. The year
     * comes from a default-zone Calendar.
     */
    private void limitToMaxYear(Date nextFireTime) {
        java.util.Calendar c = java.util.Calendar.getInstance();

        c.setTime(nextFireTime);

        if (c.get(java.util.Calendar.YEAR) > MAX_YEAR) {
            this.nextFireTime = null;
        }
    }

    /**
     * Apply schedule parameters
     */
    public String setSchedule(Hashtable ht) {
        // Reads the rule from "jrs.*" string values and returns null on success or a localized
        // message on failure. Only the keys that belong to the chosen modes are read, so fields of
        // other modes keep their earlier values. The second argument of each CSUtil.parseInt call
        // is the fallback used for that field.
        try {
            String value = (String) ht.get("jrs.days_id");
            daysId = CSUtil.parseInt(value, 0);

            // -- submit_time --
            value = (String) ht.get("jrs.submit_time");
            submitTime = CSUtil.parseLong(value, System.currentTimeMillis());

            // An unknown daysId returns CS_ERR_72 at once, before the time zone, time-of-day,
            // after and before keys are read.
            switch (daysId) {
                case 0:
                    value = (String) ht.get("jrs.is_weekday");
                    isWeekday = CSUtil.getBoolean(value);

                    if (!isWeekday) {
                        value = (String) ht.get("jrs.day");
                        day = CSUtil.parseInt(value, 1);
                    }

                    break;

                case 1:
                    value = (String) ht.get("jrs.week");
                    week = CSUtil.parseInt(value, 1);

                    value = (String) ht.get("jrs.weekdays");

                    // -- initialize the values of the weekdays to false --
                    for (int i = 0; i < 7; i++) {
                        // Every weekday is cleared first, so a selection from an earlier call
                        // cannot remain when the new string omits it.
                        weekdays[i] = false;
                    }

                    // -- parse the string of weekdays --
                    if (value != null) {
                        // the string should only have number 0-6
                        int iwkd = -1;
                        char c;
                        int sz = value.length();

                        // Each character is handled on its own; digits 0 to 6 select Sunday to
                        // Saturday, and other characters and digits are ignored. Example: "135"
                        // selects Monday, Wednesday and Friday.
                        for (int i = 0; i < sz; i++) {
                            c = value.charAt(i);

                            if (Character.isDigit(c)) {
                                iwkd = Character.digit(c, 10);

                                if ((iwkd >= 0) && (iwkd < 7)) {
                                    // only sets those specified
                                    // to true, the rest are set
                                    // to false by default
                                    weekdays[iwkd] = true;
                                }
                            }
                        }
                    }

                    break;

                case 2:
                    value = (String) ht.get("jrs.is_day");
                    isDay = CSUtil.getBoolean(value);

                    if (isDay) {
                        value = (String) ht.get("jrs.day");
                        day = CSUtil.parseInt(value, 1);
                    } else {
                        value = (String) ht.get("jrs.week");
                        week = CSUtil.parseInt(value, 1);
                        value = (String) ht.get("jrs.weekday");
                        weekday = CSUtil.parseInt(value, 2);
                    }

                    value = (String) ht.get("jrs.month");
                    month = CSUtil.parseInt(value, 1);

                    break;

                default:
                    return JCliResource.getMessage("CS_ERR_72");
            }

            // --- timezone ---
            value = (String) ht.get("jrs.timezone");

            // A missing or blank value keeps the current zone, which starts as
            // CSUtil.getDefaultTimeZone().
            if ((value != null) && (value.trim().length() > 0)) {
                timezone = value;
            }

            value = (String) ht.get("jrs.is_hourly");
            isHourly = CSUtil.getBoolean(value);

            // The hourly choice takes precedence, and "jrs.is_minutely" is not read in that case,
            // so isMinutely keeps whatever value it had.
            if (isHourly) {
                value = (String) ht.get("jrs.hours");
                hours = CSUtil.parseInt(value, 1);

                value = (String) ht.get("jrs.at_min");
                atMin = CSUtil.parseInt(value, 0);
            } else {
                value = (String) ht.get("jrs.is_minutely");
                isMinutely = CSUtil.getBoolean(value);

                if (isMinutely) {
                    value = (String) ht.get("jrs.minutes");
                    minutes = CSUtil.parseInt(value, 5);
                }
            }

            // Once-a-day mode reads a single time of day. Here the hour falls back to 12, which
            // with isPM false is midnight (toTwentyFourHour(12, false) = 0). In the window branch
            // below it falls back to 9.
            if (!isHourly && !isMinutely) {
                value = (String) ht.get("jrs.hour");
                hour = CSUtil.parseInt(value, 12);

                value = (String) ht.get("jrs.min");
                min = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.is_pm");
                isPM = CSUtil.getBoolean(value);
            } else {
                value = (String) ht.get("jrs.is_between");
                isBetween = CSUtil.getBoolean(value);

                // The window keys are read only for repeating rules, and only when the window is
                // enabled; isPM2 falls back to true, which gives a 5:00 PM end by default.
                if (isBetween) {
                    value = (String) ht.get("jrs.hour");
                    hour = CSUtil.parseInt(value, 9);

                    value = (String) ht.get("jrs.min");
                    min = CSUtil.parseInt(value, 0);

                    value = (String) ht.get("jrs.is_pm");
                    isPM = CSUtil.getBoolean(value);

                    value = (String) ht.get("jrs.hour2");
                    hour2 = CSUtil.parseInt(value, 5);

                    value = (String) ht.get("jrs.min2");
                    min2 = CSUtil.parseInt(value, 0);

                    value = (String) ht.get("jrs.is_pm2");
                    isPM2 = CSUtil.getBoolean(value, true);
                }
            }

            value = (String) ht.get("jrs.is_after");
            isAfter = CSUtil.getBoolean(value);

            // The start moment is built in the rule's time zone from "jrs.exe_*" keys, with the
            // 1-based month shifted by one and seconds at their minimum.
            if (isAfter) {
                value = (String) ht.get("jrs.exe_year");
                afterYear = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.exe_month");
                afterMonth = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.exe_day");
                afterDay = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.exe_hour");
                afterHour = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.exe_min");
                afterMinute = CSUtil.parseInt(value, 0);

                GregorianCalendar startTimeCal =
                    (null == timezone) ? (new GregorianCalendar())
                        : (new GregorianCalendar(TimeZone.getTimeZone(timezone)));
                startTimeCal.set(afterYear, afterMonth - 1, afterDay, afterHour,
                    afterMinute, startTimeCal.getMinimum(java.util.Calendar.SECOND));
                startTime = startTimeCal.getTime();
            } else {
                startTime = new Date(submitTime);
            }

            value = (String) ht.get("jrs.is_before");
            isBefore = CSUtil.getBoolean(value);

            // The cease moment is stored as endTime. getNextTime rebuilds the same moment from the
            // cease fields each time it runs.
            if (isBefore) {
                value = (String) ht.get("jrs.cease_year");
                ceaseYear = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.cease_month");
                ceaseMonth = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.cease_day");
                ceaseDay = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.cease_hour");
                ceaseHour = CSUtil.parseInt(value, 0);

                value = (String) ht.get("jrs.cease_min");
                ceaseMinute = CSUtil.parseInt(value, 0);

                GregorianCalendar endTimeCal =
                    (null == timezone) ? (new GregorianCalendar())
                        : (new GregorianCalendar(TimeZone.getTimeZone(timezone)));
                endTimeCal.set(ceaseYear, ceaseMonth - 1, ceaseDay, ceaseHour,
                    ceaseMinute, endTimeCal.getMinimum(java.util.Calendar.SECOND));

                endTime = endTimeCal.getTime();
            }
        } catch (Exception e) {
            // Any exception, such as a non-String value that fails the cast, is logged and
            // reported as CS_ERR_72; fields assigned before the failure keep their new values.
            if (JDebug.getDebugLevel() != 0)
                JDebug.WARNING(e);
            else
                ServiceLogger.logError(e);

            return JCliResource.getMessage("CS_ERR_72");
        }

        // A rule with no fire time after now, for example one whose cease moment has already
        // passed, is rejected with CS_ERR_71, although its fields stay set.
        if (this.getNextTime() == null) {
            return JCliResource.getMessage("CS_ERR_71");
        }

        return null;
    }

    /**
     * get the next schedule time
     *
     * @return the next schedule time
     */
    public Date getNextTime() {
        // Searches from the current moment in the rule's time zone.
        GregorianCalendar curr = (null == timezone) ? (new GregorianCalendar())
            : (new GregorianCalendar(TimeZone.getTimeZone(timezone)));

        return getNextTime(curr);
    }

    /**
     * get the next schedule time
     *
     * @param _curr the curr time
     * @return the next schedule time
     */
    public Date getNextTime(GregorianCalendar _curr) {
        // Aligns a candidate first to the day rule, then to the time-of-day rule, and starts over
        // after any change, for at most about 2000 rounds. The result is the first matching minute
        // after the search floor, which is _curr or the after moment if that is later. The
        // caller's calendar is not modified, because all changes are made on a clone.
        GregorianCalendar curr = _curr;

        // The after moment only raises the search floor; it never lowers it.
        if (isAfter) {
            curr = applyAfterTime(curr);
        }

        // This can permanently select a weekday in the weekdays field, so it changes the rule
        // itself and not just this search.
        ensureWeekdaySelected(curr);

        GregorianCalendar next = (GregorianCalendar) curr.clone();

        // Seconds and milliseconds are truncated so that all comparisons work at whole minutes.
        // Example: 10:07:42.500 becomes 10:07:00.000.
        next.set(java.util.Calendar.MILLISECOND, next.getMinimum(java.util.Calendar.MILLISECOND));
        next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
            next.get(java.util.Calendar.DAY_OF_MONTH), next.get(java.util.Calendar.HOUR_OF_DAY),
            next.get(java.util.Calendar.MINUTE), next.getMinimum(java.util.Calendar.SECOND));

        // Counts rounds of the loop, including rounds that end in continue, because continue in a
        // do-while still evaluates the loop condition.
        int cnt = 0;

        do {
            switch (daysId) {
                case 0: // Everyday

                    // A weekend candidate moves to Monday at midnight, and the round restarts so
                    // that the time of day is set again.
                    if (isWeekday) {
                        if (!isBusinessDay(next)) {
                            next = advanceToBusinessDay(next);

                            continue;
                        }
                    }

                    break;

                case 1: // Every week

                    // A day that is not selected moves to the next selected one at midnight,
                    // possibly some weeks later.
                    if (!isSelectedWeekday(next)) {
                        next = advanceToNextSelectedWeekday(next);

                        continue;
                    }

                    break;

                case 2: // Others

                    // Both monthly rules move the candidate to midnight of the target day and
                    // restart; the time-of-day rules below then set the hour.
                    if (isDay) //On day [14] of the month every [1] months
                    {
                        if (!matchesDayOfMonth(next)) {
                            next = adjustDayOfMonth(next);

                            continue;
                        }
                    } else //On the [2nd] [Thursday] of the month every [2] months
                    {
                        if (!isOnWeekdayOrdinal(next)) {
                            next = advanceToWeekOfMonth(next);

                            continue;
                        }
                    }

                    break;

                default: //should not come here!
                    // The current settings are included in the logged message to show the invalid
                    // rule.
                    Properties props = toProperties(null);
                    Exception e = new Exception(
                        "Invailid value of jrs.days_id: " + daysId + "! \n" + props + "\ncurr=" + curr
                            + " \ncurr.getTime()=" + curr.getTime()
                            + "\nnext=" + next + "\nnext.getTime()=" + next.getTime()
                    );

                    if (JDebug.getDebugLevel() != 0) {
                        JDebug.WARNING(e);
                    } else {
                        ServiceLogger.logError(e);
                    }

                    return null;
            }

            // Repeating rules: first align hourly rules to atMin, then pull the candidate into the
            // window, then step forward until it is after the floor. Each step restarts the loop,
            // so the day rule is checked again.
            if (isHourly || isMinutely) {
                if (isHourly && !isAtMinute(next)) {
                    next = setAtMinute(next);
                } else if (isBetween && !isInBetweenWindow(next)) {
                    // This can move the candidate to a later day at the window start, which is why
                    // the loop must run again.
                    next = clampToBetweenWindow(next);
                    //must re-run loop, day-of-month may have changed
                } else if (isHourly && !isAtMinute(next)) {
                    next = setAtMinute(next);
                } else if (next.before(curr) || next.equals(curr)) {
                    // Steps count from the candidate, not from a fixed clock grid. Example, every
                    // 5 minutes from 10:07:42: the truncated 10:07 is not after the floor, so
                    // 10:12 is returned. Example, hourly every 2 hours at :15 from 10:20: the
                    // candidate aligns to 10:15, is stepped to 12:15, and is returned.
                    if (isHourly) {
                        next.add(java.util.Calendar.HOUR_OF_DAY, hours);
                    } else {
                        next.add(java.util.Calendar.MINUTE, minutes);
                    }

                    next.set(java.util.Calendar.MILLISECOND, next.getMinimum(java.util.Calendar.MILLISECOND));
                    next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
                        next.get(java.util.Calendar.DAY_OF_MONTH),
                        next.get(java.util.Calendar.HOUR_OF_DAY),
                        next.get(java.util.Calendar.MINUTE), next.getMinimum(java.util.Calendar.SECOND));

                    continue;
                } else {
                    break;
                }
            } else {
                // Once-a-day rules: set the start hour on the candidate's day. If that time is not
                // after the floor, add getEffectiveDayOfMonth() days from midnight and align
                // again.
                if (!isAtStartTime(next)) {
                    next = setToStartHour(next);
                } else if (next.before(curr) || next.equals(curr)) {
                    // Example, every 2 days at 9:00 from Jan 1 10:00: Jan 1 09:00 is before the
                    // floor, so the candidate moves to Jan 3 00:00 and is then set to Jan 3 09:00.
                    next.add(java.util.Calendar.DATE, getEffectiveDayOfMonth());

                    next.set(java.util.Calendar.MILLISECOND, next.getMinimum(java.util.Calendar.MILLISECOND));
                    next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
                        next.get(java.util.Calendar.DAY_OF_MONTH),
                        next.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                        next.getMinimum(java.util.Calendar.MINUTE),
                        next.getMinimum(java.util.Calendar.SECOND));

                    continue;
                } else {
                    break;
                }
            }
        } while (cnt++ < 2000);

        // A break leaves cnt at 2000 or less. Running out of rounds makes the final cnt++ evaluate
        // 2000 < 2000 and leaves 2001, which is detected here.
        if (cnt > 2000) {
            Exception e = new Exception(
                "Can not get the next time of the schedule: "
                    + this.toProperties(null) + "\ncurr=" + curr + " \ncurr.getTime()="
                    + curr.getTime() + "\nnext=" + next + "\nnext.getTime()="
                    + next.getTime()
            );

            if (JDebug.getDebugLevel() != 0)
                JDebug.WARNING(e);
            else
                ServiceLogger.logError(e);

            return null;
        }

        // A candidate exactly at the cease time is still returned; only candidates later than it
        // give null.
        if (isBefore) {
            GregorianCalendar ceaseTime =
                (null == timezone) ? (new GregorianCalendar())
                    : (new GregorianCalendar(TimeZone.getTimeZone(timezone)));
            ceaseTime.set(ceaseYear, ceaseMonth - 1, ceaseDay, ceaseHour,
                ceaseMinute, ceaseTime.getMinimum(java.util.Calendar.SECOND));

            if (next.after(ceaseTime)) {
                Exception e = new Exception(
                    "next time [" + next.getTime() + "] after cease time ["
                        + ceaseTime.getTime() + "]."
                );

                if (JDebug.getDebugLevel() != 0)
                    JDebug.WARNING(e);
                else
                    ServiceLogger.logError(e);

                return null;
            }
        }

        return next.getTime();
    }

    /**
     * Only the weekly rule is affected. When no weekday is selected, the day of the given time is
     * selected; for example, a Wednesday sets weekdays[3].
     */
    private void ensureWeekdaySelected(GregorianCalendar next) {
        if (daysId == 1) {
            //if there are not days selected at all, default on this day of week
            int i;

            for (i = 0; i < 7; i++) {
                if (weekdays[i]) {
                    break;
                }
            }

            if (i >= 7) {
                weekdays[next.get(java.util.Calendar.DAY_OF_WEEK) - 1] = true;
            }
        }
    }

    private boolean isAtMinute(GregorianCalendar next) {
        return (next.get(java.util.Calendar.MINUTE) == atMin);
    }

    /**
     * This can move the time back within the same hour (10:20 becomes 10:15 for atMin 15); the
     * later "not after floor" check then steps it forward.
     */
    private GregorianCalendar setAtMinute(GregorianCalendar next) {
        next.set(java.util.Calendar.MILLISECOND, next.getMinimum(java.util.Calendar.MILLISECOND));
        next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
            next.get(java.util.Calendar.DAY_OF_MONTH), next.get(java.util.Calendar.HOUR_OF_DAY),
            atMin, next.getMinimum(java.util.Calendar.SECOND));

        return next;
    }

    /**
     * Normally true only for the exact start hour and minute. An hour one later is also accepted
     * if setting the start hour on that date reads back as a different hour, which happens when
     * that hour does not exist because of a clock change. Example: a 2:00 start on a day when
     * local time jumps from 2:00 to 3:00; setting 2:xx reads back as 3:xx, so a 3:xx candidate is
     * accepted.
     */
    private boolean isAtStartTime(GregorianCalendar next) {
        int hourOfNext = next.get(java.util.Calendar.HOUR_OF_DAY);
        int hourOfDay = toTwentyFourHour(hour, isPM);
        int minOfNext = next.get(java.util.Calendar.MINUTE);

        if ((hourOfNext == hourOfDay) && (minOfNext == min)) {
            return true;
        }

        // accept the shifted hour when the start hour does not exist on this day
        // (daylight saving time transition)
        if (1 == (hourOfNext - hourOfDay)) {
            GregorianCalendar tmp = (GregorianCalendar) next.clone();
            tmp.set(tmp.get(java.util.Calendar.YEAR), tmp.get(java.util.Calendar.MONTH),
                tmp.get(java.util.Calendar.DAY_OF_MONTH), hourOfDay,
                tmp.get(java.util.Calendar.MINUTE), tmp.getMinimum(java.util.Calendar.SECOND));

            int newHourOfNext = tmp.get(java.util.Calendar.HOUR_OF_DAY);

            if ((hourOfDay != newHourOfNext) && (hourOfNext == newHourOfNext)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The time is set on the candidate's own date, which can be earlier than the candidate;
     * getNextTime then moves it to a later day if needed.
     */
    private GregorianCalendar setToStartHour(GregorianCalendar next) {
        next.set(java.util.Calendar.MILLISECOND, next.getMinimum(java.util.Calendar.MILLISECOND));
        next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
            next.get(java.util.Calendar.DAY_OF_MONTH), toTwentyFourHour(hour, isPM), min,
            next.getMinimum(java.util.Calendar.SECOND));

        return next;
    }

    /**
     * Both window bounds are built on the candidate's date, so the window is always judged against
     * the day of the candidate.
     */
    private GregorianCalendar getBetweenStartTime(GregorianCalendar next) {
        GregorianCalendar bgnTime = (GregorianCalendar) next.clone();
        bgnTime.set(bgnTime.get(java.util.Calendar.YEAR), bgnTime.get(java.util.Calendar.MONTH),
            bgnTime.get(java.util.Calendar.DAY_OF_MONTH), toTwentyFourHour(hour, isPM), min,
            bgnTime.getMinimum(java.util.Calendar.SECOND));

        return bgnTime;
    }

    private GregorianCalendar getBetweenEndTime(GregorianCalendar next) {
        // This local variable hides the endTime field; it is only the window end on the
        // candidate's date.
        GregorianCalendar endTime = (GregorianCalendar) next.clone();
        endTime.set(endTime.get(java.util.Calendar.YEAR), endTime.get(java.util.Calendar.MONTH),
            endTime.get(java.util.Calendar.DAY_OF_MONTH), toTwentyFourHour(hour2, isPM2), min2,
            endTime.getMinimum(java.util.Calendar.SECOND));

        return endTime;
    }

    /**
     * Returns the given calendar if it is already at or after the after moment; otherwise returns
     * a clone set to that moment, with seconds at their minimum.
     */
    private GregorianCalendar applyAfterTime(GregorianCalendar currentTime) {
        GregorianCalendar current = currentTime;

        if (isAfter) {
            GregorianCalendar afterTime = (GregorianCalendar) current.clone();
            afterTime.set(afterYear, afterMonth - 1, afterDay, afterHour,
                afterMinute, afterTime.getMinimum(java.util.Calendar.SECOND));

            if (current.before(afterTime)) {
                current = afterTime;
            }
        }

        return current;
    }

    /**
     * Both ends are inclusive. If the end is not after the start, the window wraps past midnight.
     * Example for 10:00 PM to 2:00 AM: 23:30 and 01:00 are inside, and 12:00 is outside.
     */
    private boolean isInBetweenWindow(GregorianCalendar nextTime) {
        GregorianCalendar next = nextTime;

        if (!(isHourly || isMinutely) || !isBetween) {
            return false;
        }

        GregorianCalendar bgnTime = getBetweenStartTime(nextTime);
        GregorianCalendar endTime = getBetweenEndTime(nextTime);

        if (endTime.after(bgnTime)) {
            if (((next.after(bgnTime) || next.equals(bgnTime))
                && (next.before(endTime) || next.equals(endTime)))) {
                return true;
            }
        } else {
            if (next.after(bgnTime) || next.equals(bgnTime)
                || next.before(endTime) || next.equals(endTime)) {
                return true;
            }
        }

        return false;
    }

    private GregorianCalendar clampToBetweenWindow(GregorianCalendar nextTime) {
        GregorianCalendar next = nextTime;

        if (!(isHourly || isMinutely) || !isBetween) {
            return next;
        }

        GregorianCalendar bgnTime = getBetweenStartTime(nextTime);
        GregorianCalendar endTime = getBetweenEndTime(nextTime);

        // In a normal window, an early candidate moves to the window start on the same day, and a
        // late one moves getEffectiveDayOfMonth() days ahead to the window start.
        if (endTime.after(bgnTime)) {
            if (next.before(bgnTime)) {
                next = bgnTime;

                // An hourly rule may not fire before its minute. Example: a 9:30 start with atMin
                // 15 gives 10:15 rather than 9:15.
                if (isHourly && (next.get(java.util.Calendar.MINUTE) > atMin)) {
                    next.add(java.util.Calendar.HOUR_OF_DAY, 1);
                    next.set(next.get(java.util.Calendar.YEAR),
                        next.get(java.util.Calendar.MONTH),
                        next.get(java.util.Calendar.DAY_OF_MONTH),
                        next.get(java.util.Calendar.HOUR_OF_DAY), atMin,
                        next.getMinimum(java.util.Calendar.SECOND));
                }
            } else if (next.after(endTime)) {
                next.add(java.util.Calendar.DATE, getEffectiveDayOfMonth());

                next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
                    next.get(java.util.Calendar.DAY_OF_MONTH),
                    toTwentyFourHour(hour, isPM), min,
                    next.getMinimum(java.util.Calendar.SECOND));
            }
        } else {
            // In a wrapping window only the gap between the end and the next start is outside, so
            // a candidate there moves forward to that day's start.
            if (next.after(endTime) && next.before(bgnTime)) {
                next = bgnTime;

                if (isHourly && (next.get(java.util.Calendar.MINUTE) > atMin)) {
                    next.add(java.util.Calendar.HOUR_OF_DAY, 1);
                    next.set(next.get(java.util.Calendar.YEAR),
                        next.get(java.util.Calendar.MONTH),
                        next.get(java.util.Calendar.DAY_OF_MONTH),
                        next.get(java.util.Calendar.HOUR_OF_DAY), atMin,
                        next.getMinimum(java.util.Calendar.SECOND));
                }
            }
        }

        return next;
    }

    /**
     * Calendar.MONDAY through Calendar.FRIDAY are the consecutive values 2 to 6, so this range
     * test is enough.
     */
    private boolean isBusinessDay(GregorianCalendar next) {
        int d = next.get(java.util.Calendar.DAY_OF_WEEK);

        return ((d >= java.util.Calendar.MONDAY) && (d <= java.util.Calendar.FRIDAY));
    }

    /**
     * Saturday moves two days and Sunday one, in both cases to Monday at midnight.
     */
    private GregorianCalendar advanceToBusinessDay(GregorianCalendar nextTime) {
        GregorianCalendar next = nextTime;
        int d = next.get(java.util.Calendar.DAY_OF_WEEK);

        while ((d < java.util.Calendar.MONDAY) || (d > java.util.Calendar.FRIDAY)) {
            next.add(java.util.Calendar.DATE, 1);
            d = next.get(java.util.Calendar.DAY_OF_WEEK);
        }

        next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
            next.get(java.util.Calendar.DAY_OF_MONTH), next.getMinimum(java.util.Calendar.HOUR_OF_DAY),
            next.getMinimum(java.util.Calendar.MINUTE), next.getMinimum(java.util.Calendar.SECOND));

        return next;
    }

    private boolean isSelectedWeekday(GregorianCalendar next) {
        // -- subtract one because of the java gregorian calendar --
        return weekdays[next.get(java.util.Calendar.DAY_OF_WEEK) - 1];
    }

    private GregorianCalendar advanceToNextSelectedWeekday(GregorianCalendar next) {
        // -- move to the next day --
        next.add(java.util.Calendar.DATE, 1);
        // DAY_OF_WEEK runs 1 to 7, so subtracting one gives the index into weekdays, where 0 is
        // Sunday.
        int i = next.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int dOfw = i;

        // -- find the next selected day if we are still not on a selected day --
        if (i > 0) {
            // Scans from the new day to the end of the week, adding one day for each weekday that
            // is not selected. Landing on Sunday (index 0) skips this scan and goes to the full
            // scan below.
            for (; i < 7; i++) {
                // -- if it is a selected weekday, then stop advancing --
                if (weekdays[i]) {
                    break;
                }

                next.add(java.util.Calendar.DATE, 1);
            }
        }

        // -- restart the for loop --
        if ((i == 0) || (i >= 7)) {
            // Scans the next week from Sunday onward. This loop stops at a selected day as long as
            // at least one is selected, which ensureWeekdaySelected ensures.
            for (i = 0; i < 7; i++) {
                // -- if it is the selected weekday, then stop advancing --
                if (weekdays[i]) {
                    break;
                }

                next.add(java.util.Calendar.DATE, 1);
            }
        }

        // -- set the week of month --
        if (dOfw > next.get(java.util.Calendar.DAY_OF_WEEK)) {
            // If the day of the week went down, the search wrapped into a new week, and week - 1
            // more weeks are added. Example with Monday and Wednesday selected and week 2,
            // starting from a Wednesday: Thursday (index 4) to Saturday are skipped, Sunday is
            // skipped, Monday (DAY_OF_WEEK 2) is found, 4 > 2 so one week is added, and the result
            // is the Monday after next.
            next.add(java.util.Calendar.WEEK_OF_MONTH, week - 1);
        }

        // -- reset the values for minutes and hours --
        next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
            next.get(java.util.Calendar.DAY_OF_MONTH), next.getMinimum(java.util.Calendar.HOUR_OF_DAY),
            next.getMinimum(java.util.Calendar.MINUTE), next.getMinimum(java.util.Calendar.SECOND));

        return next;
    }

    private boolean matchesDayOfMonth(GregorianCalendar next) {
        // -- get the current next day of the month and the last day of the month --
        int d = next.get(java.util.Calendar.DAY_OF_MONTH);
        // Example: a day of 31 in April (last day 30) matches on April 30, because the rule falls
        // back to the month's last day.
        int md = getLastDayOfMonth(next);

        // -- we are good if it is the scheduled day, or the last day of the month
        //    when the scheduled day exceeds the number of days in the current month --
        if ((d == day) || (day > md && d == md)) {
            return true;
        } else {
            return false;
        }
    }

    private GregorianCalendar adjustDayOfMonth(GregorianCalendar next) {
        // -- get the current next day of the month and the last day of the month --
        int d = next.get(java.util.Calendar.DAY_OF_MONTH);
        int md = getLastDayOfMonth(next);

        // There are three cases. When the target day does not exist this month, move to the last
        // day. When it is still ahead, jump to it. When it has passed, add `month` months and take
        // the target day, or that month's last day. Example: day 15 every 2 months from Jan 20
        // gives Mar 15 00:00.
        if (day > md) {
            //if day is more than last day of this month, roll back to last day
            if (d == md) {
                return next;
            } else {
                next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH), md,
                    next.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                    next.getMinimum(java.util.Calendar.MINUTE),
                    next.getMinimum(java.util.Calendar.SECOND));
            }
        } else if (d < day) {
            next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH), day,
                next.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                next.getMinimum(java.util.Calendar.MINUTE), next.getMinimum(java.util.Calendar.SECOND));
        } else if (d > day) {
            // -- advance the month --
            next.add(java.util.Calendar.MONTH, month);
            md = getLastDayOfMonth(next);
            next.set(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH),
                day > md ? md : day, next.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                next.getMinimum(java.util.Calendar.MINUTE), next.getMinimum(java.util.Calendar.SECOND));
        }

        return next;
    }

    private boolean isOnWeekdayOrdinal(GregorianCalendar nextTime) {
        int theDay = nextTime.get(java.util.Calendar.DAY_OF_MONTH);
        GregorianCalendar f = (GregorianCalendar) nextTime.clone();
        // Scans the month from its first day at midnight and counts matches of the target weekday.
        // w starts at -1, so the first match is ordinal 0.
        f.set(f.get(java.util.Calendar.YEAR), f.get(java.util.Calendar.MONTH),
            f.getMinimum(java.util.Calendar.DATE), f.getMinimum(java.util.Calendar.HOUR_OF_DAY),
            f.getMinimum(java.util.Calendar.MINUTE), f.getMinimum(java.util.Calendar.SECOND));

        int w = -1;
        int d = -1;
        int m = f.get(java.util.Calendar.MONTH);

        do {
            if (f.get(java.util.Calendar.DAY_OF_WEEK) == weekday) {
                w++;
                d = f.get(java.util.Calendar.DAY_OF_MONTH);

                // Every month has at least four of each weekday, so a week from 0 to 3 always
                // stops at an existing date. For week 4 or more the scan runs to the end of the
                // month, leaving d at the last match. Example: Thursdays on the 4th, 11th, 18th
                // and 25th with week 1 give d = 11.
                if ((week < 4) && (w == week)) {
                    break;
                }
            }

            f.add(java.util.Calendar.DATE, 1);
        } while (f.get(java.util.Calendar.MONTH) == m);

        // The candidate's time of day is not compared; only its date must equal the target date.
        return d == theDay;
    }

    private GregorianCalendar advanceToWeekOfMonth(GregorianCalendar nextTime) {
        int d = nextTime.get(java.util.Calendar.DAY_OF_MONTH);
        GregorianCalendar f = (GregorianCalendar) nextTime.clone();
        f.set(f.get(java.util.Calendar.YEAR), f.get(java.util.Calendar.MONTH),
            f.getMinimum(java.util.Calendar.DATE), f.getMinimum(java.util.Calendar.HOUR_OF_DAY),
            f.getMinimum(java.util.Calendar.MINUTE), f.getMinimum(java.util.Calendar.SECOND));

        int theWday = -1;
        int theDay = -1;
        int theMon = f.get(java.util.Calendar.MONTH);

        do {
            if (f.get(java.util.Calendar.DAY_OF_WEEK) == weekday) {
                theWday++;
                theDay = f.get(java.util.Calendar.DAY_OF_MONTH);

                if ((week < 4) && (theWday == week)) {
                    break;
                }
            }

            f.add(java.util.Calendar.DATE, 1);
        } while (f.get(java.util.Calendar.MONTH) == theMon);

        // Past this month's target date, the candidate moves to the first day of the month `month`
        // months later, and the next round finds the ordinal there. Otherwise it jumps to the
        // target date at midnight.
        if (d > theDay) {
            // -- advance to the next ordinality --
            nextTime.set(nextTime.get(java.util.Calendar.YEAR), nextTime.get(java.util.Calendar.MONTH),
                nextTime.getMinimum(java.util.Calendar.DATE),
                nextTime.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                nextTime.getMinimum(java.util.Calendar.MINUTE),
                nextTime.getMinimum(java.util.Calendar.SECOND));
            nextTime.add(java.util.Calendar.MONTH, month);
        } else {
            nextTime.set(nextTime.get(java.util.Calendar.YEAR), nextTime.get(java.util.Calendar.MONTH),
                theDay, nextTime.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                nextTime.getMinimum(java.util.Calendar.MINUTE),
                nextTime.getMinimum(java.util.Calendar.SECOND));
        }

        return nextTime;
    }

    private int getLastDayOfMonth(GregorianCalendar gcc) {
        int i;
        GregorianCalendar g1 = (GregorianCalendar) (gcc.clone());
        int m = g1.get(java.util.Calendar.MONTH);

        // Setting days 29, 30 and 31 on a lenient clone rolls into the next month once the day
        // does not exist, so the last valid day is one less. Example: in February 2023, day 29
        // rolls to March, giving 28. In a 31-day month the loop ends with i at 32, which is capped
        // to 31.
        for (i = 29; i < 32; i++) {
            g1.set(g1.get(java.util.Calendar.YEAR), g1.get(java.util.Calendar.MONTH), i,
                g1.getMinimum(java.util.Calendar.HOUR_OF_DAY), g1.get(java.util.Calendar.MINUTE),
                g1.get(java.util.Calendar.SECOND));

            if (m != g1.get(java.util.Calendar.MONTH)) {
                i--;

                break;
            }
        }

        return i > 31 ? 31 : i;
    }

    private int toTwentyFourHour(int _hour, boolean _ispm) {
        // Examples: 12 AM gives 0, 12 PM gives 12, 5 PM gives 17, 9 AM gives 9.
        int h_ = (_hour == 12) ? 0 : _hour;
        return _ispm ? (h_ + 12) : h_;
    }

    private int getEffectiveDayOfMonth() {
        // For the day-of-month rule, the step is capped at 27 days so that it never jumps over a
        // whole month. Example: with day 31 from Jan 31, 27 days lands on Feb 27, and
        // adjustDayOfMonth then picks Feb 28. A 31-day step would reach March and miss February.
        if ((daysId == 2) && isDay && (day > 27)) {
            return 27;
        }

        return day;
    }

    /**
     * Writes the schedule settings into properties
     */
    public Properties toProperties(Properties ht) {
        // Writes the same "jrs.*" keys that setSchedule reads, only for the active modes, into the
        // given Properties or a new one. An invalid daysId is logged, but the properties are still
        // returned.
        boolean invailid = false;

        if (ht == null)
            ht = new Properties();

        // The enabled flag comes from the superclass; setSchedule does not read it back.
        ht.put("jrs.is_enabled", String.valueOf(super.isEnable()));
        ht.put("jrs.days_id", String.valueOf(daysId));

        switch (daysId) {
            case 0: // Every day
                ht.put("jrs.is_weekday", String.valueOf(isWeekday));

                if (!isWeekday) {
                    ht.put("jrs.day", String.valueOf(day));
                }

                break;

            case 1: // Every week

                ht.put("jrs.week", String.valueOf(week));

                // The format matches what setSchedule parses; for example, Monday and Wednesday
                // become "13".
                String weekdayString = "";

                for (int i = 0; i < 7; i++) {
                    if (weekdays[i]) {
                        weekdayString += String.valueOf(i);
                    }
                }

                ht.put("jrs.weekdays", String.valueOf(weekdayString));

                break;

            case 2: // Others

                ht.put("jrs.is_day", String.valueOf(isDay));

                if (isDay) {
                    ht.put("jrs.day", String.valueOf(day));
                } else {
                    ht.put("jrs.week", String.valueOf(week));
                    ht.put("jrs.weekday", String.valueOf(weekday));
                }

                ht.put("jrs.month", String.valueOf(month));

                break;

            default:
                invailid = true;
        }

        ht.put("jrs.is_hourly", String.valueOf(isHourly));

        if (isHourly) {
            ht.put("jrs.hours", String.valueOf(hours));
            ht.put("jrs.at_min", String.valueOf(atMin));
        } else {
            ht.put("jrs.is_minutely", String.valueOf(isMinutely));

            if (isMinutely) {
                ht.put("jrs.minutes", String.valueOf(minutes));
            }
        }

        // Repeating rules store the window only when it is enabled; once-a-day rules store their
        // single start time instead.
        if (isHourly || isMinutely) {
            ht.put("jrs.is_between", String.valueOf(isBetween));

            if (isBetween) {
                ht.put("jrs.hour", String.valueOf(hour));
                ht.put("jrs.min", String.valueOf(min));
                ht.put("jrs.is_pm", String.valueOf(isPM));
                ht.put("jrs.hour2", String.valueOf(hour2));
                ht.put("jrs.min2", String.valueOf(min2));
                ht.put("jrs.is_pm2", String.valueOf(isPM2));
            }
        } else {
            ht.put("jrs.hour", String.valueOf(hour));
            ht.put("jrs.min", String.valueOf(min));
            ht.put("jrs.is_pm", String.valueOf(isPM));
        }

        // --- after enabled ---
        ht.put("jrs.is_after", String.valueOf(this.isAfter));

        if (this.isAfter) {
            ht.put("jrs.exe_year", String.valueOf(afterYear));
            ht.put("jrs.exe_month", String.valueOf(afterMonth));
            ht.put("jrs.exe_day", String.valueOf(afterDay));
            ht.put("jrs.exe_hour", String.valueOf(afterHour));
            ht.put("jrs.exe_min", String.valueOf(afterMinute));
        }

        // --- before enabled ---
        ht.put("jrs.is_before", String.valueOf(isBefore));

        if (isBefore) {
            ht.put("jrs.cease_year", String.valueOf(ceaseYear));
            ht.put("jrs.cease_month", String.valueOf(ceaseMonth));
            ht.put("jrs.cease_day", String.valueOf(ceaseDay));
            ht.put("jrs.cease_hour", String.valueOf(ceaseHour));
            ht.put("jrs.cease_min", String.valueOf(ceaseMinute));
        }

        // The ID is passed through TimeZone.getTimeZone, so an unknown ID is written as "GMT",
        // which is what that lookup returns for unrecognized IDs.
        if (null != timezone) {
            GregorianCalendar curr =
                new GregorianCalendar(TimeZone.getTimeZone(timezone));
            ht.put("jrs.timezone", curr.getTimeZone().getID());
        }

        if (invailid) {
            Exception e = new Exception(
                "Invailid value of jrs.days_id: " + daysId + "! \n" + ht
            );

            if (JDebug.getDebugLevel() != 0) {
                JDebug.WARNING(e);
            } else {
                ServiceLogger.logError(e);
            }
        }

        return ht;
    }

    /**
     * client filter the repeat quartz trigger related properties
     *
     * @param prop   properties
     * @param remove if remove the items processed meanwhile
     * @return the properties script
     */
    public static String filterRepeatQuartzTriggerScriptItems(Hashtable prop, boolean remove) {
        // Each listed key is passed to CSUtil.appendScript together with the remove flag. The
        // collected items are joined, each one followed by CSUtil.LINE.
        Vector items = new Vector();

        CSUtil.appendScript(items, prop, "jrs.launch_type", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_enabled", true, remove);
        CSUtil.appendScript(items, prop, "jrs.last_exe_time", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_successful", true, remove);

        CSUtil.appendScript(items, prop, "jrs.timezone", true, remove);

        CSUtil.appendScript(items, prop, "jrs.is_after", true, remove);
        CSUtil.appendScript(items, prop, "jrs.after_year", true, remove);
        CSUtil.appendScript(items, prop, "jrs.after_month", true, remove);
        CSUtil.appendScript(items, prop, "jrs.after_day", true, remove);
        CSUtil.appendScript(items, prop, "jrs.after_hour", true, remove);
        CSUtil.appendScript(items, prop, "jrs.after_minute", true, remove);

        CSUtil.appendScript(items, prop, "jrs.exe_year", true, remove);
        CSUtil.appendScript(items, prop, "jrs.exe_month", true, remove);
        CSUtil.appendScript(items, prop, "jrs.exe_day", true, remove);
        CSUtil.appendScript(items, prop, "jrs.exe_hour", true, remove);
        CSUtil.appendScript(items, prop, "jrs.exe_min", true, remove);

        CSUtil.appendScript(items, prop, "jrs.is_before", true, remove);
        CSUtil.appendScript(items, prop, "jrs.before_year", true, remove);
        CSUtil.appendScript(items, prop, "jrs.before_month", true, remove);
        CSUtil.appendScript(items, prop, "jrs.before_day", true, remove);
        CSUtil.appendScript(items, prop, "jrs.before_hour", true, remove);
        CSUtil.appendScript(items, prop, "jrs.before_minute", true, remove);

        CSUtil.appendScript(items, prop, "jrs.cease_year", true, remove);
        CSUtil.appendScript(items, prop, "jrs.cease_month", true, remove);
        CSUtil.appendScript(items, prop, "jrs.cease_day", true, remove);
        CSUtil.appendScript(items, prop, "jrs.cease_hour", true, remove);
        CSUtil.appendScript(items, prop, "jrs.cease_min", true, remove);

        CSUtil.appendScript(items, prop, "jrs.days_id", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_day", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_weekday", true, remove);
        CSUtil.appendScript(items, prop, "jrs.day", true, remove);
        CSUtil.appendScript(items, prop, "jrs.week", true, remove);
        CSUtil.appendScript(items, prop, "jrs.weekdays", true, remove);
        CSUtil.appendScript(items, prop, "jrs.day", true, remove);
        CSUtil.appendScript(items, prop, "jrs.month", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_hourly", true, remove);
        CSUtil.appendScript(items, prop, "jrs.hours", true, remove);
        CSUtil.appendScript(items, prop, "jrs.at_min", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_minutely", true, remove);
        CSUtil.appendScript(items, prop, "jrs.minutes", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_between", true, remove);
        CSUtil.appendScript(items, prop, "jrs.hour", true, remove);
        CSUtil.appendScript(items, prop, "jrs.min", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_pm", true, remove);
        CSUtil.appendScript(items, prop, "jrs.hour2", true, remove);
        CSUtil.appendScript(items, prop, "jrs.min2", true, remove);
        CSUtil.appendScript(items, prop, "jrs.is_pm2", true, remove);

        CSUtil.appendScript(items, prop, "jrs.next_exe_time", true, remove);
        CSUtil.appendScript(items, prop, "jrs.last_exe_time", true, remove);
        CSUtil.appendScript(items, prop, "jrs.last_exe_stat", true, remove);

        // The result is an empty string when no items were collected.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < items.size(); i++) {
            sb.append((String) items.get(i)).append(CSUtil.LINE);
        }

        return sb.toString();
    }

    public long getLastExeTime() {
        return lastExeTime;
    }

    public void setLastExeTime(long lastExeTime) {
        this.lastExeTime = lastExeTime;
    }

    /**
     * Copies every rule and state field into the inherited props map under the *_KEY names. Null
     * dates and a null time zone are left out, and primitive fields are stored boxed.
     */
    @Override
    protected void toProp() {
        super.toProp();

        if (null != startTime) {
            props.put(START_TIME_KEY, startTime);
        }

        if (null != endTime) {
            props.put(END_TIME_KEY, endTime);
        }

        if (null != nextFireTime) {
            props.put(NEXT_FIRE_TIME_KEY, nextFireTime);
        }

        if (null != previousFireTime) {
            props.put(PREVIOUS_FIRE_TIME_KEY, previousFireTime);
        }

        props.put(TIMES_TRIGGERED_KEY, timesTriggered);
        props.put(COMPLETE_KEY, complete);
        props.put(DAYS_ID_KEY, daysId);
        props.put(IS_WEEKDAY_KEY, isWeekday);
        props.put(DAY_KEY, day);
        props.put(WEEK_KEY, week);

        if (null != weekdays) {
            props.put(WEEKDAYS_KEY, weekdays);
        }

        props.put(IS_DAY_KEY, isDay);
        props.put(MONTH_KEY, month);
        props.put(WEEKDAY_KEY, weekday);
        props.put(IS_HOURLY_KEY, isHourly);
        props.put(IS_BETWEEN_KEY, isBetween);
        props.put(IS_BEFORE_KEY, isBefore);
        props.put(IS_MINUTELY_KEY, isMinutely);
        props.put(IS_AFTER_KEY, isAfter);
        props.put(HOURS_KEY, hours);
        props.put(MINUTES_KEY, minutes);
        props.put(AT_MIN_KEY, atMin);
        props.put(HOUR_KEY, hour);
        props.put(MIN_KEY, min);
        props.put(IS_PM_KEY, isPM);
        props.put(HOUR2_KEY, hour2);
        props.put(MIN2_KEY, min2);
        props.put(IS_PM2_KEY, isPM2);
        props.put(AFTER_YEAR_KEY, afterYear);
        props.put(AFTER_MONTH_KEY, afterMonth);
        props.put(AFTER_DAY_KEY, afterDay);
        props.put(AFTER_HOUR_KEY, afterHour);
        props.put(AFTER_MINUTE_KEY, afterMinute);
        props.put(CEASE_YEAR_KEY, ceaseYear);
        props.put(CEASE_MONTH_KEY, ceaseMonth);
        props.put(CEASE_DAY_KEY, ceaseDay);
        props.put(CEASE_HOUR_KEY, ceaseHour);
        props.put(CEASE_MINUTE_KEY, ceaseMinute);
        props.put(SUBMIT_TIME_KEY, submitTime);

        if (null != timezone) {
            props.put(TIMEZONE_KEY, timezone);
        }

        props.put(LAST_EXE_TIME_KEY, lastExeTime);
    }

    /**
     * Reads back what toProp stored. Missing dates and time zone come back as null, so a null zone
     * falls back to the JVM default in later searches. Every primitive field is unboxed, so a
     * missing key throws NullPointerException; the map must therefore come from toProp.
     */
    @Override
    protected void restoreFromProp() {
        super.restoreFromProp();

        startTime = (Date) props.get(START_TIME_KEY);
        endTime = (Date) props.get(END_TIME_KEY);
        nextFireTime = (Date) props.get(NEXT_FIRE_TIME_KEY);
        previousFireTime = (Date) props.get(PREVIOUS_FIRE_TIME_KEY);
        timesTriggered = (Integer) props.get(TIMES_TRIGGERED_KEY);
        complete = (Boolean) props.get(COMPLETE_KEY);
        daysId = (Integer) props.get(DAYS_ID_KEY);
        isWeekday = (Boolean) props.get(IS_WEEKDAY_KEY);
        day = (Integer) props.get(DAY_KEY);
        week = (Integer) props.get(WEEK_KEY);
        weekdays = (boolean[]) props.get(WEEKDAYS_KEY);
        isDay = (Boolean) props.get(IS_DAY_KEY);
        month = (Integer) props.get(MONTH_KEY);
        weekday = (Integer) props.get(WEEKDAY_KEY);
        isHourly = (Boolean) props.get(IS_HOURLY_KEY);
        isBetween = (Boolean) props.get(IS_BETWEEN_KEY);
        isBefore = (Boolean) props.get(IS_BEFORE_KEY);
        isMinutely = (Boolean) props.get(IS_MINUTELY_KEY);
        isAfter = (Boolean) props.get(IS_AFTER_KEY);
        hours = (Integer) props.get(HOURS_KEY);
        minutes = (Integer) props.get(MINUTES_KEY);
        atMin = (Integer) props.get(AT_MIN_KEY);
        hour = (Integer) props.get(HOUR_KEY);
        min = (Integer) props.get(MIN_KEY);
        isPM = (Boolean) props.get(IS_PM_KEY);
        hour2 = (Integer) props.get(HOUR2_KEY);
        min2 = (Integer) props.get(MIN2_KEY);
        isPM2 = (Boolean) props.get(IS_PM2_KEY);
        afterYear = (Integer) props.get(AFTER_YEAR_KEY);
        afterMonth = (Integer) props.get(AFTER_MONTH_KEY);
        afterDay = (Integer) props.get(AFTER_DAY_KEY);
        afterHour = (Integer) props.get(AFTER_HOUR_KEY);
        afterMinute = (Integer) props.get(AFTER_MINUTE_KEY);
        ceaseYear = (Integer) props.get(CEASE_YEAR_KEY);
        ceaseMonth = (Integer) props.get(CEASE_MONTH_KEY);
        ceaseDay = (Integer) props.get(CEASE_DAY_KEY);
        ceaseHour = (Integer) props.get(CEASE_HOUR_KEY);
        ceaseMinute = (Integer) props.get(CEASE_MINUTE_KEY);
        submitTime = (Long) props.get(SUBMIT_TIME_KEY);
        timezone = (String) props.get(TIMEZONE_KEY);
        lastExeTime = (Long) props.get(LAST_EXE_TIME_KEY);
    }

    /**
     * Returns null. Fire times here come from this class's own search and not from a Quartz
     * ScheduleBuilder.
     */
    public ScheduleBuilder getScheduleBuilder() {
        return null;
    }
}
