package jet.reportLogic.objectInfo.geomap;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.reportLogic.objectInfo.AbstractObjectInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;

/**
 * How a geo map sets a feature by data (1 label, 2 size, 3 color, 4 shape): its properties,
 * member mapping and bound fields.
 */
public class GeoSettingByInfo extends AbstractObjectInfo {

	/**
	 * Fixed at construction. Subclasses pass 3 for color and 4 for shape.
	 */
	private final int infoType;
	/**
	 * Both collections start empty, and the setters store what they are given, null included. The
	 * default Hashtable rejects null keys and values.
	 */
	private Map<String,String> memberMapping = new Hashtable<String,String>();
	private List<BoundFieldDescInfo> boundFieldDescInfoList = new Vector<BoundFieldDescInfo>();

	public GeoSettingByInfo(int infoType) {
		this.infoType = infoType;
	}

	public int getInfoType() {
		return infoType;
	}

	public Map<String,String> getMemberMapping() {
		return memberMapping;
	}

	public void setMemberMapping(Map<String,String> memberMapping) {
		this.memberMapping = memberMapping;
	}

	public List<BoundFieldDescInfo> getBoundFieldDescInfoList() {
		return boundFieldDescInfoList;
	}

	public void setBoundFieldDescInfoList(List<BoundFieldDescInfo> boundFieldDescInfoList) {
		this.boundFieldDescInfoList = boundFieldDescInfoList;
	}

	/**
	 * Sets a property to a plain value given as its unit string.
	 */
	public void setNormalValue(String name, String unitString) {
		// The unit string is passed as both arguments of createNormalValueInfo.
		setProperty(name, JPropValueInfoImpl.createNormalValueInfo(unitString, unitString));
	}
}
