package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.DimensionInfo;

/**
 * A grouping value of a business logic.
 */
public class Dimension extends DataElement implements DimensionInfo {

	public Dimension() {
	}

	/**
	 * Type 4 as listed in BLNode, which dimensions and groups share.
	 */
	public int getElementType() {
		return 4;
	}
}
