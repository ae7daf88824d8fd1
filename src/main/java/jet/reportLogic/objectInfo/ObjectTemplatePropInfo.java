package jet.reportLogic.objectInfo;

import java.util.Map;

/**
 * An info whose properties can be set from a map of property names to values.
 */
public interface ObjectTemplatePropInfo {

	/**
	 * Keys are property names.
	 */
	void setProperties(Map props);
}
