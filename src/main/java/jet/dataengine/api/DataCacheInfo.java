package jet.dataengine.api;

/**
 * The memory a query's result takes.
 */
public class DataCacheInfo {
	private final int queryId;
	private final int usedMemory;

	/**
	 * Both values are fixed at construction.
	 */
	public DataCacheInfo(int queryId, int usedMemory) {
		this.queryId = queryId;
		this.usedMemory = usedMemory;
	}

	public int getQueryId() {
		return queryId;
	}

	/** In bytes. */
	public int getUsedMemory() {
		return usedMemory;
	}
}
