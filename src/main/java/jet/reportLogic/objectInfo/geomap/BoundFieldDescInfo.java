package jet.reportLogic.objectInfo.geomap;

import jet.reportLogic.objectInfo.AbstractObjectInfo;

/**
 * The description of a field a setting-by object is bound to.
 */
public class BoundFieldDescInfo extends AbstractObjectInfo {

	/**
	 * The bound field name is fixed. Other settings go in the inherited properties.
	 */
	private final String boundFieldName;

	public BoundFieldDescInfo(String boundFieldName) {
		this.boundFieldName = boundFieldName;
	}

	public String getBoundFieldName() {
		return boundFieldName;
	}
}
