package jet.universe;

/**
 * Where a bound value comes from: a data source, the query or business view (by type) and the
 * mapping name or qualified display name inside it.
 */
public class DataEntryLocation {

	/**
	 * All four values are fixed at construction, and nulls are kept as given.
	 */
	private final String dataSourceName;
	private final String ubvQueryName;
	private final int ubvQueryType;
	private final String mappingNameOrqdName;

	/**
	 * @param ubvQueryType JetUUniverse.BV or JetUUniverse.QUERY
	 */
	public DataEntryLocation(String dataSourceName, String ubvQueryName, int ubvQueryType, String mappingNameOrqdName) {
		this.dataSourceName = dataSourceName;
		this.ubvQueryName = ubvQueryName;
		this.ubvQueryType = ubvQueryType;
		this.mappingNameOrqdName = mappingNameOrqdName;
	}

	public String getDataSoureceName() {
		return dataSourceName;
	}

	public String getUbvQueryName() {
		return ubvQueryName;
	}

	public int getUbvQueryType() {
		return ubvQueryType;
	}

	public String getMappingNameOrqdName() {
		return mappingNameOrqdName;
	}

	/**
	 * Gives source/query(type)/mapping, so ds, q, t and m give "ds/q(t)/m". A null part prints as
	 * "null".
	 */
	public String toString() {
		return dataSourceName + "/" + ubvQueryName + "(" + ubvQueryType + ")/" + mappingNameOrqdName;
	}
}
