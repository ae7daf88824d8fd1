/*
 * Models a column group of a tabular report: a container holding a list of tabular cell ids and
 * three page-layout flags. Each flag is a property bound to this object under its definition name.
 * getIndecialMap appends those names after the parent's property indexes in a class-wide map that
 * is built once. getPropGrpsDesc offers the three flags as an "Others" group only while the object
 * is editable.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;
import jet.util.HashVector;

public class JetRptColumnGroup extends JetRptContainer {
	public JetVector tCellNames;
	public JetBoolean fillWholePage;
	public JetBoolean onNewPage;
	public JetBoolean canCrossPage;

	public JetRptColumnGroup() {
		initFields();
	}
	
	/**
	 * Each entry in tCellNames must be a decimal integer string, so "12" gives 12 and any other
	 * entry throws NumberFormatException; an empty list gives an empty array.
	 */
	public int[] getContainTabularCellIds(){
		Vector strIds = tCellNames.get();
		int[] result = new int[strIds.size()];
		for(int i = 0; i < result.length; i++)
			result[i] = Integer.parseInt((String) strIds.get(i));
		return result;
	}	

	@Override
	public String getInstancePrefix() {
		return "TabularColumnGroup";
	}
	
	private static HashMap<String, Integer> indexMap = null;

	@Override
	public HashMap<String, Integer> getIndecialMap() {
		// Lazy, double-checked build shared by all instances; the map is filled in a local and
		// assigned last, so the field goes from null straight to a complete map.
		if (indexMap == null)
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// New indexes continue after the parent's, so with 10 parent entries the cell
					// names get 10, FillWholePage 11, CanCrossPage 12 and OnNewPage 13.
					int index = supers.size();

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.tabularCellNames), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FillWholePage), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.OnNewPage),index++);

					indexMap = tempIdx;
				}
			}
		return indexMap;
	}

	private void initFields() {
		tCellNames = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.tabularCellNames));
		fillWholePage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.FillWholePage), false);
		onNewPage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.OnNewPage), false);
		// Defaults: no full-page fill, no forced new page, and crossing pages allowed.
		canCrossPage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.CanCrossPage),true);
	}

	private static final HashVector<String, List<String>> propGroups = new HashVector<String, List<String>>(1); // cache data for definition of properties.
	static {
		String grpName = null;
		List<String> grpItems = null;

		// "Others" group
		grpName = "Others";
		// The cell-name list is left out of this group; only the three flags are listed.
		grpItems = new Vector<String>(3);
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.FillWholePage));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.OnNewPage));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage));
		propGroups.put(grpName, grpItems);
	}

	@Override
	public HashVector<String, List<String>> getPropGrpsDesc() {
		// bEditable is inherited from the container; when it is false, no groups are offered.
		if (bEditable)
			return propGroups;
		return null;
	}	

}
