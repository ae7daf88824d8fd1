package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.DetailInformation;

/**
 * A detail value of a business logic.
 */
public class DetailInfo extends DataElement implements DetailInformation {

	public DetailInfo() {
	}

	/**
	 * Same type number as Detail; only the class tells logic details from view details.
	 */
	public int getElementType() {
		return 7;
	}
}
