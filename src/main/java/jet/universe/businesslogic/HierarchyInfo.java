package jet.universe.businesslogic;

/**
 * A drill path: the groups (by qualified display name) from the top level down.
 */
public interface HierarchyInfo extends BLNode {

	String[] getDimensionQDNames();

	/**
	 * Names are qualified display names, top level first.
	 */
	void setDimensions(String[] dimQDNames);
}
