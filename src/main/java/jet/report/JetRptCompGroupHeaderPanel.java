/*
 * Holds the group name and group number of a composite object's group header and writes them as
 * two primitives after the superclass's own. afterInit sets the name from the parent group panel,
 * and setPrimUnit and setInt set the fields by property name. toPrimitive copies them from the
 * JetString and JetNumber editors, which exist only after setEditable. getGroup and getGroupNumber
 * return the stored fields whatever data object they are given. The id table, index map and
 * property-group descriptor are static and shared across instances.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * 组合对象的组头的ReportComponent
 */
public class JetRptCompGroupHeaderPanel extends JetRptHeaderPanel {
    
    /**
     * Editors created by setEditable; both stay null before that, which makes toPrimitive a no-op.
     */
    private JetString groupString;
    public JetNumber groupNumber;
    private String groupName = "";
    /**
     * Stored group number; setInt, toPrimitive and writePrim all use this field.
     */
    public int iNGroupNumber;

    private boolean primPropsLoaded = false;
    private Hashtable<String,Integer> primProps = new Hashtable<String,Integer>();

    /**
     * Ids 84 and 85 tested by the switches below; names missing here go to the superclass.
     */
    private static Hashtable<String,Integer> propIds = new Hashtable<String,Integer>();
    static {
        // 属性名（字符串）到属性值Id（整数）的对应
        propIds.put("Group",Integer.valueOf(84));
        propIds.put("GroupNumber",Integer.valueOf(85));
    }
    
    /**
     * Counts the two added primitives and puts the default style name at the front of the style
     * list, unless the list already contains it.
     */
    public JetRptCompGroupHeaderPanel() {
        super(true);
        primProSize += 2;
        this.setObjectType(DSTemplatible.GROUP_HEADER_PANEL);
        this.style.setDefault("DataObjectGroupHeaderPanel");
        if (this.style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("DataObjectGroupHeaderPanel");
            this.style.setList(stlList);
        }
        else {
            if (!this.style.getList().contains("DataObjectGroupHeaderPanel")) {
                this.style.getList().insertElementAt("DataObjectGroupHeaderPanel", 0);
            }
        }
    }

    /**
     * getPrimProp方法
     * 方法功能描述：返回primitive属性名到属性Id的对应表，首次调用时加入本类的属性
     */
    @Override
	public Hashtable<String,Integer> getPrimProp() {
        // Adds Group and GroupNumber once to the table the superclass returns; later calls return
        // the cached table.
        if (!this.primPropsLoaded) {
            this.primPropsLoaded = true;
            this.primProps = super.getPrimProp();
            this.primProps.put("Group",Integer.valueOf(84));
            this.primProps.put("GroupNumber",Integer.valueOf(85));
        }
        return primProps;
    }
    
    @Override
	public void setEditable() {
        // The editors are created only after the superclass has entered design mode.
        super.setEditable();
        createProperties();
    }

    @Override
	public void toPrimitive(String name) {
        // The group-number editor is checked as a sign that setEditable has run; without it, every
        // name is ignored.
        if (this.groupNumber == null)
            return;
        int propID = 0;
        Integer temp = propIds.get(name);
        if (temp == null) {
            super.toPrimitive(name);
            return;
        }
        propID = temp.intValue();
        switch (propID) {
            // Copies the edited value into the matching field: the text for Group, the number for
            // GroupNumber.
            case 84 :
                this.groupName = this.groupString.get();
                break;
            case 85 :
                this.iNGroupNumber = this.groupNumber.get();
                break;
        }
    }
    
    @Override
	public String getInstancePrefix() {
        return "DataObjectGroupHeaderPanel";
    }
    
    @Override
	public String getPrefix() {
        // Display prefix looked up by the message key GroupHeaderPanel.
        return JResource.getMessage("GroupHeaderPanel");
    }
    
    @Override
	public void afterInit() {
    	super.afterInit();
    	// Throws ClassCastException unless the parent is a JetRptGroupPanel; its sNGroupBy
    	// replaces the current name.
    	this.groupName = ((JetRptGroupPanel)getParent()).sNGroupBy;
    }
    
    @Override
	public String getGroup(JRObjectResult dso) {
        // The same stored name is returned for any dso.
        return groupName;
    }
    
    @Override
	public int getGroupNumber(JRObjectResult dso) {
        return this.iNGroupNumber;
    }
    
