/*
 * Models a row group of a tabular report: a container with a list of tabular cell ids and flags
 * for filling the page, starting a new page and crossing pages. The four properties are bound to
 * this object under their definition names. Their indexes are appended after the parent's in a map
 * built once for the class. While the object is editable, the three flags are offered to the
 * editor as the "Others" group.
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

public class JetRptRowGroup extends JetRptContainer {
	public JetVector tCellNames;
	public JetBoolean fillWholePage;
	public JetBoolean onNewPage;
	public JetBoolean canCrossPage;

	public JetRptRowGroup() {
		initFields();
	}
	
	/**
	 * Parses every stored cell name as a decimal int, so "3" gives 3, while a non-numeric entry
	 * throws NumberFormatException; an empty list gives an empty array.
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
        return "TabularRowGroup";
    }

    private static HashMap<String, Integer> indexMap = null;

    @Override
    public HashMap<String, Integer> getIndecialMap() {
        // The map is shared by all row groups and assembled in a local before being assigned, so
        // later calls skip both the lock and the rebuild.
        if (indexMap == null)
            synchronized (getClass()) {
                if (indexMap == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    // Indexes start at the parent map's size, so with 10 parent entries the order
                    // is cell names 10, FillWholePage 11, CanCrossPage 12 and OnNewPage 13, which
                    // differs from the field order in initFields.
                    int index = supers.size();

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.tabularCellNames), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FillWholePage), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.OnNewPage), index++);

                    indexMap = tempIdx;
                }
            }
        return indexMap;
    }

    private void initFields() {
		tCellNames = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.tabularCellNames));
		fillWholePage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.FillWholePage), false);
		onNewPage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.OnNewPage), false);
		// A new row group may cross pages but neither fills the whole page nor forces a new page.
		canCrossPage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.CanCrossPage),true);
    }

    private static final HashVector<String, List<String>> propGroups = new HashVector<String, List<String>>(1); // cache data for definition of properties.

    static {
        String grpName = null;
        List<String> grpItems = null;

        // "Others" group
		grpName = "Others";
        // Only the three flags form this group; the cell-name list is not offered to the editor
        // here.
        grpItems = new Vector<String>(3);
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.FillWholePage));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.OnNewPage));
		grpItems.add(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage));

        propGroups.put(grpName, grpItems);
    }

    @Override
    public HashVector<String, List<String>> getPropGrpsDesc() {
        // Returns null when the inherited bEditable flag is off, so no groups are shown.
        if (bEditable)
            return propGroups;
        return null;
    }

}
