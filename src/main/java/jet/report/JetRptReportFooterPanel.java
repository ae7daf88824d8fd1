/*
 * A report footer panel with one extra property, ToBottom. The JetBoolean toBottom exists only
 * after setEditable and holds the editable value. bNToBottom, bFToBottom and cFToBottom hold the
 * plain value, whether a change-by name is set, and that name. toPrimitive copies the property
 * into those fields, while setInt and setChangeBy fill them directly. getToBottom and writePrim
 * then read only the fields. getIndecialMap and getPropGrpsDesc add ToBottom to the property index
 * and sheet, and their results are cached statically.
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
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptReportFooterPanel extends JetRptFooterPanel {
	public JetBoolean toBottom;
	public boolean bNToBottom = false;
	public boolean bFToBottom = false;
	public String cFToBottom;
	private boolean primInitialized = false;
	private Hashtable<String, Integer> primProp = new Hashtable<String, Integer>();
	/**
	 * Maps the name "ToBottom" to id 102. toPrimitive, setInt and setChangeBy use it to tell this
	 * property from inherited ones.
	 */
	private static Hashtable<String, Integer> primPropIds = new Hashtable<String, Integer>();
	static {
		primPropIds.put("ToBottom", 102);
	}
	public JetRptReportFooterPanel(){
		// Counts the ToBottom primitive in the inherited primProSize.
		primProSize++;
		setObjectType(DSTemplatible.REPORT_FOOTER_PANEL);	
	    style.setDefault("ReportFooterPanel");
	    
		// Makes sure the style list contains "ReportFooterPanel". A new one-item list is created
		// when there is none, and otherwise the name is inserted at position 0 if it is missing.
		if(style.getList() == null)
		{
			Vector<String> stlList = new Vector<String>();
			stlList.add("ReportFooterPanel");
			style.setList(stlList);
		}
		else if(!style.getList().contains("ReportFooterPanel"))
		{
			style.getList().insertElementAt("ReportFooterPanel", 0);
		}
	}
	@Override
	public Hashtable<String, Integer> getPrimProp(){
		// On the first call, the superclass table is taken and ToBottom→102 is added to it. Later
		// calls on this instance return the same table.
		if(!primInitialized)
		{
			primInitialized = true;
			primProp = super.getPrimProp();
			primProp.put("ToBottom", 102);
		}
		return primProp;
	}
	@Override
	public void setEditable(){
		super.setEditable();
		// toBottom is created only here, so toPrimitive returns early on a panel that has never
		// been made editable.
		initToBottom();
	}
	@Override
	public void toPrimitive(String name){
		if(toBottom == null) 
			return;
		String changby = null;
		int propID = 0;
		Integer temp = primPropIds.get(name);
		// Names other than ToBottom are handled only by the superclass.
		if(temp == null)
		{
			super.toPrimitive(name);
			return;
		}
		propID = temp;
		switch(propID)
		{
		case 102:
			// For example, a runtime change-by of "f1" sets bFToBottom to true, stores "f1" and
			// registers it through addPrimByF with id 102. A null change-by leaves only the plain
			// value.
			bNToBottom = toBottom.get();
			cFToBottom = (String)toBottom.getRuntimeChangeBy();
			bFToBottom = cFToBottom != null;
			if(bFToBottom)
				changby = cFToBottom;
			break;
		default:
			break;
		}
		if(changby != null)
			addPrimByF(changby, propID);
	}
	@Override
	public String getInstancePrefix(){
		return "ReportFooterPanel";
	}
	@Override
	public String getPrefix() {
		return JResource.getMessage("ReportFooterPanel");
	}
	@Override
	public boolean getToBottom(JRObjectResult dso){
		// Without a change-by name, the plain value is returned. Otherwise dso is asked for the
		// boolean under cFToBottom, with the plain value as the default.
		if(!this.bFToBottom)
			return this.bNToBottom;
		return dso.getBoolean(this.cFToBottom, this.bNToBottom);
	}
	/**
	 * This works like the overload above, but the change-by name is evaluated against the given
	 * record.
	 */
	public boolean getToBottom(JRObjectResult dso, Record rec){
		if(!this.bFToBottom)
			return this.bNToBottom;
		return dso.getBoolean(this.cFToBottom, rec, this.bNToBottom);
	}
	@Override
	public void setInt(String name, int value, int version){
		boolean found = false;
		int propID = 0;
		Integer temp = primPropIds.get(name);
		if(temp != null)
			propID = temp.intValue();
		else
			super.setInt(name, value, version);
		switch(propID)
		{
		case 102:
			// Any non-zero value means true, so 1 gives true and 0 gives false.
			bNToBottom = value != 0;
			found = true;
			break;
		default:
			break;
		}
		if(!found)
			super.setInt(name, value, version);
	}
	@Override
	public void setChangeBy(String name, String changeby){
		boolean found = false;
		int propID = 0;
		Integer temp = primPropIds.get(name);
		if(temp != null)
			propID = temp.intValue();
		else 
			super.setChangeBy(name, changeby);
		switch(propID)
		{
		case 102:
			// Setting a change-by name also turns on bFToBottom and registers the name through
			// addPrimByF.
			bFToBottom = true;
			cFToBottom = changeby;
			found = true;
			break;
		default:
			break;
		}
		if(!found)
			super.setChangeBy(name, changeby);
		else
			addPrimByF(changeby, propID);
	}
	@Override
	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException{
		// The superclass writes its primitives first and returns the shared name counter. If that
		// counter is 12 and "ToBottom" has no number yet, ToBottom gets 12 and 13 is returned.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
		Short propNum = propNames.get("ToBottom");
		if(propNum == null)
		{
			propNum = propNameCount++;
			propNames.put("ToBottom", propNum);
		}
		// ToBottom is written as a boolean primitive carrying the change-by flag, the plain value
		// and the change-by name.
		WriterTool.writePrimBool(propNum.shortValue(), bFToBottom, bNToBottom, cFToBottom, out);
		return propNameCount;
	}
	private static HashMap<String, Integer> indexMap = null;
	@Override
	public HashMap<String, Integer> getIndecialMap(){
		if (indexMap == null) {
			synchronized (this.getClass()) {
		  		if (indexMap == null) {
		  			HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
		  			HashMap<String, Integer> supers = super.getIndecialMap();
		  			tempIdx.putAll(supers);
		  			int index = supers.size();
		  			
					// ToBottom takes the first index after the inherited ones.
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ToBottom), index++);
					
					indexMap = tempIdx;
		  		}
			}
		}
		return indexMap;
	}
	private void initToBottom(){
		// ToBottom defaults to false.
		toBottom = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ToBottom), false);
	}
	private static HashVector<String, List<String>> propGrpsDescCache = null;
	@Override
	public HashVector<String, List<String>> getPropGrpsDesc(){
		// Unlike the other layout builders, this one builds from scratch instead of from the
		// superclass groups, and it does not check bEditable. It yields Geometry (Width, Height),
		// Color (Background) and Others (17 items ending with ToBottom).
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}
		String grpName;
		List<String> items;
		HashVector<String, List<String>> temp = new HashVector<String, List<String>>(3);
		grpName = "Geometry";
		temp.put(grpName, items = new ArrayList<String>(2));
		
		items.add(PropertyNames.getDefinitionName(PropertyNames.Width));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Height));
		grpName = "Color";
		temp.put(grpName, items = new ArrayList<String>(1));

		items.add(PropertyNames.getDefinitionName(PropertyNames.Background));				
		grpName = "Others";
		temp.put(grpName, items = new ArrayList<String>(17));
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
		items.add(PropertyNames.getDefinitionName(PropertyNames.OnNewPage));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Underlay));
		items.add(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage));
		items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressBlankSection));
		items.add(PropertyNames.getDefinitionName(PropertyNames.FillWholePage));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ShowBottomLine));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ToBottom));
		propGrpsDescCache = temp;
		return propGrpsDescCache;
	}
	/**
	 * This is intended for subclasses. It starts from the superclass groups rather than this
	 * class's fixed layout, removes MergeToNextPanel from Others and adds ToBottom. It returns
	 * null when the panel is not editable, and it is not cached, so every call builds a new
	 * layout.
	 */
	protected final HashVector<String, List<String>> copyPropGrpsDescForSubClass(){
		if (!bEditable) {
			return null;
		}
		HashVector<String, List<String>> retDesc = null;
		retDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (retDesc == null) {
			retDesc = new HashVector<String, List<String>>();
		}
		String grpName;
		List<String> items;
		grpName = "Others";
	    items = retDesc.get(grpName);
		items.remove(PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ToBottom));
		return retDesc;
	}
}
