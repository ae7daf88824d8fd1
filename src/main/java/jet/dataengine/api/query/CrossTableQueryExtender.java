package jet.dataengine.api.query;

/**
 * What of a crosstab query is done by the database.
 */
public class CrossTableQueryExtender extends QueryExtender {
	/**
	 * Passes every argument unchanged to QueryExtender.
	 */
	public CrossTableQueryExtender(int pushDownAgg, String[] mappingNames, String[] onScreenFilterMappingNames) {
		super(pushDownAgg, mappingNames, onScreenFilterMappingNames);
	}
}
