package jet.dataengine.api.query;

/**
 * The run options of a hierarchical data source query.
 */
public class HDSQueryOption extends QueryOption {
	/**
	 * Starts at -1, so an option left unset fetches every record.
	 */
	private int maxRecords = -1;

	/** The most records fetched, or -1 for all. */
	public int getMaxRecords() { return maxRecords; }
	public void setMaxRecords(int n) { maxRecords = n; }
}
