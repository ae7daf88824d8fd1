package jet.dataengine.api.query;

/**
 * What of a group query is done by the database.
 */
public class GroupQueryExtender extends QueryExtender {
	/**
	 * Passes every argument unchanged to QueryExtender.
	 */
	public GroupQueryExtender(int pushDownAgg, String[] mappingNames, String[] onScreenFilterMappingNames) {
		super(pushDownAgg, mappingNames, onScreenFilterMappingNames);
	}
}
