package jet.universe.businesslogic;

/**
 * A node that gives values: it refers to an entity of the catalog by its mapping name.
 */
public interface DataElementInfo extends BLNode {

	/**
	 * Empty rather than null when no mapping name is set.
	 */
	String getRefMappingName();
}
