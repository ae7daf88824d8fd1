package jet.reportLogic.objectInfo.vctobject;

import java.util.Hashtable;
import java.util.Map;

import jet.icontrols.PropValueInfo;

/**
 * A data header of a visual crosstab: the business logic column it shows and its properties.
 */
public class VCTDBHeaderInfo {

	private final String blColumnName;
	/**
	 * A Hashtable, so a null key or null value throws on put. Callers change the properties
	 * through the returned map.
	 */
	private Map<String,PropValueInfo> properties = new Hashtable<String,PropValueInfo>();

	public VCTDBHeaderInfo(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getBlColumnName() {
		return blColumnName;
	}

	public Map<String,PropValueInfo> getProperties() {
		return properties;
	}
}
