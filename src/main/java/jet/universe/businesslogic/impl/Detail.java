package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.DTInformation;

/**
 * A detail value of a unified business view.
 */
public class Detail extends DataElement implements DTInformation {

	public Detail() {
	}

	/**
	 * Same type number as DetailInfo; only the class tells view details from logic details.
	 */
	public int getElementType() {
		return 7;
	}
}
