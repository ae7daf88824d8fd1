package jet.dataengine.api.query;

import com.mirevo.util.JRLog;

/**
 * The run options of a raw data query.
 */
public class RawDataQueryOption extends QueryOption {
	/**
	 * -1 is the default and means no record limit.
	 */
	private int maxRecords = -1;

	/** The most records fetched, or -1 for all. */
	public int getMaxRecords() { return maxRecords; }
	public void setMaxRecords(int n) { maxRecords = n; }

	/**
	 * Writes the main options as one line at trace level 5.
	 */
	public void dump() {
		JRLog.trace(5, "\t\tMaxRecords = " + maxRecords + ", RecordsPerPage = " + recordsPerPage + ", MaxDuration = "
				+ maxDuration + ", isFastPass = " + fastPass + ", isLazyRun = " + lazyRun + ", isPushdownFilter = "
				+ pushdownFilter + ", isPushdownOrder = " + pushdownOrder);
	}
}
