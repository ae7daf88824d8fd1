/*
 * Groups sub-report link objects as children and records which component instances they target,
 * along with security, source-name and query-name properties. getSubLinks collects the link
 * children, and getIndecialMap extends the superclass's property index map with this container's
 * four properties.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNames;

public class JetRptSubLinkContainer extends JetRptContainer{

	/**
	 * Return prefex of instance's name;
	 */
	public String getInstancePrefix() {
		return "SubLinkContainer";
	}
	
	/**
	 * The object can not be browsed.
	 */
	public boolean canBeBrowse(){
		return false;
	}
	
	public void addTargetComponetInstName(String compInstName){
		this.targetCompInst.add(compInstName);
	}
	
	public boolean isContainsTargetComponentInstName(String compInstName){
		// Checks the vector held by targetCompInst, using equals on each entry.
		return this.targetCompInst.get().contains(compInstName);
	}
	
	public List getSubLinks(){
		Vector result = new Vector();
		Vector children = this.getChildren();
		for(int i=0;i<children.size();i++){
			Object child = children.get(i);
			// The class must match exactly, so subclasses of JetRptSubLink and all other children
			// are left out.
			if(child.getClass()==JetRptSubLink.class){
				result.add(child);
			}
		}
		return result;
	}
	
	/**
	 * Property objects are bound to this container as soon as it is constructed.
	 */
	public JetVector targetCompInst = new JetVector(this,PropertyNames.getDefinitionName(PropertyNames.TargetComponent));
	public JetString security = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.SRSecurity));
	public JetString sourceName = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.SRSourceName));
	public JetString queryName = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.SRQueryName));
	
	private static HashMap<String,Integer> indexMapCache=null;
    /**
     * Cached statically after the first call. Indexes continue from the superclass map's size in
     * this order: security, target component, query name, source name.
     */
    public HashMap<String,Integer> getIndecialMap(){
    	if(indexMapCache==null){
    		synchronized(this.getClass()){
    			if(indexMapCache==null){
    				HashMap<String,Integer> tempIdx=new HashMap<String,Integer>();
    				HashMap<String,Integer> supers = super.getIndecialMap();
    				tempIdx.putAll(supers);
    				int index = supers.size();
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SRSecurity), index++);
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TargetComponent), index++);
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SRQueryName), index++);
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SRSourceName), index++);
    				indexMapCache=tempIdx;
    			}
    		}
    	}
    	return indexMapCache;
    }
}
