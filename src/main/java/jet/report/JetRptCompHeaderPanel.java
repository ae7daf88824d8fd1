/*
 * Report header panel for a composite object, adding one boolean property, Repeat, stored in
 * bNRepeat and returned by getRepeat for any data object. The value arrives as an int through
 * setInt, or through toPrimitive from a JetBoolean editor that setEditable creates, and writePrim
 * emits it as a boolean primitive after the superclass's. The static tables give Repeat the id 83
 * and the first index after the inherited ones, and list it last in the Others display group.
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
import jet.controls.JetBoolean;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * 组合对象的台头的ReportComponent
 */
public class JetRptCompHeaderPanel extends JetRptHeaderPanel {
    
    /**
     * Design-time editor for Repeat; null until setEditable, and toPrimitive does nothing while it
     * is null.
     */
    public JetBoolean repeat;
    /**
     * Value returned by getRepeat and written by writePrim; false until one of the setters changes
     * it.
     */
    public boolean bNRepeat;
    
    private boolean primPropsLoaded = false;
    private Hashtable<String,Integer> primProps = new Hashtable<String,Integer>();
    
    /**
     * Only Repeat, with id 83, is handled by this class; any other name is passed to the
     * superclass.
     */
    private static Hashtable<String,Integer> propIds = new Hashtable<String,Integer>();
    static {
        // 属性名（字符串）到属性值Id（整数）的对应
        propIds.put("Repeat",Integer.valueOf(83));
    }
    
    /**
     * Passes true to the superclass and makes sure the style list holds the default style name,
     * inserting it at index 0 when it is absent.
     */
    public JetRptCompHeaderPanel() {
        super(true);
        // Counts the single added primitive, Repeat.
        primProSize++;
        this.setObjectType(DSTemplatible.REPORT_HEADER_PANEL);
        this.style.setDefault("DataObjectHeaderPanel");
        if (this.style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("DataObjectHeaderPanel");
            this.style.setList(stlList);
        }
        else {
            if (!this.style.getList().contains("DataObjectHeaderPanel")) {
                this.style.getList().insertElementAt("DataObjectHeaderPanel", 0);
            }
        }
    }

    @Override
	public Hashtable<String,Integer> getPrimProp() {
        // On the first call Repeat=83 is added to the superclass table; after that the same table
        // is returned.
        if (!this.primPropsLoaded) {
            this.primPropsLoaded = true;
            this.primProps = super.getPrimProp();
            this.primProps.put("Repeat", Integer.valueOf(83));
        }
        return primProps;
    }

    @Override
	public void setEditable() {
        super.setEditable();
        createProperties();
    }

    @Override
	public void toPrimitive(String name) {
        // Before setEditable every name is ignored here, including the superclass's names.
        if (this.repeat == null)
            return;
        int propID = 0;
        Integer temp = propIds.get(name);
        if (temp == null) {
            super.toPrimitive(name);
            return;
        }
        propID = temp.intValue();
        switch (propID) {
            // The editor's boolean is copied into the field that getRepeat and writePrim read.
            case 83 :
                this.bNRepeat = this.repeat.get();
                break;
        }
    }
    
    @Override
	public String getInstancePrefix() {
        return "DataObjectHeaderPanel";
    }
    
    @Override
	public String getPrefix() {
        // The message key is DataObjectHeaderPanel, the same string as the instance prefix.
        return JResource.getMessage("DataObjectHeaderPanel");
    }
    
    @Override
	public boolean getRepeat(JRObjectResult dso) {
        // dso is ignored, so the answer is the same for every data object.
        return this.bNRepeat;
    }
     
    @Override
	public void setInt(String name, int value, int version) {
        boolean found = false;
        int propID = 0;
        Integer temp = propIds.get(name);
        if (temp != null)
            propID = temp.intValue();
        else {
            super.setInt(name, value, version);
        }
        // Only Repeat (83) is handled as an int here.
        switch (propID) {
            case 83 :
                // Any nonzero value means true: 0 gives false, while 1 or -1 gives true.
                bNRepeat = (value != 0);
                found = true;
                break;
        }
        if (!found) {
            super.setInt(name, value, version);
        }
    }
     
    @Override
	public short writePrim(short propLen, HashVector<String,Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException {
        // The superclass is written first, and its count is the next free property number.
        propLen = super.writePrim(propLen, propNames, out,imgProvider);
        // Repeat is numbered the first time it is written; for example, propLen 20 gives it 20 and
        // returns 21, and later panels reuse 20.
        Short propNum = propNames.get("Repeat");
        if (propNum == null) {
            propNum = Short.valueOf(propLen++);
            propNames.put("Repeat", propNum);
        }
        WriterTool.writePrimBool(propNum.shortValue(), false, bNRepeat, null, out);
        return propLen;
    }
    
    /**
     * Shared by all instances and filled once by getIndecialMap.
     */
    private static HashMap<String,Integer> indexMap = null;
    
    @Override
	public HashMap<String,Integer> getIndecialMap() {
        // The lock on the class object is taken only while the map is still null, and the check is
        // repeated inside it.
        if (indexMap == null) 
        	synchronized (getClass()) {
        		if (indexMap == null) {
        			HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
        			HashMap<String,Integer> supers = super.getIndecialMap();
        			tempIdx.putAll(supers);
        			// 分配索引值
        			int index = supers.size();
        			// With 25 inherited entries, Repeat gets index 25.
        			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Repeat), Integer.valueOf(index++));
        			
        			indexMap = tempIdx;
        		}
        	}
        return indexMap;
    }

    private void createProperties() {
        repeat = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Repeat));
        // Calls setCanChangeByOthers(false) on the Repeat editor right after creating it.
        repeat.setCanChangeByOthers(false);
    }

    // 属性组的设置：组名称和组属性值
    private static HashVector<String,List<String>> propGroupsDesc = null;

    @Override
	public HashVector<String,List<String>> getPropGrpsDesc() {
    	// Static and built once; later callers get the same object.
    	if (propGroupsDesc != null)
    		return propGroupsDesc;
    	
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
    	// Others has twelve entries here: the eleven common settings with Repeat added last.
    	items =  new ArrayList<String>(12);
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
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Repeat));
    	temp.put(grpName,items);
    	
    	propGroupsDesc = temp;
    	return propGroupsDesc;
    }

    protected final HashVector<String,List<String>> copyPropGrpsDescForSubClass() {
    	if (bEditable) {
    		// Repeat is appended to the Others list of the descriptor returned for the subclass,
    		// so a subclass still shows it.
    		HashVector<String,List<String>> retDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        	String grpName = "Others";
        	List<String> items = retDesc.get(grpName);
        	items.add(PropertyNames.getDefinitionName(PropertyNames.Repeat));
    		return retDesc;
    	} else
    		return null;
    }

}
