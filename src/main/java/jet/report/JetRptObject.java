/*
 * Base class for report objects. Its constructor creates four properties through initFields: style
 * name, TOC anchor, anchor display value and display name. It also keeps plain fields for an
 * automatic display name, a view component name, an owning form instance name and an edit method
 * object. getDisplayName prefers the automatic name while the displayName property is in auto
 * mode. afterInit resolves reference properties early once the object sits under a report set or a
 * report. getIndecialMap numbers the four properties after the parent's entries in a static map
 * built once.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.reportset.JetRptReportSet;

/**
 * 报表对象，所有对象最基础的父类
 */
public class JetRptObject extends JetObject {
    /**
     * 风格应用   
     */
    public JetString      styleName;
    
    /**
     * 锚点
     */
    public JetBoolean     anchor;
    
    /**
     * 锚点显示值
     */
    public JetString      anchorDispValue;
    
    /**
     * 显示值
     */
    public JetString      displayName;
    
    /**
     * Name returned while displayName is in auto mode. Every setDisplayName call updates it.
     */
    private String autoDisplayName;
    
    private String viewComponentName;
    
    /**
     * 获取对象所属窗体实例名称
     * 用于传递视图层中容器组件与主窗体实例的对应引用
     */
    private String belongFormInstName;    
    public String getBelongFormInstName(){
        return belongFormInstName;
    }
    public void setBelongFormInstName(String name){
        belongFormInstName=name;
    }
    
    public String getPrefix(){
        return getInstancePrefix();
    }        
    
    public String getViewComponentName(){
        return viewComponentName;
    }    
    public void setViewComponentName(String name){
        viewComponentName=name;
    }        
    /**
     * Returns this object's position in its parent's child vector. The result is -1 when there is
     * no parent, when the parent has no child vector, or when this object is not in it.
     */
    public int getIndexInChildren(){
        int result=-1;
        JetContainable parent=getParent();
        if(parent!=null){
            Vector<?> children=parent.getChildren();
            if(children!=null){
                result=children.indexOf(this);
            }
        }
        return result;
    }
    public JetRptObject() {
        super();
        
        // Creating the base properties here means they exist before any subclass field initializer
        // runs.
        initFields();
    }
    public void afterInit() {
        // Runs only before the object is marked as initialised, and only when the root is a report
        // set or a report is found. Calling getObject on each JetReference resolves it now instead
        // of on first use.
        if (!isAfterInit()) {
            JetObject root = getRoot(this);
            Object iReport = getReport();
            if (root instanceof JetRptReportSet || iReport != null) {
                Hashtable<String, JetProperty> props = getProperties();
                for (Enumeration<String> e = props.keys(); e.hasMoreElements();) {
                    JetProperty prop = props.get(e.nextElement());
                    if (prop instanceof JetReference) {
                        // 提前解析引用对象
                        ((JetReference) prop).getObject();
                    }
                }
            }
        }
        // The parent's afterInit runs in every case, after any early resolution.
        super.afterInit();
    }    
    public void delete() {
        super.delete();
    }
    /**
     * 获取属性的ID缺省值
     * 
     * @return 本对象的属性ID缺省值
     */
    public Hashtable<String, Integer> getPrimProp() {
        return null;
    }
    /**
     * 获取对象的显示名称
     * 
     * @return the displayName
     */
    public String getDisplayName() {
        // In auto mode, a non-empty automatic name is returned. Otherwise the stored property
        // value is returned, which includes an auto-mode object whose automatic name is null or
        // empty.
        if(displayName.isCurrentAutoValue()) {
            if(autoDisplayName != null && !autoDisplayName.isEmpty())
                return autoDisplayName;
        } 
        return displayName.get();
    }
    public void setDisplayName(String displayName) {
        this.setDisplayName(displayName, true);
    }
    /**
     * With isChgJProp true, a null or empty name switches the property back to auto mode and any
     * other name is stored; with false the property is untouched. autoDisplayName is updated in
     * both cases. For example, setDisplayName("Sales", false) leaves the property as it is but
     * makes getDisplayName return "Sales" while the property is in auto mode.
     */
    protected final void setDisplayName(String displayName, boolean isChgJProp) {
        if(isChgJProp) {
            if(displayName == null || displayName.isEmpty()) this.displayName.setAsAutoValue(true);
            else this.displayName.set(displayName);
        } 
        this.autoDisplayName = displayName;
    }
    
    public void setChangeBy(int propId, String changby) {
        // Only DSTemplatible objects act. The first primary-property key whose ID equals propId is
        // forwarded to the matching subclass, and the loop stops at that key even when neither
        // subclass applies.
        if(this instanceof DSTemplatible) {
            DSTemplatible dsTemp = (DSTemplatible)this;
            Hashtable primPropTable = dsTemp.getPrimProp();
            String key;
            int id;
            for(Iterator propNames = primPropTable.keySet().iterator(); propNames.hasNext();) {
                key = (String)propNames.next();
                id = ((Integer)primPropTable.get(key)).intValue();
                if(id == propId) {
                    if(this instanceof JetRptBreakContainer) {
                        ((JetRptBreakContainer)this).setChangeBy(key, changby);
                    } else if(this instanceof JRObjectTemplate) {
                        ((JRObjectTemplate)this).setChangeBy(key, changby);
                    }
                    break;
                }
            }
        }
    }
    
	private static HashMap<String,Integer> indexMap = null;
	public HashMap<String,Integer> getIndecialMap() {
		if(indexMap == null) {
			synchronized (this.getClass()) {
				if(indexMap == null) {
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// With n parent entries, DisplayName gets n, AnchorDispValue n+1, TOCAnchor
					// n+2 and StyleName n+3.
					int index = supers.size();
					// 先添加在自己的定义
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DisplayName), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor), index++);					
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleName), index++);
					
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}   
	/**
	 * 初始化基础属性，解耦，防止初始化耦合程序
	 */
	private void initFields() {
	    styleName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.StyleName));//非固有属性

	    // 增加锚点属性
	    anchor = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
	    // 锚点显示值属性
	    anchorDispValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
	    // 显示值属性
	    displayName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DisplayName));
	    // displayName takes no change-by tracking and starts in auto mode, so getDisplayName shows
	    // the automatic name until a non-empty name is stored.
	    displayName.enableAllChangeBys(false);
	    displayName.setEnableAutoValue(true);
	    displayName.setAsAutoValue(true);	    
	    // Only the style name is flagged transient among the four base properties.
	    this.styleName.setTransient(true);
	}
	
    public boolean isViewableObject() {
        return false;
    }
    /**
     * Stores any object as the edit method. The setter is final, so subclasses cannot replace it.
     */
    public final void setEdMethod(Object API) { 
       this.edMethod = API; 
    }
    public Object getEdMethod() {
        return edMethod;
    }
    private Object edMethod;
}
