/*
 * Models a report text box that accepts only field children and carries an auto-fit flag and an
 * RTF file name. The constructor and setEditable create the editor properties (rtfProp, rtfFile,
 * autoFit) with matching defaults. toPrimitive, setInt, setPrimUnit and setChangeBy fill the plain
 * fields bNAutoFit, bFAutoFit, cFAutoFit and sNRtfFile, which the getters and writePrim read.
 * PRIM_PROP_IDS maps the two names handled here, AutoFit to 26 and RTFFile to 97, and other names
 * fall through to the superclass. Property index maps and group descriptions are cached in static
 * fields.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptTextObject extends JetRptDataContainer
{
	/**
	 * --------------------------本类原生原态属性-----------------------------
	 */
	public JetString rtfFile;

	public JetBoolean autoFit;

	//--------- Prim AutoFit ----------
	public boolean bNAutoFit = false;
	/**
	 * True when cFAutoFit names a run-time source; getAutoFit then asks the result, with bNAutoFit
	 * as the fallback.
	 */
	public boolean bFAutoFit = false;
	public String cFAutoFit;
	/**
	 * The RTF file name has only a fixed value; no code here gives it a change-by.
	 */
	public String sNRtfFile = "";

	private boolean primPropInited = false;

	private Hashtable<String,Integer> primPropMap = new Hashtable<String,Integer>();

	//在静态初始化块里初始化此哈希表
	private static Hashtable<String, Integer> PRIM_PROP_IDS = new Hashtable<String, Integer>();
	static{
		PRIM_PROP_IDS.put("AutoFit",26);
		PRIM_PROP_IDS.put("RTFFile",97);
	}
	
	/**
	 * Created in the constructor, unlike rtfFile and autoFit, which wait for setEditable.
	 */
	public JetRTFProperty rtfProp;

	/**
	 * primProSize grows by two for the AutoFit and RTFFile entries that writePrim appends. The
	 * border lines are zeroed and the size set to convertSize(300) by convertSize(150), the same
	 * values initDefaults gives the editable properties.
	 */
	public JetRptTextObject()
	{
		super();
		this.setObjectType(DSTemplatible.TEXTOBJECT);
		// rtf property
		initRtfProperty();
		primProSize += 2; // RTFFile , AutoFit
		iNTopLine = 0;
		iNBottomLine = 0;
		iNLeftLine = 0;
		iNRightLine = 0;
		iNWidth = convertSize(300);
		iNHeight = convertSize(150);
	}

	/**
	 * Lazily copies the superclass map once per instance and adds AutoFit mapped to 26 and RTFFile
	 * mapped to 97.
	 */
	public Hashtable<String,Integer> getPrimProp()
	{
		if (!primPropInited)
		{
			primPropInited = true;
			primPropMap = super.getPrimProp();
			primPropMap.put("AutoFit", 26);
			primPropMap.put("RTFFile", 97);
		}
		return primPropMap;
	}
	
	/**
	 * rtfFile and autoFit exist only after this call; before it, toPrimitive is skipped entirely
	 * because autoFit is null.
	 */
	@Override
	public void setEditable()
	{
		super.setEditable();
		initDefaults();
	}

	/**
	 * Copies one editor value into the plain fields. For AutoFit both the value and the runtime
	 * change-by are taken, and a present change-by is registered with addPrimByF under 26. For
	 * RTFFile only the value is copied.
	 */
	public void toPrimitive(String name)
	{
		if (autoFit != null)
		{
			String changby = null;
			int propID = 0;

			Integer temp = PRIM_PROP_IDS.get(name);
			if (temp == null)
			{
				super.toPrimitive(name);
				return;
			}
			else
			{
				propID = temp.intValue();
			}
			
			switch (PRIM_PROP_IDS.get(name).intValue())
			{
				case 26 :
				{
					bNAutoFit = autoFit.get();
					cFAutoFit = (String)autoFit.getRuntimeChangeBy();
					bFAutoFit = cFAutoFit != null;
					if (bFAutoFit)
						changby = cFAutoFit;
				}
				break;
				case 97 :
				{
					sNRtfFile = rtfFile.get();					
				}
				break;

				default :
					break;
			}

			if (changby != null)
			{
				addPrimByF(changby, propID);
			}
		}
	}

	/**
	 * Only JetRptField children are accepted; anything else is not added and null is returned, so
	 * callers should check the result.
	 */
	public JetObject add(JetObject object)
	{
		if (object instanceof JetRptField)
		{
			return super.add(object);
		}
		return null;
	}

	public String getInstancePrefix() {
		return "Text";
	}

	public String getPrefix() {
		return JResource.getMessage("Text");
	}

	/**
	 * Returns bNAutoFit unless bFAutoFit is set, in which case the result supplies the boolean
	 * under cFAutoFit with bNAutoFit as default.
	 */
	public boolean getAutoFit(JRObjectResult dso) {
		if (!bFAutoFit)
			return bNAutoFit;
		return dso.getBoolean(cFAutoFit, bNAutoFit);
	}

	/**
	 * The result is not consulted; the file name is sNRtfFile in every case.
	 */
	public String getRtfFile(JRObjectResult dso) {
		return sNRtfFile;
	}

	/**
	 * Same rule as the one-argument form, but read for the given record.
	 */
	public boolean getAutoFit(JRObjectResult dso, Record rec) {
		if (!bFAutoFit)
			return bNAutoFit;
		return dso.getBoolean(cFAutoFit, rec, bNAutoFit);
	}

	public boolean getBorderWidthChBy()
	{
		return false;
	}

	/**
	 * AutoFit becomes true for any non-zero value, so 0 gives false and 5 gives true. RTFFile is
	 * in the table but has no case here, so an int for it is ignored. Names outside the table go
	 * to the superclass.
	 */
	public void setInt(String name, int value,int version) {
		boolean handled = false;
		
		if(PRIM_PROP_IDS.get(name) != null){
			switch(PRIM_PROP_IDS.get(name).intValue()){
				case 26:
					bNAutoFit = (value != 0);
					handled = true;
					break;
			}
		}else if (!handled)
			super.setInt(name, value,version);
	}
	
	/**
	 * Stores the RTF file name. AutoFit has no case here and is ignored, and names outside the
	 * table go to the superclass.
	 */
	public void setPrimUnit(String name, String value) {
		boolean handled = false;
		
		if(PRIM_PROP_IDS.get(name) != null){
			switch(PRIM_PROP_IDS.get(name).intValue()){
				case 97:
					handled = true;
					sNRtfFile = value;
				break;
			}
		}else if (!handled)
			super.setPrimUnit(name, value);
	}

	/**
	 * For AutoFit, sets the change-by flag and name together; names outside the table are handed
	 * to the superclass before addPrimByF runs after the switch.
	 */
	public void setChangeBy(String name, String changby)
	{
		boolean handled = false;
		int propID = 0;
		
		if(PRIM_PROP_IDS.get(name) != null){
			propID = PRIM_PROP_IDS.get(name).intValue();
			switch (propID)
			{
				case 26 :
					bFAutoFit = true;
					cFAutoFit = changby;
					handled = true;
					break;
			}
		}else if (!handled)
			super.setChangeBy(name, changby);

		addPrimByF(changby, propID);
	}

	/**
	 * After the superclass entries, AutoFit is written as a boolean with its change-by, then
	 * RTFFile as a plain string without one. Each name reuses its number from propNames or takes
	 * the next. Example: with propNameCount 20 and neither name known, AutoFit gets 20, RTFFile
	 * 21, and 22 is returned.
	 */
	public short writePrim(short propNameCount,
		HashVector<String, Short> propNames,
		DataOutput out, ImageProvider imgProvider)
		throws IOException
	{

		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);

		Short propNum = propNames.get("AutoFit");
		if (propNum == null)
		{
			propNum = propNameCount++;
			propNames.put("AutoFit", propNum);
		}
		WriterTool.writePrimBool(propNum,bFAutoFit,bNAutoFit,cFAutoFit,out);

		propNum = propNames.get("RTFFile");
		if (propNum == null)
		{
			propNum = propNameCount++;
			propNames.put("RTFFile", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNRtfFile, null, out);

		return propNameCount;
	}
	
	//Indecial Map of this class
	private static HashMap<String,Integer> indecialMapCache = null;
	//Cached property group descriptions of this class
	private static HashVector<String, List<String>> propGrpsDescCache = null;
	
	/**
	 * Built once under a class lock. This class's three properties are numbered right after the
	 * ancestor entries, so with 50 inherited entries RTFFile is 50, AutoFit 51 and RTFProperty 52.
	 */
	public HashMap<String,Integer> getIndecialMap() {
		if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String, Integer>();
					//Includes all ancestors
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					//This class
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RTFFile),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AutoFit),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RTFProperty),index++);
					
					//Cache
					indecialMapCache = tempIdx ;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Creates the RTF property and makes "Text" the default style. It is inserted at the front of
	 * an existing style list that lacks it, or placed in a new one-item list.
	 */
	private void initRtfProperty()
	{
		rtfProp =
			new JetRTFProperty(this, PropertyNames.getDefinitionName(PropertyNames.RTFProperty));

		// default style
		style.setDefault("Text");
		if (style.getList() == null)
		{
			Vector<String> stlList = new Vector<String>();
			stlList.add("Text");
			style.setList(stlList);
		}
		else if (!style.getList().contains("Text"))
		{
			style.getList().insertElementAt("Text", 0);
		}
	}

	/**
	 * Editable counterparts of the constructor's defaults: no border lines, a 300 by 150 size
	 * through convertSize, no shadow, black border and shadow colours, and a one-point border
	 * width.
	 */
	private void initDefaults()
	{
		rtfFile = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.RTFFile));
		autoFit = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.AutoFit));

		borderColor.set(Color.black);
		top.set(Integer.valueOf(0));
		bottom.set(Integer.valueOf(0));
		left.set(Integer.valueOf(0));
		right.set(Integer.valueOf(0));
		width.setUnitValue(convertSize(300));
		height.setUnitValue(convertSize(150));
		drawShadow.set(false);
		shadowColor.set(Color.black);
		borderWidth.setInt(JetRptLineWidth.ONE_POINT);
	}
	

	/**
	 * pro: 返回此类的属性组描述.
	 * 	说明: 首次调用时创建并缓存在静态变量中, 之后直接返回缓存.
	 * 
	 * @return
	 *   HashVector<组名, List<此组成员的属性名> >
	 */
	public HashVector<String, List<String>> getPropGrpsDesc()
	{
		// The five groups are built from scratch, without the superclass description or bEditable,
		// so every instance gets the same cached lists.
		if(propGrpsDescCache != null) return propGrpsDescCache;
		
		//create a new one as output
		HashVector<String, List<String>> temp = new HashVector<String, List<String>>(5);
		String grpName;
		List<String> items;
		
		// -- "Geometry"
		grpName = "Geometry";
		items = new ArrayList<String>(4);
		items.add(PropertyNames.getDefinitionName(PropertyNames.X));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Y));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Width));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Height));
		temp.put(grpName, items);
		//-- "Color"
		grpName = "Color";
		items = new ArrayList<String>(1);
		items.add(PropertyNames.getDefinitionName(PropertyNames.Background));
		temp.put(grpName, items);
		
		//-- "Others"
		grpName = "Others";
		items = new ArrayList<String>(10);
		items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Style));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
		items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
		items.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));	
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
		temp.put(grpName, items);
		
		//-- "Excel"
		grpName = "Excel";
		items = new ArrayList<String>(2);
		items.add(PropertyNames.getDefinitionName(PropertyNames.ColumnIndex));
		items.add(PropertyNames.getDefinitionName(PropertyNames.RowIndex));
		temp.put(grpName, items);
		
		//-- "Border"
		grpName = "Border";
		items = new ArrayList<String>(8);
		items.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
		items.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
		items.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
		items.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
		items.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
		items.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
		temp.put(grpName, items);
		
		//cache
		propGrpsDescCache = temp;
		
		return propGrpsDescCache;
	}
	
	// tend to be used for certain sub class, use to add some extensible elements
	protected final HashVector<String, List<String>> copyPropGrpsDescForSubClass()
	{
		// Unlike getPropGrpsDesc, this starts from the superclass description and adds AutoFit to
		// its Others group. Each editable call returns a fresh copy that is not cached, and
		// non-editable objects get null.
		if(bEditable)
		{
			// duplicate all grps
			HashVector<String, List<String>> retDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			// update elements key
			// --BEGIN--------------------------------
			// :: BEGIN ELEMENTS 
			// -- "Others"
			String grpName = "Others";
			List<String> items = retDesc.get(grpName);
			// modify
			items.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
			
			return retDesc;
		}
		return null;
	}
}
