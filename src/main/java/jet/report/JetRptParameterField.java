/*
 * Defines a report field that shows a parameter's value, adding three primitive properties to the
 * base field: SuppressedIfNull, Parameter and DisplayNull. setEditable builds the editable
 * property objects, and toPrimitive copies them into the plain fields. Those plain fields hold a
 * static value (sN/bN) and, where set, a change-by name (cF) with a flag (bF). The
 * getSuppressedIfNull and getDisplayNull getters return the static value unless the flag is set;
 * when it is, they evaluate the change-by through the JRObjectResult. setInt, setPrimUnit and
 * setChangeBy fill the same plain fields when loading, and writePrim writes them out after the
 * superclass's properties. Static caches hold the property index map and the property group
 * layout, and every instance shares them.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.DataEntryImpl;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.icontrols.DataEntry;
import jet.icontrols.QueryInfo;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * Note: This class is used to hold the definition of a parameter
 * 
 */
public class JetRptParameterField extends JetRptField {
    /**
     * suppressedIfNull, param and displayNull stay null until setEditable runs initDisplayProps,
     * which is why toPrimitive checks displayNull before reading any of them.
     */
    public JetBoolean suppressedIfNull; 
	public JetColumnName param;
	public JetString displayNull;
	 
    /**
     * Each sN/bN field is the static value, each cF field is the change-by name, and each bF flag
     * tells the getters whether to evaluate that change-by instead of using the static value.
     */
    public String sNDisplayNull = "";
    public String cFDisplayNull;
    public boolean bFDisplayNull=false;
    
    public boolean bNSuppressedIfNull = false;
    public boolean bFSuppressedIfNull = false;
    public String cFSuppressedIfNull;
    
    /**
     * Holds the parameter name; setPrimUnit stores it upper-cased.
     */
    public String sNParameter = "";      
  
	public int iParamEdType;
	public int iParamEdFlag;
	
	private boolean primPropLoaded = false;
	private Hashtable<String,Integer> primPropMap = new Hashtable<String,Integer>();
	/**
	 * Maps primitive property names to the numeric IDs used by the switches below; the IDs match
	 * the ones getPrimProp adds.
	 */
	private static Hashtable<String,Integer> propIdMap = new Hashtable<String,Integer>();
	
	static{
		propIdMap.put ("SuppressedIfNull", 32); //for prim
		propIdMap.put ("Parameter", 43); //for prim
		propIdMap.put ("DisplayNull", 44); //for prim
	}
	
    public JetRptParameterField() {
		setObjectType(DSTemplatible.PARAMETERFIELD); 
 		 
		this.initDataProps();
		
		// Raises primProSize by two; writePrim writes two entries beyond the superclass's,
		// Parameter and DisplayNull.
		this.primProSize += 2;

		// These values are the same editor type and flag that initDisplayProps sets on param.
		iParamEdType = JetColumnName.PARAMCOL_EDITOR;  //col in para
		iParamEdFlag = 2;
		
		sNDisplayNull = "";
	}
	
	/**
	 * Pairs the data set's query info with the display name; the query info is null when the field
	 * has no data set.
	 */
	public final DataEntry getReferedEntityInfo(){
		QueryInfo qInfo = null; 
		DataSet ds = getDataSet();
		if (ds != null) {			
			qInfo = ds.getQueryInfo();
		}
 		return new DataEntryImpl(qInfo, getDspFldName());
	}
	
 	/*
	 *  Override super-class's method
	 */
	public Hashtable<String,Integer> getPrimProp(){
		// On the first call this adds the three entries to the map that super returns and keeps
		// that map; later calls return it unchanged.
		if(!primPropLoaded){
			primPropLoaded = true;
			primPropMap = super.getPrimProp();		
			
			primPropMap.put ("SuppressedIfNull", 32); //for prim
			primPropMap.put ("Parameter", 43); //for prim
			primPropMap.put ("DisplayNull", 44); //for prim
		}
		return primPropMap;
	}
		
