/*
 * A grid row of a tabular report with a single height property, never browsable, that registers
 * the height after the parent's property indexes.
 */
package jet.report.tabular;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;

public class JetRptGridRow extends JetRptObject {
	public JetNumber rowHeight = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.rowHeight));

	@Override
	public String getInstancePrefix() {
		return "TabularGridRow";
	}
		
	@Override
	public boolean canBeBrowse(){
		return false;
	}
	

	private static HashMap<String,Integer> indexMap = null;
	@Override
	public HashMap<String,Integer> getIndecialMap(){
		// Built once per class under a lock and shared by every row; rowHeight takes the parent
		// map's size as its index, so 8 parent entries give it index 8.
		if ( indexMap == null ){
			synchronized (getClass())
			{
				if ( indexMap == null ){

					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
 					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll( supers );
					int index = supers.size();
 					tempIdx.put(PropertyNames.getDefinitionName( PropertyNames.rowHeight ), index++);
   
					indexMap = tempIdx;
				}
			}
		}														 
		return indexMap;
	}	  
}
