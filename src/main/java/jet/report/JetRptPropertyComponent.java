/*
 * Defines a report object holding a name/value pair of string properties. Their indices are cached
 * once, after the superclass's indices, for all instances, and the object reports itself as not
 * browsable.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNames;

/**
 * Report object holding a name/value property pair.
 *
 */
public class JetRptPropertyComponent extends JetRptObject {
	
	/**
	 * Property name
	 * String
	 */
	public JetString propertyName;	
	
	/**
	 * Property value
	 * String
	 */
	public JetString propertyValue;
	
	public JetRptPropertyComponent(){
		this.propertyName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.propertyName));
		this.propertyValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.propertyValue));		
	}
	
	public String getInstancePrefix(){
		return "PropertyComponent";
	}
	
	private static HashMap<String, Integer> indexCache = null;	
	/**
	 * Built once under a lock; with N superclass entries, propertyName gets N and propertyValue
	 * gets N+1.
	 */
	public HashMap<String, Integer> getIndecialMap(){
		if (indexCache == null) {
	   		synchronized (this.getClass()){
	   			if (indexCache == null){
	   				HashMap<String, Integer> tempIdx = new HashMap<String,Integer>();
	   				HashMap<String, Integer> supers = super.getIndecialMap();
	   				tempIdx.putAll(supers);
	   				int index = supers.size();
	   
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.propertyName), index++);
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.propertyValue), index++);
	   				indexCache = tempIdx;
	   			}
	   		}
		}
			
   		return indexCache;
   	}
	
	@Override
	public boolean canBeBrowse() {
		return false;
	}

	
}
