/*
 * Represents a crosstab header label: a header text field that adds a non-editable Index property
 * and starts with empty text. When made editable, it clears its text property. Its index map
 * appends Index after the superclass entries, and its property groups drop SuppressAggreate from
 * Others, both cached per class after the first build.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptCTHdLabelField extends JetRptCTHdTextField {
    public JetNumber index;

    public JetRptCTHdLabelField() {
        initIndexField();
        sNText = "";
        // Unlike the data field, the label starts with an empty primitive text and an
        // aggregate-suppression edit flag of 1.
        iSuppAggEdFlag = 1;
    }

    @Override
    public void setEditable() {
        super.setEditable();
        // The text property created by the superclass is reset to null for labels.
        clearText();
    }

    @Override
    public String getInstancePrefix() {        return "CTLabelField";    }
    @Override
    public String getPrefix() {        return JResource.getMessage("CTLabelField");    }
    @Override
    public String toString()    {
        return "\n***********(x=" + x + ",y=" + y + ",w=" + width + ",h=" +height + ",\n***********depth=" + depth +",index=" + index + " )";
    }
    private static HashMap<String, Integer> indexMap = null;
    @Override
    public HashMap<String, Integer> getIndecialMap() {
        // Cached per class with double-checked locking, like the other header field types.
        if (indexMap != null) return indexMap;
        synchronized(this.getClass()) {
            if (indexMap != null) return indexMap;
            HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
            HashMap<String, Integer> supers = super.getIndecialMap();
            tempIdx.putAll(supers);
            // Index takes the next position after the inherited entries, e.g. 50 if the superclass
            // map has 50 entries.
            int index = supers.size();
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Index), index ++);
            indexMap = tempIdx;
            return indexMap;
        }
    }
    private void initIndexField() {
        index = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Index));
        // Index is not editable and cannot be changed by BL.
        index.setEditFlag(0);
        index.setCanChangeByBL(false);
    }
    private void clearText() {
        // The cast selects the String overload of set.
        text.set((String)null);
    }
    private static HashVector<String, List<String>> propGroups = null;
    @Override
    public HashVector<String, List<String>> getPropGrpsDescDirectly() {
        // Built once from an editable instance and then shared by all instances.
        if (!bEditable)  return null;
          if (propGroups != null) return propGroups;
        propGroups = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
        if (propGroups == null) {
            propGroups = new HashVector<String, List<String>>();
        }
        String grpName = "Others";
        List<String> items = propGroups.get(grpName);
        items.remove(PropertyNames.getDefinitionName(PropertyNames.SuppressAggreate));
        grpName = "Accessibility";
        items = propGroups.get(grpName);
        // The Accessibility group is removed and then put back with the same item list.
        propGroups.remove(grpName);
        propGroups.put(grpName, items);
        return propGroups;
    }
}
