/*
 * Holds the group name and group number of a composite object's group footer and writes them as
 * two extra primitives after the superclass's own. The JetString and JetNumber editors exist only
 * after setEditable, and toPrimitive copies their values into groupName and iNGroupNumber. Without
 * the editors, toPrimitive does nothing and the fields are set by name through setPrimUnit and
 * setInt. afterInit then replaces groupName with the parent group panel's sNGroupBy. The
 * property-id table, index map and property-group descriptor are static, so every instance shares
 * them.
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
 * 组合对象的组脚的ReportComponent
 */
public class JetRptCompGroupFooterPanel extends JetRptFooterPanel {
    
    /**
     * Design-time editor for the group name; stays null until setEditable calls createProperties.
     */
    private JetString groupString;
    
    /**
     * Design-time editor for the group number; toPrimitive tests this field for null to tell
     * whether the editors have been created.
     */
    public JetNumber groupNumber;
    
    /**
     * Name returned by getGroup and written as the Group primitive; starts as an empty string
     * rather than null.
     */
    private String groupName = "";
    
    /**
     * Number returned by getGroupNumber and written as the GroupNumber primitive.
     */
    public int iNGroupNumber;

    /**
     * Set on the first getPrimProp call so the two entries below are added to the table only once
     * per instance.
     */
    private boolean primPropsLoaded = false;
    private Hashtable<String,Integer> primProps = new Hashtable<String,Integer>();

    /**
     * Maps this class's property names to the ids 84 and 85 that the switch statements below test;
     * any name missing here is treated as a superclass property.
     */
    private static Hashtable<String,Integer> propIds = new Hashtable<String,Integer>();
    static {
        // 属性名（字符串）到属性值Id（整数）的对应
        propIds.put("Group",Integer.valueOf(84));
        propIds.put("GroupNumber",Integer.valueOf(85));
    }

    /**
     * Passes true to the superclass, counts the added primitives in primProSize, and makes sure
     * the style list holds the default style name.
     */
    public JetRptCompGroupFooterPanel() {
        super(true);
        primProSize += 2;
        this.setObjectType(DSTemplatible.GROUP_FOOTER_PANEL);
        primProSize += 2;
        this.style.setDefault("DataObjectGroupFooterPanel");
        // A missing list is replaced by a new one holding only the default name.
        if (this.style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("DataObjectGroupFooterPanel");
            this.style.setList(stlList);
        }
        else {
            // An existing list gets the name inserted at index 0 only if absent; a name already
            // present elsewhere keeps its position.
            if (!this.style.getList().contains("DataObjectGroupFooterPanel")) {
                this.style.getList().insertElementAt("DataObjectGroupFooterPanel", 0);
            }
        }
    }

    /**
     * getPrimProp方法
     * 方法功能描述：返回primitive属性名到属性Id的对应表，首次调用时加入本类的属性
     */
    @Override
	public Hashtable<String,Integer> getPrimProp() {
        // On the first call the table comes from the superclass and gets Group=84 and
        // GroupNumber=85 added; later calls return that same table without asking the superclass
        // again.
        if (!primPropsLoaded) {
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put("Group",Integer.valueOf(84));
            primProps.put("GroupNumber",Integer.valueOf(85));
        }
        return primProps;
    }

    /**
     * setEditable方法
     * 方法功能描述：将ReportComponent置于设计态中，并创建其属性
     */
    @Override
	public void setEditable() {
        // The superclass is put into design mode first, then the two editors are created; until
        // then toPrimitive has nothing to read.
        super.setEditable();
        createProperties();
    }

    /**
     * toPrimitive方法
     * 方法功能描述：根据属性值的改变来设置primitive属性。
     * 输入参数：@param name - 属性的名称
     */
    @Override
	public void toPrimitive(String name) {
        // Before setEditable every call ends here, including calls for names the superclass would
        // otherwise handle.
        if (groupNumber == null)
            return;
        int propID = 0;
        Integer temp = propIds.get(name);
        // Names without an id here are passed on to the superclass and this method does no more.
        if (temp == null) {
            super.toPrimitive(name);
            return;
        }
        propID = temp.intValue();
        // Group (84) copies the editor's text into groupName; GroupNumber (85) copies the editor's
        // number into iNGroupNumber.
        switch (propID) {
            case 84 :
                this.groupName = this.groupString.get();
                break;
            case 85 :
                this.iNGroupNumber = groupNumber.get();
                break;
        }
    }
    
    /**
     * getInstancePrefix方法
     * 方法功能描述：ReportComponent对象实例的命名前缀
     * 返回值：string 前缀名称
     */
    @Override
	public String getInstancePrefix() {
        // Fixed naming prefix for instances; it is the same string the constructor uses as the
        // default style.
        return "DataObjectGroupFooterPanel";
    }
    
    /**
     * getPrefix方法
     * 方法功能描述：ReportComponent的前缀
     * 返回值：string 前缀名称
     */
    @Override
	public String getPrefix() {
        // The display prefix is looked up by the message key GroupFooterPanel, not hard-coded.
        return JResource.getMessage("GroupFooterPanel");
    }
    
    /**
     * afterInit方法
     * 方法功能描述：初始化之后，从父组Panel取得分组名称
     */
    @Override
	public void afterInit() {
    	super.afterInit();
    	// The parent must be a JetRptGroupPanel, or the cast throws ClassCastException; its
    	// sNGroupBy overwrites any name set earlier, including one from setPrimUnit.
    	this.groupName = ((JetRptGroupPanel)getParent()).sNGroupBy;
    }
    
