package jet.universe.businesslogic;

/**
 * A folder of a business logic or view.
 */
public interface CategoryInfo extends BLContainer {

	CategoryInfo[] getCategories();

	DTInformation[] getDetails();

	GroupInfo[] getGroups();

	AggregationInfo[] getAggregations();

	DimensionInfo[] getDimensions();

	JBusinessLogic getBusinessLogic();

	/**
	 * Removes every direct child of that name, ignoring case.
	 */
	void removeChildByName(String name);
}
