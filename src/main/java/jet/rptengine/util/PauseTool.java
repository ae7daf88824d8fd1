package jet.rptengine.util;

import com.mirevo.util.JRLog;

/**
 * Lets a run be held at a numbered point (a page break, ...) for tracing: with the trace level 7
 * on and the system property jet.rptengine.pause set to a number of milliseconds, each point
 * waits that long.
 */
public class PauseTool {
	public static void pause(int point, String where) {
		if (!JRLog.isTrace(7))
			return;
		// Read on each call, so it can be changed during a run; a missing or non-numeric property
		// gives 0 and no wait.
		long ms = Long.getLong("jet.rptengine.pause", 0L).longValue();
		JRLog.trace(7, 6300160, new Object[] { Integer.valueOf(point), where });
		if (ms > 0) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				// The wait ends early and the interrupt flag is set again so callers can still see
				// it.
				Thread.currentThread().interrupt();
			}
		}
	}
}