    /**
     * getGroup方法
     * 方法功能描述：返回分组名称。
     * 输入参数：@param dso - 数据对象
     * 返回值：String 分组名称
     */
    @Override
	public String getGroup(JRObjectResult dso) {
        // dso is ignored, so every data object gets the same stored name.
        return groupName;
    }
    
    /**
     * getGroupNumber方法
     * 方法功能描述：返回组号。
     * 返回值：int 
     */
    @Override
	public int getGroupNumber(JRObjectResult dso) {
        // dso is ignored here too; the result is the last value set by setInt or toPrimitive.
        return this.iNGroupNumber;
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
        // Only GroupNumber (85) is stored by this method; Group arrives with id 84, matches no
        // case and is handed to the superclass below.
        switch (propID) {
            case 85 :
                // The int is stored as given; for example, a value of 3 makes getGroupNumber
                // return 3.
                this.iNGroupNumber = value;
                found = true;
                break;
        }
        if (!found) {
            super.setInt(name, value, version);
        }
    }
     
    /**
     * setPrimUnit方法
     * 方法功能描述：Set a primitive unit Value of the property that doesn't changed by others
     * 输入参数：@param name - 属性的名称
     * 输入参数：@param value - 新的值	 
     */
    @Override
	public void setPrimUnit(String name, String value) {
        boolean found = false;
        int propID = 0;
        Integer temp = propIds.get(name);
        if (temp != null)
            propID = temp.intValue();
        else {
            super.setPrimUnit(name, value);
        }
        // Only Group (84) is stored as a string; GroupNumber has no case here and goes to the
        // superclass below.
        switch (propID) {
            case 84 :
                this.groupName = value;
                found = true;
                break;
        }
        if (!found) {
            super.setPrimUnit(name, value);
        }
    }

    /**
     * writePrim方法
     * 方法功能描述：写primitive数据，并进行相应的属性名字的记录
     * 输入参数：@param propLen - 已经记入属性名的个数
     * 输入参数：@param propNames - 记录属性名的哈希表
     * 输入参数：@param out - 写文件的数据流
     * 输入参数：@param imgProvider - 存放图片的容器
     * 返回值：short 目前已经有的记录属性名的个数
     * 抛出例外：IOException
     */
    @Override
	public short writePrim(short propLen, HashVector<String,Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException {
        // The superclass's primitives are written first, and the count it returns is the next free
        // property number.
        propLen = super.writePrim(propLen,propNames,out,imgProvider);
        // A name is numbered the first time any component writes it, and that number is reused
        // afterwards. For example, propLen 40 with neither name registered gives Group 40 and
        // GroupNumber 41 and returns 42. A later panel finds both names, writes under 40 and 41,
        // and returns its propLen unchanged.
        Short propNum = propNames.get("Group");
        if (propNum == null) {
            propNum = Short.valueOf(propLen++);
            propNames.put("Group",propNum);
        }
        WriterTool.writePrimString(propNum.shortValue(),false,this.groupName,null,out);
        propNum = propNames.get("GroupNumber");
        if (propNum == null) {
            propNum = Short.valueOf(propLen++);
            propNames.put("GroupNumber",propNum);
        }
        // The number is written as a unit value using the type code marked short in the inline
        // note.
        WriterTool.writePrimUnit(propNum.shortValue(),false,this.iNGroupNumber,null,out,5 /* short */);
        return propLen;
    }
        
    /**
     * One map shared by all instances of this class, built by the first getIndecialMap call.
     */
    private static HashMap<String,Integer> indexMap = null;
    
    @Override
	public HashMap<String,Integer> getIndecialMap() {
        // The class-object lock is taken only while the map is still null, and the null check is
        // repeated inside the lock. The map is filled in a local variable and assigned to the
        // field only once it is complete.
        if (indexMap == null) {
        	synchronized (getClass()) {
        		if (indexMap == null) {
        			HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
        			HashMap<String,Integer> supers = super.getIndecialMap();
        			tempIdx.putAll(supers);
        			
        			// New indices follow the inherited ones. For example, with 30 superclass
        			// entries GroupNumber gets 30 and Group gets 31.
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
        // Both editors are bound to this component under the same definition names the index map
        // uses.
        groupString = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Group));
        groupNumber = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.GroupNumber));
   }

    // 属性组的设置：组名称和组属性值
    private static HashVector<String,List<String>> propGroupsDesc = null;
    
    @Override
	public HashVector<String,List<String>> getPropGrpsDesc() {
    	// The descriptor is static and built once, so later calls from any instance return the
    	// same object.
    	if (propGroupsDesc != null)
    		return propGroupsDesc;
    	
    	// Three groups in insertion order: Geometry holds Width and Height, Color holds
    	// Background, and Others holds eleven style, visibility, export and label settings.
    	HashVector<String,List<String>> temp = new HashVector<String,List<String>>(3);
    	
    	// 几何尺寸组
    	String grpName = "Geometry";
    	List<String> items = new ArrayList<String>(2);
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Width));
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Height));
    	temp.put(grpName,items);
    	
    	// 颜色组
    	grpName = "Color";
    	items = new ArrayList<String>(1);
    	items.add(PropertyNames.getDefinitionName(PropertyNames.Background));
    	temp.put(grpName,items);
    	
    	// 其他组
    	grpName = "Others";
    	items = new ArrayList<String>(11);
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
     * In design mode this returns the superclass descriptor passed through duplicatePropGrpsDesc,
     * not this class's static one; otherwise it returns null.
     */
    protected final HashVector<String,List<String>> copyPropGrpsDescForSubClass() {
    	if (bEditable)
    		return duplicatePropGrpsDesc(super.getPropGrpsDesc());
    	else
    		return null;
    }

}
