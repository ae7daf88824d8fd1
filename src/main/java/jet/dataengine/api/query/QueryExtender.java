package jet.dataengine.api.query;

/**
 * What of a query is done by the database: the aggregation pushed down and the mapping names
 * fetched.
 */
public class QueryExtender {
	private int pushDownAgg;
	private String[] mappingNames;
	private String[] onScreenFilterMappingNames;

	/**
	 * The arrays are stored as given, not copied, so later changes by the caller show through.
	 */
	public QueryExtender(int pushDownAgg, String[] mappingNames, String[] onScreenFilterMappingNames) {
		this.pushDownAgg = pushDownAgg;
		this.mappingNames = mappingNames;
		this.onScreenFilterMappingNames = onScreenFilterMappingNames;
	}

	public int getPushDownAgg() { return pushDownAgg; }
	public String[] getMappingNames() { return mappingNames; }
	public String[] getOnScreenFilterMappingNames() { return onScreenFilterMappingNames; }
}
