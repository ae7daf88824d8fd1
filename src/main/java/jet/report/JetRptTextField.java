/*
 * Models a report label whose text is either a fixed string or a value looked up at run time under
 * a change-by name. The constructor and setEditable create the editor properties: the text, the
 * bindings, the filter options and the owner reference. toPrimitive, setPrimUnit and setChangeBy
 * copy the text into the plain fields sNText, cFText and bFText, which getText and writePrim read
 * without touching the property objects. Names are resolved through the static PRIM_PROP_IDS
 * table, where only "Text" is handled here and other names go to the superclass. Property index
 * maps and group descriptions are built once and kept in static caches shared by every instance.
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
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetMultiValue;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.icontrols.DataEntry;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptTextField extends JetRptField
{

	/**
	 * --------------------------本类原生原态属性-----------------------------
	 */
	public JetString text;

	//-------- Prim Text --------
	public String sNText = "";
	/**
	 * Name that getText looks up in the result when bFText is true; sNText is passed along as the
	 * fallback.
	 */
	public String cFText;
	/**
	 * getText tests this flag, not cFText, so the flag and the name must be set together.
	 */
	public boolean bFText = false;

	/**
	 * Set by the first getPrimProp call; the empty map below is then replaced by the superclass
	 * map plus "Text".
	 */
	private boolean primPropInited = false;

	private Hashtable<String, Integer> primPropMap = new Hashtable<String, Integer>();

	/**
	 * Shared by all instances; maps the one name this class handles itself to id 46, which the
	 * switch statements below test.
	 */
	private static Hashtable<String, Integer> PRIM_PROP_IDS = new Hashtable<String, Integer>();
	// 在静态初始化块里初始化此哈希表
	static
	{
		PRIM_PROP_IDS.put("Text", 46);
	}

	public JetReference bind;

	public JetBoolean sortable;

	public JetBoolean filterable;

	public JetStringList bindColumn;

	public JetMultiValue filterOptions;
	
	protected JetBoolean isMVSpecial;
	
	public JetString dispTextIfInMV;
	
	protected JetBoolean isTextMapped;
	
	protected JetQualifyReference belongTo;
	

	/**
	 * Bindings are created here, but text exists only after setEditable; primProSize grows by one
	 * for the Text entry that writePrim appends.
	 */
	public JetRptTextField()
	{
		super();
		initBindings();
		primProSize += 1; // Text link

		this.setObjectType(DSTemplatible.TEXTFIELD);

	}

	/**
	 * Built lazily once per instance from the superclass map, so callers see every ancestor entry
	 * plus Text mapped to 46; later calls return that same map.
	 */
	public Hashtable<String,Integer> getPrimProp()
	{
		if (!primPropInited)
		{
			primPropInited = true;
			primPropMap = super.getPrimProp();
			primPropMap.put("Text", 46);
		}
		return primPropMap;
	}
	
	/**
	 * The superclass runs first, then the editable text property is created; until this has run,
	 * toPrimitive does nothing because text is null.
	 */
	@Override
	public void setEditable()
	{
		super.setEditable();
		initText();
	}

	/**
	 * Copies one editor value into the plain fields. Names missing from PRIM_PROP_IDS go to the
	 * superclass. For Text, a runtime change-by name sets bFText and is registered through
	 * addPrimByF with id 46.
	 */
	public void toPrimitive(String name)
	{
		if (text != null)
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

			switch (propID)
			{
				case 46 :
				{ // Text
					sNText = text.get();
					cFText = (String) text.getRuntimeChangeBy();
					bFText = cFText != null;
					if (bFText)
						changby = cFText;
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

	@Override
	public String getInstancePrefix() {
		return "Label";
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("Label");
	}

	/**
	 * Returns sNText unless bFText is set, in which case the result supplies the value under
	 * cFText with sNText as default. Example: with sNText "Total" and no change-by, "Total" comes
	 * back without reading dso.
	 */
	public String getText(JRObjectResult dso) {
		if (!bFText)
			return sNText;
		return dso.getString(cFText, sNText);
	}

	/**
	 * Same rule as the one-argument form, but the value is read for the given record.
	 */
	public String getText(JRObjectResult dso, Record rec) {
		if (!bFText)
			return sNText;
		return dso.getString(cFText, rec, sNText);
	}

	/**
	 * For Text, marks the text as changed by the given name and registers that name with
	 * addPrimByF under id 46; other names are handled by the superclass.
	 */
	public void setChangeBy(String name, String changby) {
		boolean handled = false;
		int propID = 0;
		
		Integer temp = PRIM_PROP_IDS.get(name);
		if (temp != null)
		{
			propID = temp.intValue();
		}
		else
		{
			super.setChangeBy(name, changby);
		}
		
		switch (propID) {

			case 46 :
				handled = true;
				bFText = true;
				cFText = changby;
				break;
		}

		if (!handled)
			super.setChangeBy(name, changby);
		else {
			addPrimByF(changby,propID);
		}
	}

	/**
	 * For Text, stores the value as sNText only; bFText and cFText are left as they are, so an
	 * earlier change-by still takes precedence in getText.
	 */
	public void setPrimUnit(String name, String value) {
		boolean handled = false;
		int propID = 0;
		
		Integer temp = PRIM_PROP_IDS.get(name);
		if (temp != null)
		{
			propID = temp.intValue();
		}
		else
		{
			super.setPrimUnit(name, value);
		}

		switch (propID) {
			case 46 :
				sNText = value;
				handled = true;
				break;
		}

		if (!handled)
			super.setPrimUnit(name, value);
	}

	/**
	 * The superclass writes its entries first and returns the next free property number. Text
	 * reuses a number already in propNames or takes the next one. Example: with propNameCount 12
	 * and no Text entry, Text gets 12 and 13 is returned.
	 */
	public short writePrim(short propNameCount,HashVector<String, Short> propNames,DataOutput out, ImageProvider imgProvider)
		throws IOException {

		propNameCount = super.writePrim(propNameCount,propNames,out, imgProvider);
		
		Short propNum = propNames.get("Text");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Text",propNum);
		}
		WriterTool.writePrimString(propNum,bFText,sNText,cFText,out);

		return propNameCount;
	}
	
	@Override
	public final DataEntry getReferedEntityInfo()
	{
		return null;
	}
	
	public JRObjectTemplate getBelongedTo()
	{
		return (JRObjectTemplate) belongTo.getObject();
	}
	
	/**
	 * A null template clears the reference by setting a null name instead of calling setObject.
	 */
	public void setBelongedTo(JRObjectTemplate template)
	{
		if (template == null)
			belongTo.set((String) null);
		else
			belongTo.setObject(template);
	}
	
	public boolean isTextMappedName()
	{
		return isTextMapped.booleanValue();
	}
	
	
	/**
	 * Holds the owner removed by clearAndBackupBelongedTo until restoreBelongedTo puts it back;
	 * null means no restore is pending.
	 */
	private volatile JRObjectTemplate savedBelongedTo = null;
	
	/**
	 * Reattaches the saved owner unless its reference list already holds this exact instance,
	 * compared by identity, then clears the saved value in both cases. Does nothing when no backup
	 * was taken.
	 */
	public void restoreBelongedTo()
	{
		if (savedBelongedTo != null)
		{
			List<?> refObjects = savedBelongedTo.getRefObjects();
			if(refObjects != null){
				boolean isYet = false;
				for(Object item : refObjects)
				{
					if(item == this){
						isYet = true;
						break ;
					}
				}
				if(!isYet){
					belongTo.setObject(savedBelongedTo);
				}
			}else{
				//添加到原有对象的引用
				belongTo.setObject(savedBelongedTo);
			}

			//去除待还原标志
			savedBelongedTo = null;
		}
	}
	
	/**
	 * Call before restoreBelongedTo: stores the current owner and clears the reference. With no
	 * current owner neither field changes, so an earlier backup stays pending.
	 */
	public void clearAndBackupBelongedTo()
	{
		JRObjectTemplate o = (JRObjectTemplate) this.belongTo.getObject();
		if (o != null)
		{
			this.belongTo.set((String) null);
			savedBelongedTo = o;
		}
	}
	
	/**
	 * Returns a new empty list on each call.
	 */
	public final List<JetRptTextField> getTitleLabelList() {
		return new ArrayList<JetRptTextField>(0);
	}
		
	//Indecial Map of this class
	private static HashMap<String,Integer> indecialMapCache = null;
	//Cached property group descriptions of this class
	private static HashVector<String, List<String>> propGrpsDescCache = null;
	
	/**
	 * The static map is built once under a lock on the runtime class. Ancestor entries keep their
	 * indices and this class's ten properties follow in the order written. Example: with 40
	 * inherited entries, Bind gets 40 and BelongedTo 49, so inserting a line here shifts every
	 * later index.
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
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Bind),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Sortable),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Filterable),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BindColumn),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FilterOptions),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Text),index++);//Prim Text
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsMVSpecial),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DispTextInfo),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TextMapName),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BelongedTo),index++);
					
					//Cache
					indecialMapCache = tempIdx ;
				}
			}
		}
		return indecialMapCache;
	}
	
	/**
	* Initialize all field bindings
	*/
	private void initBindings()
	{
		bind =
			new JetReference(
				this,
				PropertyNames.getDefinitionName(PropertyNames.Bind));
		sortable =
			new JetBoolean(
				this,
				PropertyNames.getDefinitionName(PropertyNames.Sortable),
				false);
		filterable =
			new JetBoolean(
				this,
				PropertyNames.getDefinitionName(PropertyNames.Filterable),
				false);
		bindColumn =
			new JetStringList(
				this,
				PropertyNames.getDefinitionName(PropertyNames.BindColumn));
		filterOptions =
			new JetMultiValue(
				this,
				PropertyNames.getDefinitionName(PropertyNames.FilterOptions));

		// default style
		style.setDefault("Label");
		// Makes "Label" the default style and keeps it in the choice list: a missing list is
		// replaced by one holding only "Label", and an existing list without it gets "Label" at
		// the front.
		if (style.getList() == null)
		{
			Vector<String> stlList = new Vector<String>();
			stlList.add("Label");
			style.setList(stlList);
		}
		else if (!style.getList().contains("Label"))
		{
			style.getList().insertElementAt("Label", 0);
		}

		// ---------------------------------------------------------------------------
		// pro bindColumn defaults
		bindColumn.setList(new Vector<String>());
		bindColumn.setEditorType(JetProperty.CHOICE_EDITOR);                           
		bindColumn.setCanChangeByOthers(false);
		// ---------------------------------------------------------------------------
		// pro filterOptions defaults
		filterOptions.addItem(0, true);
		filterOptions.addItem(2, true);
		filterOptions.addItem(3, true);
		filterOptions.addItem(1, true);
		filterOptions.addItem(4, true);
		filterOptions.setCanChangeByOthers(false);
		
		isMVSpecial =
			new JetBoolean(this,
				PropertyNames.getDefinitionName(PropertyNames.IsMVSpecial),
				false);
		// isMVSpecial is blocked from all three change-by sources set here.
		isMVSpecial.setCanChangeByBL(false);
		isMVSpecial.setCanChangeByFmtt(false);
		isMVSpecial.setCanChangeByOthers(false);
		
		dispTextIfInMV = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DispTextInfo), "");
		dispTextIfInMV.enableAllChangeBys(false);
		// Starts empty, with every change-by source disabled, and is flagged as an automatic
		// value.
		dispTextIfInMV.setEnableAutoValue(true);
		dispTextIfInMV.setAsAutoValue(true);
		
		isTextMapped = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.TextMapName));
		isTextMapped.enableAllChangeBys(false);
		
		belongTo = new JetQualifyReference(this,PropertyNames.getDefinitionName(PropertyNames.BelongedTo));
	 	
	}
	
	// 创建可编辑的文本属性
	private void initText() {
		text = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Text));
	}
	
	
	/**
	 * pro: 返回此类的属性组描述, 结果缓存在静态变量中.
	 * 	说明: 不可编辑时返回null.
	 * 
	 * @return
	 *   HashVector<组名, List<此组成员的属性名> >
	 */
	public HashVector<String, List<String>> getPropGrpsDescDirectly()
	{
		// The cache is assigned before it is edited, so the edits below run only on the first
		// editable call; later calls return the cached result.
		if(bEditable)
		{
			if(propGrpsDescCache != null) return propGrpsDescCache;
			
			// duplicate all grps
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector<String, List<String>>();
			
			// update elements key
			// --BEGIN--------------------------------
			// :: BEGIN ELEMENTS 
			// -- "Others"
			String grpName = "Others";
			// Appends four entries to the Others group copied from the superclass description.
			List<String> items = propGrpsDescCache.get(grpName);
			// modify
			items.add(PropertyNames.getDefinitionName(PropertyNames.FilterOptions));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Sortable));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Filterable));
			items.add(PropertyNames.getDefinitionName(PropertyNames.BindColumn));
			
			// -- "TOC"
			grpName = "TOC";
			// TOC is replaced outright rather than extended and holds only these two names.
			items = new Vector<String>(2);
			items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
			items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
			// Over write
			propGrpsDescCache.put(grpName, items);
			
			// -- "TextFormat"
			grpName = "TextFormat";			
			items = propGrpsDescCache.get(grpName);
			// modify
			items.remove(PropertyNames.getDefinitionName(PropertyNames.Format));
			items.add(0, PropertyNames.getDefinitionName(PropertyNames.Text));
			items.add(PropertyNames.getDefinitionName(PropertyNames.TextMapName));
			// Over write
			propGrpsDescCache.remove(grpName);
			propGrpsDescCache.putAt(grpName, items, 0);
			
			// -- "Accessibility"
			grpName = "Accessibility";	
			items = propGrpsDescCache.get(grpName);
			// Accessibility is removed and added again with put, so it takes whatever slot put
			// gives a new key rather than its previous one.
			propGrpsDescCache.remove(grpName);
			propGrpsDescCache.put(grpName, items);
			
			// return
			return propGrpsDescCache;
		}
		// A non-editable field gets null, not an empty description.
		return null;
	}
	
	// 是否是从HTML模板中解析生成的元件
	boolean isParsedFromHTML = false;
	/**
	 * Marks a field built while parsing an HTML template; the flag defaults to false.
	 */
	public void setIsFromHTMLParse(boolean boolVal)
	{
		isParsedFromHTML = boolVal;
	}
	public boolean isFromHTMLParse()
	{
		return isParsedFromHTML;
	}
}
