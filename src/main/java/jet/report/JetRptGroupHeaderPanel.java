/*
 * Keeps a group header's group name and group number twice: as editable properties (groupString,
 * groupNumber) and as plain fields (sNGroup, iNGroupNumber) that the getters return. toPrimitive
 * copies a property into its field, while setInt and setPrimUnit set the fields straight from
 * stored values. writePrim writes the fields back out under ids taken from propNames. getPrimProp
 * adds the ids 84 and 85 to the inherited table, and getIndecialMap adds the two names after the
 * inherited indices. afterInit then replaces the group name with the owning group panel's
 * sNGroupBy.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * Header panel of a group: shown before the records of each group value.
 */
public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {
	public JetString groupString;
	public JetNumber groupNumber;
	public String sNGroup = "";
	public int iNGroupNumber;

	/**
	 * The table is built on the first getPrimProp call and reused by this instance afterwards.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable<String, Integer> primProps;
	private static Hashtable<String, Integer> propIds = new Hashtable<String, Integer>();
	static {
		propIds.put("Group", Integer.valueOf(84));
		propIds.put("GroupNumber", Integer.valueOf(85));
	}

	public JetRptGroupHeaderPanel() {
		super();
		// Counts the two properties, Group and GroupNumber, that this class adds.
		primProSize += 2;
		setObjectType(DSTemplatible.GROUP_HEADER_PANEL);
		style.setDefault("GroupHeaderPanel");
		// The style name goes first and is added only once, so the list holds no duplicate.
		if (!style.getList().contains("GroupHeaderPanel"))
			style.getList().insertElementAt("GroupHeaderPanel", 0);
		groupString = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Group));
		groupNumber = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.GroupNumber));
	}

	public Hashtable<String, Integer> getPrimProp() {
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			// The inherited table gets the two ids added, and later calls skip this step.
			primProps = super.getPrimProp();
			primProps.putAll(propIds);
		}
		return primProps;
	}

	/**
	 * Sets the group-by column name this header shows the group value of.
	 */
	public void setGroupProperty(String groupBy) {
		groupString.set(groupBy);
		// After this call sNGroup is never null; a null column name becomes "".
		sNGroup = groupBy == null ? "" : groupBy;
	}

	public void toPrimitive(String name) {
		Integer id = propIds.get(name);
		if (id == null) {
			super.toPrimitive(name);
		} else if (id.intValue() == 84) {
			sNGroup = groupString.get();
		} else {
			iNGroupNumber = groupNumber.get();
		}
	}

	/**
	 * The group name follows the group-by column of the owning group panel.
	 */
	public void afterInit() {
		super.afterInit();
		// Only a parent that is a JetRptGroupPanel changes the name, and it overrides any value
		// loaded earlier.
		if (getParent() instanceof JetRptGroupPanel)
			sNGroup = ((JetRptGroupPanel) getParent()).sNGroupBy;
	}

	public String getGroup(JRObjectResult dso) {
		return sNGroup;
	}

	public int getGroupNumber(JRObjectResult dso) {
		return iNGroupNumber;
	}

	public void setInt(String name, int value, int version) {
		Integer id = propIds.get(name);
		if (id == null)
			super.setInt(name, value, version);
		else if (id.intValue() == 85)
			iNGroupNumber = value;
	}

	public void setPrimUnit(String name, String value) {
		Integer id = propIds.get(name);
		if (id == null)
			super.setPrimUnit(name, value);
		else if (id.intValue() == 84)
			sNGroup = value;
	}

	public short writePrim(short propLen, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException {
		propLen = super.writePrim(propLen, propNames, out, imgProvider);
		Short s = propNames.get("Group");
		// A name that already has an id keeps it; otherwise it takes the next free id. For
		// example, if the superclass returns 20 and neither name is known, Group gets 20,
		// GroupNumber gets 21, and 22 is returned.
		if (s == null)
			propNames.put("Group", s = Short.valueOf(propLen++));
		WriterTool.writePrimString(s.shortValue(), false, sNGroup, null, out);
		s = propNames.get("GroupNumber");
		if (s == null)
			propNames.put("GroupNumber", s = Short.valueOf(propLen++));
		WriterTool.writePrimUnit(s.shortValue(), false, iNGroupNumber, null, out, 5);
		return propLen;
	}

	private static HashMap<String, Integer> indexMap = null;

	public HashMap<String, Integer> getIndecialMap() {
		// indexMap is static, so every instance shares one map, built on first use under a lock on
		// the class.
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>(super.getIndecialMap());
					int index = tempIdx.size();
					// GroupNumber comes before Group here; with a parent map of 10 entries they
					// get 10 and 11.
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.GroupNumber), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Group), Integer.valueOf(index++));
					// The field is set only after the map is filled, so other callers never get a
					// half-built map.
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}

	public String getInstancePrefix() {
		return "GroupHeaderPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupHeaderPanel");
	}
}
