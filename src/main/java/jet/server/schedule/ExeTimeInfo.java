package jet.server.schedule;

import java.util.GregorianCalendar;

/**
 * When a scheduled task runs: its execution time, its timeout (0 for none) and whether it still
 * runs when that time has already passed.
 */
public class ExeTimeInfo {
    private final GregorianCalendar gc;
    private final long timeoutValue;
    private final boolean launchEvenIfExpired;

    public ExeTimeInfo(GregorianCalendar gc, long timeoutValue, boolean launchEvenIfExpired) {
        // The calendar is kept as given, not copied, so the caller's later changes to it show
        // here.
        this.gc = gc;
        this.timeoutValue = timeoutValue;
        this.launchEvenIfExpired = launchEvenIfExpired;
    }

    public GregorianCalendar getGC() {
        return gc;
    }

    public long getTimeoutValue() {
        return timeoutValue;
    }

    public boolean isLaunchEvenIfExpired() {
        return launchEvenIfExpired;
    }
}
