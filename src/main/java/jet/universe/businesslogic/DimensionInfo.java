package jet.universe.businesslogic;

/**
 * A grouping value of a business logic.
 */
public interface DimensionInfo extends DataElementInfo {

	/**
	 * Falls back to the display name when no name is set.
	 */
	String getName();
}
