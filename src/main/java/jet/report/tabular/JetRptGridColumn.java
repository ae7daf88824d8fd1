/*
 * A grid column of a tabular report with a single width property, never browsable, that registers
 * the width after the parent's property indexes.
 */
package jet.report.tabular;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;

public class JetRptGridColumn extends JetRptObject {
	public JetNumber columnWidth = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.columnWidth));

	@Override
	public String getInstancePrefix() {
		return "TabularGridColumn";
	}
		
	@Override
	public boolean canBeBrowse(){
		return false;
	}
	   
	private static HashMap<String,Integer> indexMap = null;
	@Override
	public HashMap<String,Integer> getIndecialMap(){
		// Built once per class under a lock and shared by every column; columnWidth takes the
		// index equal to the parent map's size, so 8 parent entries give it index 8.
		if ( indexMap == null ){
			synchronized (getClass())
			{
				if ( indexMap == null ){

					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
 					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll( supers );
					int index = supers.size();
 					tempIdx.put(PropertyNames.getDefinitionName( PropertyNames.columnWidth ), index++);
   
					indexMap = tempIdx;
				}
			}
		}														 
		return indexMap;
	}	  				 
}
