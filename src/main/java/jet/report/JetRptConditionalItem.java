/*
 * Container item that records, for each property name, the value a condition gives it, keeping
 * these changes in a JetMappingTable created in the constructor. Each entry holds a two-element
 * list: the value as a string, then the changed-by flag as the text true or false. Callers can
 * read the whole map, add entries, or clear them all, and the item reports that it cannot be
 * browsed.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.naming.PropertyNames;

public class JetRptConditionalItem extends JetRptContainer {
	
	/**
	 * Maps a property name to the list built by appendConditionChanged.
	 */
	private JetMappingTable conditionChanges;
	
	/**
	 * Unlike the panels, this item creates its property in the constructor, so the accessors below
	 * work straight after construction.
	 */
	public JetRptConditionalItem() {
		this.createProperties();
	}
	
	@Override
	public boolean canBeBrowse() {
		return false;
	}
	
    private static HashMap<String,Integer> indexMap = null;
    
    @Override
	public HashMap<String,Integer> getIndecialMap() {
        if (indexMap == null) 
        	synchronized (getClass()) {
        		if (indexMap == null) {
        			HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
        			HashMap<String,Integer> supers = super.getIndecialMap();
        			tempIdx.putAll(supers);
        			
        			int index = supers.size();
        			// ConditionChg gets the first index after the inherited ones; with 18
        			// inherited entries it gets 18.
        			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ConditionChg),Integer.valueOf(index++));
        			
        			indexMap = tempIdx;
        		}
        	}
        return indexMap;
    }
    
    private void createProperties() {
    	this.conditionChanges = new JetMappingTable(this, PropertyNames.getDefinitionName(PropertyNames.ConditionChg));
    }
    
	@Override
	public String getInstancePrefix() {
		return "ConditionalItem";
	}
	
	public Map<String, List<String>> getConditionChangeds() {
		return this.conditionChanges.getMappingHash();
	}
	
	public void appendConditionChanged(String propName, String unitStrVal) {
		// The changed-by flag defaults to false.
		this.appendConditionChanged(propName, unitStrVal, false);
	}
	
	public void appendConditionChanged(String propName, String unitStrVal, boolean isValChgBy) {
		// For example, ("Background", "red", true) stores the list ["red", "true"] under
		// Background.
		List<String> list = new Vector<String>(2);
		list.add(unitStrVal);
		list.add(String.valueOf(isValChgBy));
		this.conditionChanges.addMapping(propName, list);
	}
	
	public void clearAllConditionChanged() {
		this.conditionChanges.clearMapping();
	}
}
