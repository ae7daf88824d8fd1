package jet.universe.tools;

/**
 * A query named in a report property: its type (1 a query, 5 a business view), data source,
 * query name and business view name.
 */
public class QueryInfo {

	/**
	 * Type codes are not checked; any int is kept as given.
	 */
	private final int queryType;
	private final String dsName;
	private final String queryName;
	private final String ubvName;

	/**
	 * Values are stored as given, nulls included.
	 */
	public QueryInfo(int queryType, String dsName, String queryName, String ubvName) {
		this.queryType = queryType;
		this.dsName = dsName;
		this.queryName = queryName;
		this.ubvName = ubvName;
	}

	public int getQueryType() {
		return queryType;
	}

	public String getDSName() {
		return dsName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getUBVName() {
		return ubvName;
	}
}
