/*
 * Crosstab version of a database field. It adds the accessibility properties scope, abbr, headers
 * and axis, turns auto-fit off, and marks every property it holds as not changeable by BL, both at
 * construction and again after setEditable. Its property index map appends the four new names to
 * the superclass map. Its property groups are built once from the superclass groups, cached for
 * all instances, then pruned on each call by the current renderer type.
 */
package jet.report;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;

public class JetRptCTDBField extends JetRptDBField {

	public JetRptCTDBField() {
		super();
		initScopeFields();
		// Auto-fit is turned off here as the plain field and in setEditable as the autoFit
		// property.
		bNAutoFit = false;
		setObjectType(DSTemplatible.JETRPTCTFIELD);
		lockPropertiesByBL();
	}
	
	public void setEditable() {
		super.setEditable();
		autoFit.set(false);
		// Locks again after super.setEditable, so the lock covers every property present once
		// editing is set up, not just those from construction.
		lockPropertiesByBL();
	}
	
	private void lockPropertiesByBL(){
		Iterator<JetProperty> it = getProperties().values().iterator();
		JetProperty prop = null;
		while(it.hasNext()){
			prop = it.next();
			prop.setCanChangeByBL(false);
		}
	}
	
	private static HashMap<String, Integer> indexMap = null;
	
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if (indexMap == null) {
			synchronized (this.getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Scope), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Abbr), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Headers), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Axis), index++);
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}

	public JetStringList scope;
	public JetString abbr;
	public JetString headers;
	public JetString axis;
	private void initScopeFields(){
		scope = new JetStringList(this,PropertyNames.getDefinitionName(PropertyNames.Scope));
		abbr = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Abbr));
		headers = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Headers));
		axis = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Axis));
		Vector<String> list = new Vector<String>();
		list.add("None");
		list.add("Column");
		list.add("Row");
		scope.setList(list);
		scope.setEditorType(JetStringList.CHOICE_EDITOR);
		scope.setDefault("None");
		scope.setCanChangeByOthers(false);
	}
	
	public boolean isSupportMasterDetailLink(){
		return false;
	}
	
	private static HashVector<String, List<String>> propGrpsDescCache = null;
	//如果有效,返回所有包含的属性的名称和可以得到的属性的描述,null说明该对象没有可用属性了,HashVector<String,List<String> >的key是一个显示用的分组名称
	//List<String>中每个元素包含了该组下每个属性的名称
	public final HashVector<String, List<String>> getPropGrpsDesc() {
		// Every call goes through G, so the renderer-specific removals are applied anew to the
		// cached groups.
		return G(getPropGrpsDescDirectly());
	}
	
	public HashVector<String, List<String>> getPropGrpsDescDirectly(){
		
		// Non-editable fields report no groups. The first editable call builds the static cache,
		// and later calls from any instance return that same object. The Others and Accessibility
		// lists are used without a null check, so the superclass groups must contain both.
		if(bEditable){
			if(propGrpsDescCache!=null) return propGrpsDescCache;
			
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if(propGrpsDescCache == null ) propGrpsDescCache = new HashVector<String, List<String>>();
			
			String grpName = "Others";
			
			
			List<String> items = propGrpsDescCache.get(grpName);
			{
				items.remove(PropertyNames.getDefinitionName(PropertyNames.Invisible));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.position));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.display));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.float$Attr));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.clear));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.DetailReport));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.LogicColumn));
			}

            grpName = "TextFormat";
            items = propGrpsDescCache.get(grpName);
            
            grpName = "TOC";
            propGrpsDescCache.remove(grpName);

            grpName = "Excel";
            propGrpsDescCache.remove(grpName);
    		
    		grpName = "Accessibility";
            items = propGrpsDescCache.get(grpName);
            {
            	items.add(PropertyNames.getDefinitionName(PropertyNames.Abbr));
            	items.add(PropertyNames.getDefinitionName(PropertyNames.Axis));
            	items.add(PropertyNames.getDefinitionName(PropertyNames.Headers));
            	items.add(PropertyNames.getDefinitionName(PropertyNames.Scope));
            }
            // The Accessibility list, now holding the four new names, is removed and put back
            // under the same name.
            propGrpsDescCache.remove(grpName);
            propGrpsDescCache.put(grpName, items);
            
            return propGrpsDescCache;
			
		}else return null;
	}
	
	private HashVector<String, List<String>> G(HashVector<String,List<String>> propGrpsDesc){
	
			 HashVector<String, List<String>> retDesc = duplicatePropGrpsDesc(propGrpsDesc);
			 RptRenderer r = getCurrentUsedRenderer();
			 // No renderer counts as type 0, which leaves the groups unchanged. Any other type
			 // drops the Padding group and WordWrap, and AutoFit stays only for type 3. So type 3
			 // loses Padding and WordWrap but still shows AutoFit.
			 int rType = r==null?0:r.getRenderType();
			 	
			 if(rType != 0){
				 retDesc.remove("Padding");
				 List<String> items = retDesc.get("TextFormat");
				 items.remove(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
				 if(rType != 3){
					 items.remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
				 }
			 }
			 return retDesc;
	}
	
}