    @Override
	public void setInt(String name, int value, int version) {
        // Known names are never passed on: GroupNumber sets the field, while Group matches no case
        // and the call has no effect.
        Integer temp = propIds.get(name);
        if (temp != null) {
            switch (temp.intValue()) {
                case 85 :
                    this.iNGroupNumber = value;
                    break;
            }
        }
        else {
            super.setInt(name, value, version);
        }
    }
     
    @Override
	public void setPrimUnit(String name, String value) {
        // Group stores the string; GroupNumber is known but has no case here, so a string call for
        // it has no effect.
        Integer temp = propIds.get(name);
        if (temp != null) {
            switch (temp.intValue()) {
                case 84 :
                    groupName = value;
                    break;
            }
        }
        else {
            super.setPrimUnit(name, value);
        }
    }

    @Override
	public short writePrim(short propLen, HashVector<String,Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException {
        // The superclass writes first; the count it returns is where new property numbers start.
        propLen = super.writePrim(propLen, propNames, out,imgProvider);
        // Unregistered names take the next numbers. For example, propLen 12 gives Group 12 and
        // GroupNumber 13 and returns 14; registered names keep their numbers and propLen does not
        // change.
        Short propNum = propNames.get("Group");
        if (propNum == null) {
        	propNum = Short.valueOf(propLen++);
            propNames.put("Group", propNum);
        }
        WriterTool.writePrimString(propNum.shortValue(), false, groupName, null, out);
        propNum = propNames.get("GroupNumber");
        if (propNum == null) {
        	propNum = Short.valueOf(propLen++);
            propNames.put("GroupNumber", propNum);
        }
        WriterTool.writePrimUnit(propNum.shortValue(), false, iNGroupNumber, null, out, 5 /* short */);
        return propLen;
    }
    
    /**
     * Static, so built once for all header panels of this class.
     */
    private static HashMap<String,Integer> indexMap = null;
    
    @Override
	public HashMap<String,Integer> getIndecialMap() {
        // The null check is repeated under the class lock, and the field is assigned only after
        // the local map is complete.
        if (indexMap == null) {
        	synchronized (getClass()) {
        		if (indexMap == null) {
        			HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
        			HashMap<String,Integer> supers = super.getIndecialMap();
        			tempIdx.putAll(supers);
        			
        			// GroupNumber gets the first index after the inherited ones and Group the
        			// next; with 30 inherited entries that is 30 and 31.
        			int index = supers.size();
        			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.GroupNumber),Integer.valueOf(index++));
        			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Group),Integer.valueOf(index++));
        			
        			indexMap = tempIdx;
        		}
        	}
        }
        return indexMap;
    }

    private void createProperties() {
        // Editors are bound under the same definition names used in getIndecialMap.
        groupString = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Group));
        groupNumber = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.GroupNumber));
   }

    // 属性组的设置：组名称和组属性值
    private static HashVector<String,List<String>> propGroupsDesc = null;
    
    @Override
	public HashVector<String,List<String>> getPropGrpsDesc() {
    	// Built on the first call and then shared; the list contents are fixed once built.
    	if (propGroupsDesc != null)
    		return propGroupsDesc;
    	
    	// Geometry (Width, Height), Color (Background) and Others (eleven settings) are stored in
    	// that order.
    	HashVector<String,List<String>> temp = new HashVector<String,List<String>>(3);
    	
    	// 几何尺寸组
    	String grpName = "Geometry";
    	List<String> items =  new ArrayList<String>(2);
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Width));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Height));
    	temp.put(grpName,items);
    	
    	// 颜色组
    	grpName = "Color";
    	items =  new ArrayList<String>(1);
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Background));
    	temp.put(grpName,items);
    	
    	// 其他组
    	grpName = "Others";
    	items =  new ArrayList<String>(11);
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Style));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.ChildStyle));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Label));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ShowBottomLine));
    	temp.put(grpName,items);
    	
    	propGroupsDesc = temp;
    	return propGroupsDesc;
    }

    /**
     * In design mode this returns the superclass descriptor passed through duplicatePropGrpsDesc;
     * otherwise it returns null.
     */
    protected final HashVector<String,List<String>> copyPropGrpsDescForSubClass() {
    	if (bEditable)
    		return duplicatePropGrpsDesc(super.getPropGrpsDesc());
    	else
    		return null;
    }

}
