package jet.server.schedule;

import java.util.Properties;

import jet.server.jrc.quartz.JRRepeatQuartzTrigger;
import jet.server.jrc.quartz.JRTimeQuartzTrigger;

/**
 * Helpers of the scheduled tasks.
 */
public class SchdTools {
    private static long last = 0;

    /**
     * Removes the schedule (time and repeat) keys from a task's properties.
     */
    public static void removeScheduleProps(Properties props) {
        JRTimeQuartzTrigger.filterTimeQuartzTriggerScriptItems(props, true);
        JRRepeatQuartzTrigger.filterRepeatQuartzTriggerScriptItems(props, true);
    }

    /**
     * A new task id: the current time in milliseconds, made unique within this process.
     */
    public static synchronized String getIdBase() {
        long now = System.currentTimeMillis();
        // When the clock has not moved past the last id, the id goes up by one, so ids always
        // rise. Example: two calls in ms 1000 give 1000 and 1001.
        last = now > last ? now : last + 1;
        return String.valueOf(last);
    }
}
