/*
 * Defines an oval shape as a JetRptGTBox. Its object type is the oval template and its style
 * defaults to "OvalShape", which is also placed at the front of the style list when missing. Its
 * property groups are the parent's, with the box border group replaced by an oval border group and
 * HTML export removed from Others. The groups are built once into a static cache.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptOvalShape extends JetRptGTBox {

	public JetRptOvalShape() {
		super();
		setObjectType( DSTemplatible.OVALSHAPE );
		style.setDefault("OvalShape");
		// Creates a one-entry list when none exists. Otherwise it inserts "OvalShape" at index 0
		// only if absent, so repeated construction adds no duplicate.
		if(style.getList()==null){
			
			Vector<String> stlList=new Vector<String>();
			stlList.add("OvalShape");
			style.setList(stlList);
		}
		else
			if (!style.getList().contains("OvalShape"))
				style.getList().insertElementAt("OvalShape", 0);

	}
	public void setEditable(){
		super.setEditable();
		  
			
	}
	public String getInstancePrefix() {
		return "OvalShape";
	}
	
	/* (non-Javadoc)
     * @see jet.report.JetRptObject#getPrefix()
     */
    public String getPrefix() {
        // The shown prefix is looked up in the resource messages, while getInstancePrefix keeps
        // the fixed key.
        return JResource.getMessage("OvalShape");
    }  
	
	private static HashVector<String, List<String>> propGrpsCache = null;
	/**
	 * 获取属性分类描述
	 */
	public HashVector<String, List<String>> getPropGrpsDesc() {
		// Returns null for non-editable objects, and returns the static cache once it has been
		// built.
		if(!this.bEditable) return null;
		if(propGrpsCache != null) return propGrpsCache;
		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGrpsCache == null) propGrpsCache = new HashVector<String, List<String>>();
		
		//盒子的边框属性类别删除
		String grpName = "BoxProperty";
		// BoxProperty is dropped and replaced by OvalProperty, which holds border colour, style
		// and width.
		propGrpsCache.remove(grpName);
		
		//椭圆边框属性类别添加
		grpName = "OvalProperty";
		List<String> items = new Vector<String>(3);
		items.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
		items.add(PropertyNames.getDefinitionName(PropertyNames.BorderStyle));
		items.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
		propGrpsCache.put(grpName, items);
		
		//其他属性类
		grpName = "Others";
		items = propGrpsCache.get(grpName);
		// HTML export is removed from the inherited Others group. The Accessibility list is then
		// removed and put back, so it is re-entered after OvalProperty.
		items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
		
		grpName = "Accessibility";
		items = propGrpsCache.get(grpName);
		propGrpsCache.remove(grpName);
		propGrpsCache.put(grpName, items);
		
		return propGrpsCache;
	}
}
