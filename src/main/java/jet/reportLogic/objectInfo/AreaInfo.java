package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.naming.PropertyNames;
import jet.report.JetRptArea;

/**
 * An area of a map: its properties (Type, Coordinates, CoordParts, Name, ...) and its texts.
 * Type 0 (AREATYPE_DEFAULT) is the area that holds the default settings.
 */
public class AreaInfo extends AbstractObjectInfo {

	public static final int AREATYPE_DEFAULT = JetRptArea.EDIT_CANRECOORD;

	/**
	 * The properties getConditionDefault reads. Only these get a default value for area formulas.
	 */
	private static final int[] CONDITION_PROPS = { PropertyNames.FillColor, PropertyNames.BoundaryColor,
			PropertyNames.BoundaryWidth, PropertyNames.BoundaryStyle };

	private List<AreaTextInfo> areaTextInfos = new Vector<AreaTextInfo>();

	public AreaInfo() {
	}

	public AreaInfo(int areaType, String coordinates) {
		setProperty(PropertyNames.getDefinitionName(PropertyNames.Type), String.valueOf(areaType));
		setProperty(PropertyNames.getDefinitionName(PropertyNames.Coordinates), coordinates);
	}

	/**
	 * The properties that area formulas change, with the values a new area has.
	 */
	public static Hashtable<String, String> getConditionDefault() {
		// The defaults come from a new area, so they are the values a new area starts with.
		JetRptArea area = new JetRptArea();
		area.setEditable();
		Hashtable<String, String> ret = new Hashtable<String, String>();
		for (int id : CONDITION_PROPS) {
			JetProperty p = area.nameToProperty(PropertyNames.getDefinitionName(id));
			// A missing property, or one with no unit string, is left out, because a Hashtable
			// cannot hold a null value.
			if (p != null && p.toUnitString() != null)
				ret.put(p.getName(), p.toUnitString());
		}
		return ret;
	}

	public int getAreaType() {
		// An area with no Type property counts as the default area.
		return getIntProperty(PropertyNames.getDefinitionName(PropertyNames.Type), AREATYPE_DEFAULT);
	}

	public String getCoordinates() {
		return getPropertyString(PropertyNames.getDefinitionName(PropertyNames.Coordinates));
	}

	public String getCoordinateParts() {
		return getPropertyString(PropertyNames.getDefinitionName(PropertyNames.CoordParts));
	}

	public boolean isDefaultArea() {
		return getAreaType() == AREATYPE_DEFAULT;
	}

	/**
	 * Whether the shape comes from the data: its coordinates are changed by a column.
	 */
	public boolean isFromDataBase() {
		// The default area is never from the data, even when a column changes its coordinates.
		return !isDefaultArea() && isPropertyChangeBy(PropertyNames.getDefinitionName(PropertyNames.Coordinates));
	}

	public void setPropertyValue(String name, Object value, String unitString) {
		setProperty(name, JPropValueInfoImpl.createNormalValueInfo(value, unitString));
	}

	public List<AreaTextInfo> getAreaTextInfos() {
		return areaTextInfos;
	}

	public void setAreaTextInfo(List<AreaTextInfo> infos) {
		// A null list becomes an empty one, so getAreaTextInfos never returns null.
		areaTextInfos = infos == null ? new Vector<AreaTextInfo>() : infos;
	}
}
