package jet.universe.businesslogic;

import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;

/**
 * A business view of a data source with its own query: groups, aggregations and details in
 * categories, hierarchies, filters and member security.
 */
public interface JUnifiedBusinessView extends BLContainer {

	/**
	 * The query the view is built over.
	 */
	JetUDemandQuery getQuery();

	JetUDatabase getDatabase();

	/** The node of that qualified display name. */
	BLNode getByDisplayName(String qualifyDisplayName);

	/** The first data element of one of the types that refers to the mapping name. */
	BLNode getBlNodeByMappingName(String mappingName, int[] requiredTypes);

	/** The aggregation of the mapping name with that function. */
	AggregationInfo getAgginfo(String mappingName, String aggFunction);

	CategoryInfo[] getAllCategories();

	/**
	 * The view's prefilters; a business logic's condition becomes one of these when it is
	 * upgraded.
	 */
	FilterInfo[] getPrefilterInfo();

	/** Makes the formulas of the customized measures again. */
	void generJavaFormula();
}