	public void setEditable(){ 
		super.setEditable();	
	    this.initDisplayProps();
	}  
  	 
	/**
	 * @see jet.report.JetRptField#toPrimitive(java.lang.String)
	 */
	public void toPrimitive(String name) {
 		// Runs only once the editable properties exist; names missing from propIdMap go to the
 		// superclass. SuppressedIfNull and DisplayNull copy both the value and any change-by,
 		// while Parameter passes its own name to addPrimByF.
 		if (displayNull != null) {	
 			String changby = null;
 			int propID = 0;
			Integer temp = propIdMap.get(name);
			if (temp == null){
				super.toPrimitive(name);
				return;
			}
			propID = temp.intValue();					
			
			switch(propID){					
				case 32: //"SuppressedIfNull":
					this.bNSuppressedIfNull = suppressedIfNull.get();
					this.cFSuppressedIfNull = (String)suppressedIfNull.getRuntimeChangeBy();
					this.bFSuppressedIfNull = (this.cFSuppressedIfNull != null);
					if (bFSuppressedIfNull){
					  	changby = this.cFSuppressedIfNull;
					  } 
					break;
					
				case 43: //"Parameter":
					this.sNParameter = this.param.get();
					addPrimByF(sNParameter, 43);
					break;
					
				case 44: //"DisplayNull":
					this.sNDisplayNull = this.displayNull.get();
					this.cFDisplayNull = (String)displayNull.getRuntimeChangeBy();
					this.bFDisplayNull = (this.cFDisplayNull != null);
					if (bFDisplayNull){
				  	  changby = this.cFDisplayNull;
				  	} 
					break;
	
				default:
					break;
 			}
 			// changby is non-null only for SuppressedIfNull or DisplayNull with a change-by, which
 			// it then registers under that property's ID.
 			if (changby != null)
		 	  addPrimByF(changby, propID);
		}
	}	 
	
	/**
	 * @see jet.report.JetRptField#getInstancePrefix()
	 */
	public String getInstancePrefix(){
		// The instance prefix is the display field name
		String fld = this.getDspFldName();
		if (fld == null || fld.length() == 0){ // without a display field name, use ParameterField as default
			 fld = "ParameterField";
		}
		return fld;
	}
	
	public String getDspFldName(){
		String str = null;
		if (param != null){
			str = param.getDispName();
		}
		// Falls back to sNParameter when param is null or its display name is null or blank, for
		// example before setEditable has run.
		if (str == null || str.trim().isEmpty()){
			str = sNParameter;
		}
		return str;
	}
	
	/**
	 * @see jet.report.JetRptField#getPrefix()
	 */
	public String getPrefix(){
		return JResource.getMessage("ParameterField"); //$NON-NLS-1$
	}
	
	public String getParameter(JRObjectResult dso){
		return sNParameter; 
	}
	
	public boolean getSuppressedIfNull(JRObjectResult dso){

		// With a change-by, dso evaluates it, and the static value serves as the default.
		if(!this.bFSuppressedIfNull)
			return bNSuppressedIfNull;
		else
			return dso.getBoolean(cFSuppressedIfNull,bNSuppressedIfNull);
		
	}
	/**
	 * Same as the version above, but it evaluates against the given record.
	 */
	public boolean getSuppressedIfNull(JRObjectResult dso,Record rec){
		
		if(!this.bFSuppressedIfNull)
			return bNSuppressedIfNull;
		else
		    return dso.getBoolean(cFSuppressedIfNull,rec,bNSuppressedIfNull);
		
	}
	public String getDisplayNull(JRObjectResult dso){
		
		if(!this.bFDisplayNull)
			return sNDisplayNull;
		else
			return dso.getString(cFDisplayNull,sNDisplayNull);
		
	}
	public String getDisplayNull(JRObjectResult dso,Record rec){
		
		if(!this.bFDisplayNull)
			return sNDisplayNull;
		else
    	    return dso.getString(cFDisplayNull,rec,sNDisplayNull);
		
	}
	
