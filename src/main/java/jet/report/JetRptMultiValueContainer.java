/*
 * Defines a multi-value data container that adds font face, size, bold, italic, foreground colour
 * and an external title as report properties on top of JetRptDataContainer. Its object type is set
 * to the multi-value box template at construction, and its renderer is whatever the owning
 * JetRptMode currently uses. getIndecialMap and getPropGrpsDesc each extend the parent's results
 * once and cache them in static fields shared by every instance. getPropGrpsDesc returns null for
 * non-editable objects.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;

public class JetRptMultiValueContainer extends JetRptDataContainer implements Renderable {
    /**
     * 字体字典
     */
    public JetFont         fontName     = new JetFont(this, PropertyNames.getDefinitionName(PropertyNames.FontFace));
	
    /**
     * 字体大小字典
     */
    public JetUnitNumber   fontSize     = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.FontSize), DEFAULT_FONTSIZE);
    
    /**
     * 加粗字典
     */
    public JetBoolean      bold         = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Bold), false);
    /**
     * 斜体字典
     */
    public JetBoolean      italic       = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Italic), false);
    /**
     * 区域前景色字典
     */
    public JetColor        fontColor    = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.Foreground), Color.black);
    
    /**
     * 外部标题锚定字段
     */
    public JetString eTitle = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));

    public JetRptMultiValueContainer() {
        super();
        // Marks the object as a multi-value box template after the parent constructor has run.
        this.setObjectType(DSTemplatible.MULTI_VALUE_BOX);
    }

	public String getInstancePrefix() {
		return "MultiValueContainer";
	}	

    public int[] getCanUsedRenderTypes() {
        // A new two-element array is built on each call.
        return new int[] {8, 9};
    }

    public RptRenderer getCurrentUsedRenderer() {
        JetRptMode mode = getJetRptMode();
        // With no mode there is no renderer to report, so null is returned.
        if(mode == null) return null;
        return mode.getCurrentRender();
    }
    
    
    private static HashMap<String,Integer> indexMap = null;	
	public HashMap<String,Integer> getIndecialMap() {
		if(indexMap == null) {
			synchronized (this.getClass()) {
				if(indexMap == null) {
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// The six own properties are numbered in the order of the puts below, not in
					// field declaration order. With n parent entries, Italic gets n and FontSize
					// gets n+5.
					int index = supers.size();					
					// 先添加在自己的定义
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Italic), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Bold), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Foreground), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontFace), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontSize), index++);					
					
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}
	
	private static HashVector<String, List<String>> propGrpsCache = null;
	/**
	 * 获取属性分类描述
	 */
	public HashVector<String, List<String>> getPropGrpsDesc() {
		// Non-editable objects get no group description. For editable ones, the first call builds
		// the cache and later calls return that same static object.
		if(!this.bEditable) return null;
		if(propGrpsCache != null) return propGrpsCache;
		// Starts from duplicatePropGrpsDesc applied to the parent description. If that returns
		// null, an empty HashVector is used instead.
		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGrpsCache == null) propGrpsCache = new HashVector<String, List<String>>();
				
		String grpName = "CSS";
		// The CSS group is read from the parent description and extended with the id property, so
		// it has to exist there already.
		List<String> items = propGrpsCache.get(grpName);
		items.add(PropertyNames.getDefinitionName(PropertyNames.id));
		
		grpName = "ItemFormat";
		// ItemFormat is a new group holding the five font-related properties.
		items = new Vector<String>(5);
		propGrpsCache.put(grpName, items);
		items.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
		items.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Italic));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Foreground));
		
		grpName = "Others";
		items = propGrpsCache.get(grpName);
		// The six export switches are appended to the inherited Others group.
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
		
		//可访问性属性类别
		grpName = "Accessibility";
		items = propGrpsCache.get(grpName);
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
		// Three accessibility properties are appended to the inherited list. Removing the group
		// and putting it back then re-enters Accessibility after the groups handled above.
		propGrpsCache.remove(grpName);
		propGrpsCache.put(grpName, items);
		
		return propGrpsCache;
	}
}
