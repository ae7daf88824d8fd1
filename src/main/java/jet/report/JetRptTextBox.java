/*
 * Defines a text box report control that adds vertical alignment and vertical auto-size properties
 * to its data-container parent. It extends the inherited property index map and property group
 * list with these entries, building each once and keeping it in a static cache shared by all
 * instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.datastream.DSTemplatible;
import jet.ireport.IFlowContainer;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public  class JetRptTextBox extends JetRptDataContainer implements  IFlowContainer{
	public  JetBoolean  vAutoSize = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.VerticalAutoSize),false);
	
	

	/**
	 * Created with an initial value of 6, which the constructor then replaces with 1.
	 */
	public  JetEnumeration vAlignment = new JetEnumeration(this,PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), 6);
	
	public JetRptTextBox(){
		super();
		// Runs after field initializers, so vAlignment exists here and this value replaces the one
		// passed at creation.
		vAlignment.set( Integer.valueOf(1));
		setObjectType( DSTemplatible.TEXT_BOX);
	}
	
	public  String getInstancePrefix(){
		return "TextBox";
	}
	
	private static HashMap<String,Integer> indexMapCache = null;
	/**
	 * Double-checked lazy build: the new entries are numbered after the inherited ones, so with 40
	 * inherited entries (0 to 39) VerticalAlignment gets 40 and VerticalAutoSize 41. Reordering
	 * the two puts swaps their indexes. The map is published only once it is complete.
	 */
	public HashMap<String,Integer> getIndecialMap(){
		if(indexMapCache == null){
			synchronized(getClass()){
				if(indexMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer> ();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAutoSize), index++);
					indexMapCache = tempIdx;
				}
			}
		}
		return indexMapCache;
	}
	
	/**
	 * Static, so the group description is built once and shared by every text box.
	 */
	private static HashVector<String, List<String>> propGroupsCache=null;



	
	/**
	 * Returns null whenever bEditable is false, even if the cache is already filled.
	 */
	public HashVector<String,List<String>> getPropGrpsDesc(){
	    if(!bEditable) return null;
		if(propGroupsCache != null)
			return propGroupsCache;
		
		propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		
		if(propGroupsCache == null)
			propGroupsCache = new HashVector<String, List<String>>();
		
		List<String> items;
		String grpName = "Others";
		
		// No null check here, so the inherited groups must already contain an Others group.
		items=propGroupsCache.get(grpName);
		items.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
		items.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAutoSize));
		
		 items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
		 items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
		 items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
		 items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
		 items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
		 items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
		
		// Adds a new TOC group holding the two anchor properties.
		grpName = "TOC";
		items = new Vector<String>();
		propGroupsCache.put(grpName, items);
		items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
		
		grpName = "Accessibility";
		items = propGroupsCache.get(grpName);
		propGroupsCache.remove(grpName);//为了让accessibility分类出现在其它属性的最后，所以要先remove，再put
		propGroupsCache.put(grpName, items);
		
		return propGroupsCache;
	}

}
