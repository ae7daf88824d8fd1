/*
 * Models a subreport placed inside a parent report. It keeps the subreport file name and the
 * suppress-empty and embedded flags as plain primitive fields, plus a set of property objects for
 * editing. Links, parameter links and return values are stored as children, and the child getters
 * filter them by exact class. The three primitive properties are routed by name through the IDs 8
 * to 10 in primPropIds. setPrimUnit, setInt and setChangeBy fill the fields, setEditable builds
 * the matching property objects, toPrimitive copies edited values back, and writePrim serializes
 * the fields. Index maps and group descriptions are built once and cached in static fields shared
 * by every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptSubReport extends JetRptDataContainer
{
	// >>> Report property
	public JetString		reportSet;					// String Report set to be view
	public JetString		view;						// String View within report set
	public JetString		subDispName;				// String Name of the subreport
	public JetBoolean		onNewSheet;					// Boolean Whether export on new sheet
	public JetString		sheetName;					// String Export name to be used in sheet
	public JetBoolean		paramListAuto;				// Boolean Whether automatically prompt the parameters for the sub report
	public JetString		security;					// String security of the sub report
	public JetString		sourceName;					// String source name of the sub report
	public JetString		queryName;					// String query name of the sub report
	public JetString		report;						// String report file name
	
	public JetBoolean		suppressEmpty;				// Boolean
	public JetBoolean		embedded;					// Boolean

	/**
	 * These flags turn true when a change-by expression name is stored in the cF fields below. The
	 * getters then ask the result object for the value instead of returning the stored one.
	 */
	public boolean			bFSuppressEmpty = false;	// Runtime changeby
	public boolean			bFEmbedded = false;			// Runtime changeby

	public String			cFSuppressEmpty;			// Runtime changeby
	public String			cFEmbedded;					// Runtime changeby

	/**
	 * Primitive copy of the subreport file name. afterInit cuts it down to its last path
	 * component, and writePrim writes it.
	 */
	public String			sNReport = "";
	/**
	 * These defaults match the JetBoolean defaults that initPrimProps gives suppressEmpty (true)
	 * and embedded (false).
	 */
	public boolean			bNSuppressEmpty = true;
	public boolean			bNEmbedded = false;
	//+++ Report property
	
	private short				creationMode;			// 1: create from jrpt; 2: create from jresource
	
	/* ----------------- report properties area --------------- */
	
	private boolean primPropsLoaded = false;
	/**
	 * Filled lazily by the first getPrimProp call. It starts from the superclass table and adds
	 * the three subreport entries.
	 */
	private Hashtable<String,Integer> primPropMap = new Hashtable<String,Integer>();
	
	/**
	 * Maps the three primitive property names to the IDs used in the switch statements of
	 * toPrimitive, setInt, setPrimUnit and setChangeBy. The IDs must stay equal to the ones
	 * getPrimProp adds.
	 */
	private static Hashtable<String,Integer> primPropIds = new Hashtable<String,Integer>();
	static {
		primPropIds.put("Report",new Integer(8));
		primPropIds.put("SuppressEmpty",new Integer(9));
		primPropIds.put("Embedded",new Integer(10));
	}
	public JetVector vAvlGroupFields;
	public JetMappingTable vAvlGrpFldsMap;
	public JetString importParamValues;
	public JetBoolean cache;
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetEnumeration postfix;

	/* ----------------- report properties area --------------- */
	
	/* 
	 * ------------------------------------------------------------------------------------------------
	 * The cache for some methods.
	 */
	private static HashMap<String, Integer>	indecialMapCache		= null;
	/**
	 * Static, so it is built by the first editable instance that asks for it and then returned to
	 * all others.
	 */
	private static HashVector<String, List<String>>	propGrpsDescCache = null;
	/* ------------------------------------------------------------------------------------------------
	 */

	/**
	 * Constructor for create object from jrpt file
	 */
	public JetRptSubReport()
	{
		initProps();
		// Default size of 600 by 80 before conversion. initPrimProps applies the same converted
		// values to the width and height properties.
		this.iNWidth = convertSize(600);
		this.iNHeight = convertSize(80);
		setObjectType(DSTemplatible.SUB_REPORT);
		// Grows the count by four, the number of properties writePrim appends after the
		// superclass's own.
		primProSize += 4;
		// Mode 1 tells setEditable not to copy sNReport into the report property.
		creationMode = 1;
	}

	/**
	 * Constructor for create object from jresource
	 * @param	sNReport_	The file name of sub report
	 * @param	links			Vector contains subreport links
	 * @param	paramLinks		Vector contains parameter 
	 * @param	returnValues	Vector contains return value of sub report
	 */
	public JetRptSubReport(String sNReport_,Vector links,Vector paramLinks,Vector returnValues)
	{
		// Runs initProps and the default size and type setup before any children are added.
		this();		

		setData(sNReport_,links,paramLinks,returnValues);
		
		// Mode 2 makes setEditable copy the file name given here into the report property, which
		// does not exist yet at this point.
		creationMode = 2;

		// Makes "Subreport" the default style, and puts it first in the style list when it is
		// missing.
		style.setDefault("Subreport");
		if(style.getList() == null) {
			Vector stlList = new Vector();
			stlList.add("Subreport");
			style.setList(stlList);
		}
		else if(!style.getList().contains("Subreport"))
			style.getList().insertElementAt("Subreport",0);
		
	}

	/**
	 * Adds every element of each vector as a child, and skips a null vector. links and paramLinks
	 * are cast to JetRptSubLink and returnValues to JetRptSubReturnValue, so an element of another
	 * type throws ClassCastException.
	 */
	public void setData(String sNReport_,Vector links,Vector paramLinks,Vector returnValues)
	{
		sNReport = sNReport_;

		if (links != null)
			for (int i = 0; i < links.size(); i++)
				this.add((JetRptSubLink)links.elementAt(i));

		if (paramLinks != null)
			for (int i = 0; i < paramLinks.size(); i++)
				this.add((JetRptSubLink)paramLinks.elementAt(i));

		if (returnValues != null)
			for (int i = 0; i < returnValues.size(); i++)
				this.add((JetRptSubReturnValue)returnValues.elementAt(i));
	}

	/**
	 * On the first call this takes the superclass table and adds Report=8, SuppressEmpty=9 and
	 * Embedded=10. Later calls return that same table without rebuilding it.
	 */
	public Hashtable<String,Integer> getPrimProp()
	{
		if(!primPropsLoaded) {
			primPropsLoaded = true;
			primPropMap = super.getPrimProp();
			primPropMap.put("Report",new Integer(8));
			primPropMap.put("SuppressEmpty",new Integer(9));
			primPropMap.put("Embedded",new Integer(10));
		}
		return primPropMap;
	}

	public void setEditable() {
		super.setEditable();
		// The report, suppressEmpty and embedded property objects stay null until this point,
		// which is why toPrimitive checks embedded first.
		initPrimProps();
		if(creationMode == 2)
			report.set(sNReport);
	}

	/**
	 * Does nothing until setEditable has created the primitive property objects. Names not found
	 * in primPropIds go to the superclass.
	 */
	public void toPrimitive(String pName)
	{
		if(this.embedded != null) {
			boolean fd = false;
			String changby = null;
			int propID = 0;
			
			Integer temp = primPropIds.get(pName);
			if(temp==null) {
				super.toPrimitive(pName);
				return;
			}
			propID = temp.intValue();
			switch(propID) {
			case 8:
				sNReport = report.get();
				fd = true;
				break;
			case 9:
				bNSuppressEmpty = suppressEmpty.get();
				// A non-null change-by name means the value is decided at runtime. It is recorded
				// in the flags and registered through addPrimByF below. Report (case 8) never
				// takes a change-by.
				cFSuppressEmpty = (String)suppressEmpty.getRuntimeChangeBy();
				bFSuppressEmpty = (cFSuppressEmpty != null);
				if(bFSuppressEmpty)
					changby = cFSuppressEmpty;
				fd = true;
				break;
			case 10:
				bNEmbedded = embedded.get();
				cFEmbedded = (String)embedded.getRuntimeChangeBy();
				bFEmbedded = (cFEmbedded != null);
				if(bFEmbedded)
					changby = cFEmbedded;
				fd = true;
				break;
			}		
			if(changby != null)
				addPrimByF(changby,propID);
		}		
	}

	public void afterInit()
	{
		super.afterInit();
		// File.getName keeps only the last path component. For example, with "/" as the separator,
		// "dir/child" becomes "child", in both the property and the primitive field.
		File f = new File(sNReport);
		if(report != null)
		{
			report.set(f.getName());
		}
		sNReport = f.getName();
	}
	
	public Vector getAvlGroupFields() {
		return this.vAvlGroupFields.get();
	}
	
	public void setAvlGroupFields(Vector groupField) {
		// A null argument is replaced with an empty vector, so the property never holds null.
		this.vAvlGroupFields.set(groupField==null?new Vector(3):groupField);	
	}
	
	public void setParamListAuto(boolean PLA) {
		this.paramListAuto.set(PLA);
	}
	
	public void setImportParamValues(String ipv) {
		this.importParamValues.set(ipv);
	}
	
	/**
	 * Strips any directory part up to the last platform separator, passes the rest to
	 * Env.getFileName with mode 6, and falls back to "Subreport" when that gives null or an empty
	 * string.
	 */
	public String getInstancePrefix() {
		String rptName = "";
		rptName = sNReport;
		int idx = rptName.lastIndexOf(File.separator);
		if(idx > -1) {
			rptName = rptName.substring(idx+1);
		}
		rptName = Env.getFileName(rptName,6);
		if(rptName == null || rptName.length() == 0)
			rptName = "Subreport";
		return rptName;
	}
	
	/**
	 * Get prefix of this reportObject.
	 */
	public String getPrefix() {
		return JResource.getMessage("Subreport");
	}
	
	public String getReport(JRObjectResult dso) {
		return sNReport;
	}

	/**
	 * Without a change-by expression the stored value is returned. Otherwise dso evaluates the
	 * named expression and uses the stored value as its default.
	 */
	public boolean getSuppressEmpty(JRObjectResult dso) {
		if(!bFSuppressEmpty)
			return bNSuppressEmpty;
		return dso.getBoolean(cFSuppressEmpty,bNSuppressEmpty);
	}

	public boolean getEmbedded(JRObjectResult dso) {
		if(!bFEmbedded)
			return bNEmbedded;
		return dso.getBoolean(cFEmbedded,bNEmbedded);
	}
	
	/**
	 * Same as the one-argument form, but the expression is evaluated against the given record.
	 */
	public boolean getSuppressEmpty(JRObjectResult dso,Record rec) {
		if(!this.bFSuppressEmpty)
			return bNSuppressEmpty;
		return dso.getBoolean(cFSuppressEmpty,rec,bNSuppressEmpty);
	}

	public boolean getEmbedded(JRObjectResult dso,Record rec) {
		if(!bFEmbedded)
			return bNEmbedded;
		return dso.getBoolean(cFEmbedded,rec,bNEmbedded);
	}

	/**
	 * IDs 9 and 10 set the flags from a nonzero test, so a value of 2 gives true and 0 gives
	 * false. Any other name is passed to the superclass.
	 */
	public void setInt(String pName,int value,int version) {
		boolean found = false;
		int propID = 0;
		
		Integer temp = primPropIds.get(pName);
		if(temp != null)
			propID = temp.intValue();
		else {
			super.setInt(pName,value,version); 			
		}
		switch(propID) {
			case 9:
				this.bNSuppressEmpty = (value != 0);
				found = true;
				break;
			case 10:
				this.bNEmbedded = (value != 0);
				found = true;
				break;
		}
		if(!found)
			super.setInt(pName,value,version);
	}
		
	/**
	 * Only Report (ID 8) is handled here, and the value is stored unchanged as the file name.
	 */
	public void setPrimUnit(String pName,String value)
	{
		boolean found = false;
		int propID = 0;
		
		Integer temp = primPropIds.get(pName);
		if(temp != null)
			propID = temp.intValue();
		else {
			super.setPrimUnit(pName,value);  
		}
		
		switch(propID) {
			case 8:
				this.sNReport = value;
				found = true;
				break;
		}
		if(!found)
			super.setPrimUnit(pName,value);
	}
	
	/**
	 * For SuppressEmpty and Embedded this stores the expression name, sets the runtime flag and
	 * registers the property through addPrimByF. Report and unknown names go to the superclass.
	 */
	public void setChangeBy(String pName,String changeby) {
		boolean found = false;
		int propID = 0;
		
		Integer temp = primPropIds.get(pName);
		if(temp != null)
			propID = temp.intValue();
		else {
			super.setChangeBy(pName,changeby); 	
		}
		
		switch(propID) {
		case 9:
			this.bFSuppressEmpty = true;
			this.cFSuppressEmpty = changeby;
			found = true;
			break;
		case 10:
			this.bFEmbedded = true;
			this.cFEmbedded = changeby;
			found = true;
			break;
		}
		if(!found)
			super.setChangeBy(pName,changeby);
		else
			addPrimByF(changeby,propID);
	}
	
	/**
	 * Each name reuses its number from propNames, or takes the next free one. For example, if the
	 * superclass returns 12 and none of the names is known yet, Suppressed gets 12, Report 13,
	 * SuppressEmpty 14 and Embedded 15, and 16 is returned. The write order must stay as it is.
	 */
	public short writePrim(short propNameCount,HashVector<String,Short> propNames,DataOutput out,ImageProvider imgProvider) throws IOException {
		propNameCount = super.writePrim(propNameCount,propNames,out,imgProvider);
		Short propNum = propNames.get("Suppressed");
		if(propNum==null) {
			propNum = propNameCount;
			propNameCount++;
			propNames.put("Suppressed",propNum);
		}
		// The Suppressed fields are inherited, but their record is written here alongside the
		// subreport properties.
		WriterTool.writePrimBool(propNum,bFSuppressed,bNSuppressed,cFSuppressed,out);
		propNum = propNames.get("Report");
		if(propNum==null) {
			propNum = propNameCount;
			propNameCount++;
			propNames.put("Report",propNum);
		}
		// The report name is written with no change-by flag, because Report cannot be set at
		// runtime.
		WriterTool.writePrimString(propNum,false,sNReport,null,out);
		propNum = propNames.get("SuppressEmpty");
		if(propNum==null) {
			propNum = propNameCount;
			propNameCount++;
			propNames.put("SuppressEmpty",propNum);
		}
		WriterTool.writePrimBool(propNum,bFSuppressEmpty,bNSuppressEmpty,cFSuppressEmpty,out);
		propNum = propNames.get("Embedded");
		if(propNum==null) {
			propNum = propNameCount;
			propNameCount++;
			propNames.put("Embedded",propNum);
		}
		WriterTool.writePrimBool(propNum,bFEmbedded,bNEmbedded,cFEmbedded,out);
		return propNameCount;
	}

	public List<JetRptSubLinkContainer> getSubLinkContainers() {
		List<JetRptSubLinkContainer> result = new Vector<JetRptSubLinkContainer>();
		Vector children = this.getChildren();
		for(int i=0; i<children.size(); i++) {
			Object child = children.get(i);
			// The exact class comparison leaves out instances of subclasses. The two getters below
			// do the same.
			if(child.getClass()==JetRptSubLinkContainer.class) {
				result.add((JetRptSubLinkContainer)child);
			}
		}
		return result;
	}

	public List<JetRptParamLink> getParameterLinks() {
		List<JetRptParamLink> result = new Vector<JetRptParamLink>();
		Vector children = this.getChildren();
		for(int i=0; i<children.size(); i++) {
			Object child = children.get(i);
			if(child.getClass()==JetRptParamLink.class) {
				result.add((JetRptParamLink)child);
			}
		}
		return result;
	}

	public List<JetRptSubReturnValueContainer> getSubReturnValueContainers() {
		List<JetRptSubReturnValueContainer> result = new Vector<JetRptSubReturnValueContainer>();
		Vector children = this.getChildren();
		for(int i=0; i<children.size(); i++) {
			Object child = children.get(i);
			if(child.getClass()==JetRptSubReturnValueContainer.class) {
				result.add((JetRptSubReturnValueContainer)child);
			}
		}
		return result;
	}

	/**
	 * Built once under a class lock and cached statically. Superclass entries keep their indexes,
	 * and new names are numbered from the superclass map size in the order listed. For example,
	 * with 40 superclass entries, Embedded gets 40 and Postfix gets 58. Reordering these lines
	 * changes the indexes.
	 */
	public HashMap<String, Integer> getIndecialMap() {

		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.Embedded),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.AvlGrpFieldsMap),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.MaxPageNum),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.reportSet),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.Report),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.RecPerPage),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.OnNewSheet),
							index++);

					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.SRQueryName),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.SheetName),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.SubDisplayName),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.ParamListAuto),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.SRSourceName),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.ImportParamValues),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.View),
							index++);
				
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.SRSecurity),
							index++);
					
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.SuppressEmpty),
							index++);
					
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AvlGroupFields), index++);
					
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Cache),
							index++);
					
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Postfix),
							index++);
					
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Initialize properties for JetRptObject.
	 */
	private void initProps() {
		// Creates the non-primitive property objects, each bound to this object under its
		// definition name.
		reportSet = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.reportSet));
		view = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.View));
		subDispName = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.SubDisplayName));
		onNewSheet = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.OnNewSheet),false);
		sheetName = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.SheetName));
		paramListAuto = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.ParamListAuto),true);
		security = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.SRSecurity));
		sourceName = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.SRSourceName));
		queryName = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.SRQueryName));
		
		vAvlGroupFields = new JetVector(this,PropertyNames.getDefinitionName(PropertyNames.AvlGroupFields));
		vAvlGrpFldsMap = new JetMappingTable(this,PropertyNames.getDefinitionName(PropertyNames.AvlGrpFieldsMap));
		// The field is declared as a JetString but holds a JetURLCommand.
		importParamValues = new JetURLCommand(this,PropertyNames.getDefinitionName(PropertyNames.ImportParamValues));
		
		cache = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.Cache),true);
		
		// Both page limits start at -1.
		recordsPerPage = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.RecPerPage),-1);
		maxPageNumber = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.MaxPageNum),-1);
		
		// Query name, source name and security can't be changed by other objects and get edit flag
		// 0. The report property gets flag 1 in initPrimProps.
		queryName.setCanChangeByOthers(false);
		queryName.setEditFlag(0);
		sourceName.setCanChangeByOthers(false);
		sourceName.setEditFlag(0);
		security.setCanChangeByOthers(false);
		security.setEditFlag(0);

		anchor.set(true);
		style.setDefault("Subreport");
		if(style.getList() == null) {
			Vector<String> stlList = new Vector<String>();
			stlList.add("Subreport");
			style.setList(stlList);
		}
		else if(!style.getList().contains("Subreport"))
			style.getList().insertElementAt("Subreport",0);
		
		cache.setCanChangeByOthers(false);
		
		// Enumeration with list ID 118, which starts at the first entry of the subreport postfix
		// names.
		postfix = new JetEnumeration(this, PropertyNames
				.getDefinitionName(PropertyNames.Postfix),
				118);
		postfix.set(EnumerationConstant.SUBREPORT_POSTFIX_NAMES[0]);
	}

	/**
	 * Initialize primitive properties for JetRptObject.
	 */
	private void initPrimProps() {
		// Runs only from setEditable. Its defaults match bNSuppressEmpty and bNEmbedded.
		report = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.Report));
		suppressEmpty = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.SuppressEmpty),true);
		embedded = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.Embedded),false);
		report.setEditFlag(1);
		// Resets the size properties to the same defaults the constructor gives iNWidth and
		// iNHeight.
		width.setUnitValue(this.convertSize(600));
		height.setUnitValue(this.convertSize(80));
		// Marks the inherited suppressed property as not transient.
		suppressed.setTransient(false);
	}

	/**
	 * Returns null when the object is not editable. Otherwise the first call builds the groups
	 * from the superclass description, and every later call returns the cached static result.
	 */
	public HashVector<String, List<String>> getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector<String, List<String>>();
			}

			String grpName = "Others"; //$NON-NLS-1$
			// Relies on the superclass description already holding the Others, Excel and
			// Accessibility groups, because their lists are used without a null check. TOC is the
			// only group created here.
			List<String> items = propGrpsDescCache.get(grpName);

			items.add(PropertyNames
					.getDefinitionName(PropertyNames.SuppressEmpty));
			items
					.add(PropertyNames
							.getDefinitionName(PropertyNames.Embedded));
			items
					.add(PropertyNames
							.getDefinitionName(PropertyNames.RecPerPage));
			items
					.add(PropertyNames
							.getDefinitionName(PropertyNames.MaxPageNum));
			items.add(PropertyNames
					.getDefinitionName(PropertyNames.SRSourceName));
			items.add(PropertyNames.getDefinitionName(PropertyNames.SRQueryName));
			items.add(PropertyNames.getDefinitionName(PropertyNames.SRSecurity));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Cache));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
			
			grpName = "Excel";
			items = propGrpsDescCache.get(grpName);
			items.add(PropertyNames.getDefinitionName(PropertyNames.OnNewSheet));
			items.add(PropertyNames.getDefinitionName(PropertyNames.SheetName));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Postfix));
			
			grpName = "TOC";
			items = new Vector<String>();
			propGrpsDescCache.put(grpName, items);
			items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
			items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
			
			grpName = "Accessibility";
			items = propGrpsDescCache.get(grpName);
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
			propGrpsDescCache.remove(grpName);
			propGrpsDescCache.put(grpName, items);
			
			return propGrpsDescCache;
		}
		return null;
	}
}
