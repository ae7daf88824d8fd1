/*
 * Defines a column attribute: a container holding a resource name and the Sort, Filter, Drill and
 * Search flags for a column, plus a group option list child that setGroupOptions keeps single. The
 * constructor sets the change-by rules, and the editor sees the attributes through one fixed
 * Attribute group. isSortOnGroup reads the option list to decide whether sorting is on for a named
 * group.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptColAttr extends JetRptContainer {
	public JetString resourceName = new JetString(this, PropertyNames
			.getDefinitionName(PropertyNames.ResourceName));

	public JetBoolean sort = new JetBoolean(this, PropertyNames
			.getDefinitionName(PropertyNames.Sort));

	public JetBoolean filter = new JetBoolean(this, PropertyNames
			.getDefinitionName(PropertyNames.Filter));

	public JetBoolean drill = new JetBoolean(this, PropertyNames
			.getDefinitionName(PropertyNames.Drill));

	public JetBoolean search = new JetBoolean(this, PropertyNames
			.getDefinitionName(PropertyNames.Search));

	/**
	 * Display name may be changed by others while the four flags may not; the resource name gets
	 * edit flag 0.
	 */
	public JetRptColAttr() {
		displayName.setCanChangeByOthers(true);
		sort.setCanChangeByOthers(false);
		filter.setCanChangeByOthers(false);
		drill.setCanChangeByOthers(false);
		search.setCanChangeByOthers(false);
		resourceName.setEditFlag(0);
	}

	public String getPrefix() {
		return JResource.getMessage("ColumnAttribute");
	}

	public String getInstancePrefix() {
		return "ColAttribute";
	}

	private static HashMap<String, Integer> indecialMap = null;

	/**
	 * Indexes follow the superclass entries in the order Filter, Sort, Search, Drill,
	 * ResourceName, which differs from the order of the Attribute group; the map is built once
	 * under the class lock.
	 */
	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMap == null) {
			synchronized (getClass()) {
				if (indecialMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);

					int index = supers.size();

					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.Filter), index++);
					tempIdx.put(
							PropertyNames
									.getDefinitionName(PropertyNames.Sort),
							index++);
					tempIdx
							.put(PropertyNames
									.getDefinitionName(PropertyNames.Search),
									index++);
					tempIdx
							.put(PropertyNames
									.getDefinitionName(PropertyNames.Drill),
									index++);
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.ResourceName),
							index++);
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}

	/**
	 * A single shared group list that getPropGrpsDesc hands out to every editable instance.
	 */
	private static final HashVector<String, List<String>> defaultGroups = new HashVector<String, List<String>>(
			1);
	static {
		String grpName = null;
		Vector<String> grpItems = null;

		grpName = "Attribute";
		grpItems = new Vector<String>(6);
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ResourceName));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.DisplayName));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Sort));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Filter));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Drill));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Search));
		defaultGroups.put(grpName, grpItems);
	}

	public HashVector<String, List<String>> getPropGrpsDesc() {
		// Non-editable attributes expose no groups.
		if (this.bEditable)
			return defaultGroups;
		else
			return null;
	}

	@Override
	public boolean canBeBrowse() {
		return false;// hide from report browser
	}

	public void setGroupOptions(JetRptColGrpOptionList grpOptions) {
		int sz = children.size();
		// Walks backward so that removing a child does not shift the children still to be checked;
		// every existing option list is removed before the new one is added.
		for (int i = sz - 1; i >= 0; i--) {
			JetObject child = children.elementAt(i);
			if (child instanceof JetRptColGrpOptionList) {
				remove(child);
			}
		}
		add(grpOptions);
	}

	public JetRptColGrpOptionList getGroupOptions() {
		int sz = children.size();
		// Returns the first option list child, or null when there is none.
		for (int i = 0; i < sz; i++) {
			JetObject child = children.elementAt(i);
			if (child instanceof JetRptColGrpOptionList) {
				return (JetRptColGrpOptionList) child;
			}
		}
		return null;
	}

	public boolean isSortOnGroup(String grpName) {
		// Group names match ignoring case; with no option list or no matching option the answer is
		// true, so sorting is on by default.
		JetRptColGrpOptionList list = getGroupOptions();
		if (list != null) {
			Vector v = list.getGroupOptions();
			for (int i = 0; i < v.size(); i++) {
				JetRptColGrpOption op = (JetRptColGrpOption) v.elementAt(i);
				if (op.getGroupName().equalsIgnoreCase(grpName)) {
					return op.isSortOn();
				}
			}
		}
		return true;
	}
}