	public void setInt(String name, int value, int version){
		// Only SuppressedIfNull is handled here, and any nonzero value means true, so 2 gives true
		// and 0 gives false.
		boolean fd = false;
		Integer temp = propIdMap.get(name);
		if (temp != null) {			
			switch(propIdMap.get(name).intValue()){
				case 32: //"SuppressedIfNull":
					this.bNSuppressedIfNull = (value != 0);
					fd = true;
					break;
				default:
					break;
			}
		}else if (!fd)
			super.setInt(name, value, version);
	}
		 
	public void setPrimUnit(String name, String value){
		boolean fd = false;
		Integer temp = propIdMap.get(name);
		if (temp != null) {	
			switch(temp.intValue()){
				case 43: //"Parameter":
					// Stores the name upper-cased but registers the value as given, so "p_Year" is
					// kept as "P_YEAR" while addPrimByF receives "p_Year".
					this.sNParameter = value.toUpperCase();
					addPrimByF(value, 43);
					fd = true;
					break;
				case 44: //"DisplayNull":
					this.sNDisplayNull = value;
					fd = true;
					break;
 				default:
					break;
			}
		}else if (!fd)
			super.setPrimUnit(name,value);
	}
	
	/**
	 * Records the change-by name and sets its flag, so later getter calls evaluate it through the
	 * JRObjectResult.
	 */
	public void setChangeBy(String name, String changby){
		boolean fd = false;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null) {
			propID = temp.intValue();
			switch(propID){		
				case 32: //"SuppressedIfNull":
					this.bFSuppressedIfNull = true;
					this.cFSuppressedIfNull = changby;
					fd = true;
					break;
					
				case 44: //"DisplayNull":
					this.bFDisplayNull = true;
					this.cFDisplayNull = changby;
					fd = true;
					break;
					
				default:
					break;
			}
		}else if (!fd)
			super.setChangeBy(name, changby);
		// Runs for every name; when the name is not in propIdMap, propID is still 0.
		addPrimByF(changby, propID);
		
	}
	
	//	 Write primitive string + primitive value
	public short writePrim(short propNameCount, HashVector<String,Short> propNames, 
		DataOutput out, ImageProvider imgProvider)
		throws IOException {
			
		// The superclass writes first and returns the next free name number. A name gets a number
		// from the shared propNames table only the first time it appears; with 10 returned and
		// Parameter absent, Parameter becomes 10 and the count becomes 11.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
		 		
 		Short propNum = propNames.get("Parameter");
        if (propNum == null) { 
			propNum = Short.valueOf(propNameCount++);
            propNames.put("Parameter", propNum); //propNum --- key; string unique value --- value			
        }	
        // Parameter is written with no change-by flag or name, unlike DisplayNull below.
        WriterTool.writePrimString(propNum, false, sNParameter, null, out);
        
        propNum = propNames.get("DisplayNull");
        if (propNum == null) { 
    			propNum = Short.valueOf(propNameCount++);
                propNames.put("DisplayNull", propNum);  //propNum --- key; string unique value --- value			
            }	
        WriterTool.writePrimString(propNum, bFDisplayNull, sNDisplayNull, cFDisplayNull, out);
            		      	 
		return propNameCount;		
	}
	
	private static HashMap<String, Integer> indexCache = null;	
	/**
	 * Built once under a lock and shared by all instances; the new indices continue after the
	 * superclass's, so with 50 superclass entries DataSource gets 50 and DisplayNull gets 56.
	 */
	public HashMap<String, Integer> getIndecialMap(){
		if (indexCache == null) {
	   		synchronized (getClass()){
	   			if (indexCache == null){
	   				HashMap<String, Integer> tempIdx = new HashMap<String,Integer>();
	   				
	   				HashMap<String, Integer> supers = super.getIndecialMap();
	   				tempIdx.putAll(supers);
	   				int index = supers.size();

	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DataSource), index++);
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLParameter), index++);
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile), index++);
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ValueDelimiter), index++);
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull), index++);
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Parameter), index++);
	   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DisplayNull), index++);
	   				indexCache = tempIdx;
	   			}
	   		}
		}
		
   		return indexCache;
   	}

	/**
	 * Init field that are editable/
	 */
	public JetRptDataSourceProperty dataSource;
	public JetBLColumnName blParam;
	public JetString dataMappingFile;
	public JetString valueDelimiter;
	/**
	 * Called from the constructor, so these properties exist before setEditable.
	 */
	private void initDataProps() {
		dataSource = new JetRptDataSourceProperty(this, PropertyNames.getDefinitionName(PropertyNames.DataSource));
		blParam = new JetBLColumnName(this, PropertyNames.getDefinitionName(PropertyNames.BLParameter));
		dataMappingFile = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));

		dataSource.setTransient(true);
		
		style.setDefault("ParameterField");
		{
			// Makes sure "ParameterField" is among the style choices, putting it first when it is
			// missing from an existing list.
			if(style.getList() == null){
				Vector<String> stlList = new Vector<String>();
				stlList.add("ParameterField");
				style.setList(stlList);
			}else if(!style.getList().contains("ParameterField")){
				style.getList().insertElementAt("ParameterField", 0);
			}
		}
		
		// The data mapping file takes no change-by and uses a combo box editor.
		dataMappingFile.enableAllChangeBys(false);
		dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
	
		this.valueDelimiter = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ValueDelimiter), " LF");
	}
	/**
	 * Init field that are editable/
	 */
	private void initDisplayProps() {
		// Called from setEditable after the superclass's setEditable.
		suppressedIfNull = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull), false);
	       
		param = new JetColumnName(this, PropertyNames.getDefinitionName(PropertyNames.Parameter));
		displayNull = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
		
		suppressedIfNull.setTransient(true);
		
		param.setEditorType(JetColumnName.PARAMCOL_EDITOR);
		param.setEditFlag(2);

		// Starts as the empty string, matching sNDisplayNull's initial value.
		displayNull.set("");
	}

	public int[] getCanUsedRenderTypes() {
		return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
	}
	private static HashVector<String,List<String>> propGrpsCache = null;
	@Override
	public HashVector<String, List<String>> getPropGrpsDescDirectly() {
		// Only editable instances get groups. The first call copies the superclass's groups and
		// adjusts them into a static cache, and later calls from any instance return that same
		// object.
		if(this.bEditable){
			if(propGrpsCache != null){
				return propGrpsCache;
			}
			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if (propGrpsCache == null) {
				propGrpsCache = new HashVector<String,List<String>>();
			}
			String grpName;
			List<String> items;
			
			grpName = "Others";
			items = propGrpsCache.get(grpName);			
			// Assumes the superclass groups include "Others"; the five parameter-related
			// properties are appended to it.
			items.add(PropertyNames.getDefinitionName(PropertyNames.Parameter));
			items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull));
			items.add(PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
			items.add(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ValueDelimiter));
			
			// Puts a two-item TOC group in place of any existing one.
			grpName = "TOC";			
			items = new Vector<String>(2);
			items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
			items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
			propGrpsCache.put(grpName, items);
			
			grpName = "Accessibility";
			items=propGrpsCache.get(grpName);
			// The two Accessibility entries are dropped, then the group is removed and put back.
			items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
			items.remove(PropertyNames.getDefinitionName(PropertyNames.LongDesc));			
			propGrpsCache.remove(grpName);
			propGrpsCache.put(grpName, items);
			return  propGrpsCache;
		}
		// Returns null when the field is not editable.
		return null;
	}
}
