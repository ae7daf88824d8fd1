package jet.reportLogic.objectInfo;

import jet.icontrols.PropValueInfo;

/**
 * An info that receives property values in their full form (value and what changes it).
 */
public interface ObjectPropVFInfo {

	/**
	 * The value carries both the value and what changes the property.
	 */
	void setPropertyValue(String name, PropValueInfo value);
}
