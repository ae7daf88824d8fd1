package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.GroupInfo;

/**
 * A grouping value of a unified business view.
 */
public class Group extends DataElement implements GroupInfo {

	public Group() {
	}

	/**
	 * Type number that getBlNodeByMappingName matches against requiredTypes.
	 */
	public int getElementType() {
		return 4;
	}
}
