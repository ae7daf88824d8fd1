/*
 * Holds a subreport's return values as children of one container. getReturnVlaues returns only the
 * direct children whose class is exactly JetRptSubReturnValue. The one extra property, the return
 * value component, is indexed after all the superclass entries in a map that is built once and
 * shared statically.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.naming.PropertyNames;

public class JetRptSubReturnValueContainer extends JetRptContainer
{
	public String getInstancePrefix() {
		return "SubReturnValueContainer";
	}

	/**
	 * Containers of this type report that they cannot be browsed.
	 */
	public boolean canBeBrowse() {return false;}

	public List getReturnVlaues() {
		Vector result = new Vector();
		Vector children = this.getChildren();
		for(int i=0; i<children.size(); i++) {
			Object child = children.get(i);
			if(child.getClass()==JetRptSubReturnValue.class) {
				result.add(child);
			}
		}
		return result;
	}

	public JetString returnValueComponent = new JetString(this, 
	PropertyNames.getDefinitionName(PropertyNames.ReturnValueComponent));
	
	
	/* 
	 * ---------------------------------------------------------------------------------
	 * The cache for some methods.
	 */
	private static HashMap<String, Integer>	indecialMapCache	= null;
	/* ----------------------------------------------------------------------------------
	 */
	public HashMap<String, Integer> getIndecialMap() {
		// Built once under a class lock. The single new entry gets an index equal to the
		// superclass map size, for example 30 when the superclass has 30 entries.
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.ReturnValueComponent),
							index++);
					
					
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}

}
