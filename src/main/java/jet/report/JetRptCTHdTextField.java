/*
 * Describes a crosstab header text field that defaults to the text "Total" and adds the IsXHeader,
 * Depth and SuppressAggreate properties to the inherited text field properties, along with the
 * accessibility properties Scope, Abbr, Headers and Axis. Property objects are mirrored into
 * primitive fields (bNIsXHeader, iNDepth, bNSuppressAggreate) by toPrimitive or setInt, and
 * writePrim serializes those fields. The header property objects exist only after setEditable runs
 * initHeaderProperties; the constructor sets only the primitive defaults. For the editor,
 * getPropGrpsDesc takes the superclass property groups, reshapes them for this field and then
 * trims them for the active renderer.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptCTHdTextField extends JetRptTextField
{
	public jet.controls.JetBoolean isXheader;
	public jet.controls.JetNumber  depth;
	public JetBoolean suppressAggreate;

	/**
	 * Primitive copies of the header property values, read by the getters and written out by
	 * writePrim.
	 */
	public boolean bNIsXHeader = false;
	public int iNDepth;
	public boolean bNSuppressAggreate = false;

	/**
	 * When true, SuppressAggreate is driven by the formula named in cFSuppressAggreate, and
	 * getSuppressAggreate evaluates that name instead of returning bNSuppressAggreate.
	 */
	public boolean bFSuppressAggreate = true;

	/**
	 * Edit flags for the three header properties; the constructor uses the same values (0, 0, 1)
	 * that initHeaderProperties later passes to setEditFlag.
	 */
	public int iIsXHEdFlag;
	public int iDepthEdFlag;
	public int iSuppAggEdFlag;

	public String cFSuppressAggreate;

	/**
	 * Set on the first call of getPrimProp so that later calls return the same extended table.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable<String, Integer> primProps = new Hashtable<String, Integer>();
	/**
	 * Maps the three header property names to the ids 48, 49 and 50 used by toPrimitive, setInt
	 * and setChangeBy; names not in it go to the superclass.
	 */
	private static Hashtable<String, Integer> propIds = new Hashtable<String, Integer>();
	static
	{
		propIds.put("IsXHeader", 48);
		propIds.put("Depth", 49);
		propIds.put("SuppressAggreate", 50);
	}
	public JetStringList scope;
	public JetString abbr;
	public JetString headers;
	public JetString axis;
	/**
	 * Built once per class by getIndecialMap and then reused by every instance.
	 */
	private static HashMap<String, Integer> indecialMap = null;
	/**
	 * Cached by getPropGrpsDescDirectly on the first editable call and shared by all instances.
	 */
	private static HashVector<String,List<String>> propGrps = null;

	public JetRptCTHdTextField()
	{
		initTextProperties();
		// Counts the three primitive header properties added on top of the superclass's.
		primProSize += 3;
		sNText =  "Total";
		iNAlignment = 1;
		bNAutoFit = false;
		iIsXHEdFlag = 0;	
		iDepthEdFlag = 0;
		iSuppAggEdFlag = 1;

		setObjectType(DSTemplatible.JETRPTCTFIELD);
		
		// Every property created so far is locked against changes by BL; setEditable repeats this
		// for the header properties it creates later.
		disableBLChanges();
	}
	private void disableBLChanges()
	{
		Iterator<JetProperty> it = getProperties().values().iterator();
		while(it.hasNext())
		{
			JetProperty prop = it.next();
			prop.setCanChangeByBL(false);
		}
	}

	public Hashtable<String, Integer> getPrimProp()
	{
		// The three header ids are added to the table from super.getPrimProp on the first call
		// only.
		if (primPropsLoaded == false)
		{
			primPropsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("IsXHeader", 48);
			primProps.put("Depth", 49);
			primProps.put("SuppressAggreate", 50);
		}

		return primProps;
	}

	public void setEditable()
	{
		super.setEditable();
		// Header properties are created only here, so toPrimitive depends on setEditable having
		// run. The BL lock is reapplied to cover the new properties, and SuppressAggreate alone is
		// then reopened to changes by others.
		initHeaderProperties();
		disableBLChanges();
		this.suppressAggreate.setCanChangeByOthers(true);
	}

	public void toPrimitive(String name)
	{
		// Until setEditable creates the header properties, no name is handled here, not even one
		// that belongs to the superclass.
		if (suppressAggreate != null)
		{
			String changby = null;
			int propID = 0;
			Integer temp = propIds.get(name);
			if (temp == null)
			{
				super.toPrimitive(name);
				return;
			}
			propID = temp.intValue();

			switch (propID)
			{
				case 48:
					bNIsXHeader = isXheader.get();
					break;
				case 49:
					iNDepth = depth.get();
					break;
				case 50:
					bNSuppressAggreate = suppressAggreate.get();
					// A runtime change-by value makes SuppressAggreate formula driven; the name is
					// stored here and registered through addPrimByF after the switch.
					cFSuppressAggreate = (String) suppressAggreate.getRuntimeChangeBy();
					bFSuppressAggreate = (cFSuppressAggreate != null);
					if (bFSuppressAggreate)
						changby = cFSuppressAggreate;
					break;
			}

			if (changby != null)
				addPrimByF(changby, propID);
		}
	}

	public String getInstancePrefix()
	{
		return "CTTextField";
	}

	public String getPrefix()
	{
		return JResource.getMessage("CTTextField");
	}

	public boolean getIsXHeader(JRObjectResult dso)
	{
		return bNIsXHeader;
	}

	public int getDepth(JRObjectResult dso)
	{
		return iNDepth;
	}

	public boolean getSuppressAggreate(JRObjectResult dso)
	{
		// Without a formula the stored value is returned; otherwise the formula named in
		// cFSuppressAggreate is evaluated on dso, with the stored value as the fallback default.
		if (bFSuppressAggreate == false)
			return bNSuppressAggreate;
		else
			return dso.getBoolean(cFSuppressAggreate, bNSuppressAggreate);
	}
	
	/**
	 * Same as the single-argument form, but the formula is evaluated against the given record.
	 */
	public boolean getSuppressAggreate(JRObjectResult dso,Record rec)
	{
		if (bFSuppressAggreate == false)
			return bNSuppressAggreate;
		else
			return dso.getBoolean(cFSuppressAggreate, rec, bNSuppressAggreate);
	}
	
	public void setInt(String name, int value, int version)
	{
		boolean fd = false;
		int propID = 0;
		Integer temp = propIds.get(name);
		if (temp != null)
			propID = temp.intValue();
		else
			super.setInt(name, value, version);
			
		// Header ids set their primitive field; for the two booleans any nonzero int means true,
		// so 2 gives true and 0 gives false.
		switch (propID)
		{
			case 48:
				bNIsXHeader = value != 0;				
				fd = true;
				break;
			case 49:
				iNDepth = value;				
				fd = true;
				break;
			case 50:
				bNSuppressAggreate = (value != 0);				
				fd = true;
				break;
		}

		if (fd == false)
			super.setInt(name, value, version);
	}

	public void setChangeBy(String name, String changby)
	{
		boolean fd = false;
		int propID = 0;
		Integer temp = propIds.get(name);
		if (temp != null)
			propID = temp.intValue();
		else
			super.setChangeBy(name,changby);		

		// Only SuppressAggreate accepts a formula here; it sets the flag and the name and
		// registers the field through addPrimByF, as toPrimitive does.
		switch (propID)
		{
			case 50:
				bFSuppressAggreate = true;
				cFSuppressAggreate = changby;
				fd = true;
				break;
		}

		if (fd == false)
			super.setChangeBy(name,changby);
		else
			addPrimByF(changby, propID);
	}

	/**
	 * propNames is shared across writers: each name gets the next free short id the first time it
	 * is seen, and the updated count is returned for the next writer. For example, if
	 * super.writePrim returns 10 and none of the three names is known yet, IsXHeader, Depth and
	 * SuppressAggreate get 10, 11 and 12, and 13 is returned.
	 */
	public short writePrim(short propNameCount, HashVector<String,Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException
	{
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);

		Short propNum;

		propNum = propNames.get("IsXHeader");
		if (propNum == null)
		{
			propNum = propNameCount;
			propNames.put("IsXHeader", propNum);
			propNameCount++;
		}
		WriterTool.writePrimBool(propNum, false, bNIsXHeader,null, out);

		propNum = propNames.get("Depth");
		if (propNum == null)
		{
			propNum = propNameCount;
			propNames.put("Depth", propNum);
			propNameCount++;
		}
		WriterTool.writePrimUnit(propNum, false, iNDepth, null, out, 5);

		propNum = propNames.get("SuppressAggreate");
		if (propNum == null)
		{
			propNum = propNameCount;
			propNames.put("SuppressAggreate", propNum);
			propNameCount++;
		}
		// Only SuppressAggreate is written with a formula flag and name; the other two are written
		// as plain values.
		WriterTool.writePrimBool(propNum, bFSuppressAggreate, bNSuppressAggreate, cFSuppressAggreate, out);

		return propNameCount;
	}
	
	/**
	 * Indexes continue after the superclass map in the order shown, so with 40 inherited entries
	 * Scope gets 40 and SuppressAggreate gets 46. The second null check inside the class lock
	 * keeps two threads from both building the map.
	 */
	public HashMap<String, Integer> getIndecialMap()
	{
		if (indecialMap == null)
		{
			synchronized (getClass())
			{
				if (indecialMap == null)
				{
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
				    HashMap<String, Integer> supers = super.getIndecialMap();
				    tempIdx.putAll(supers);
				    
					int index = supers.size();
				
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Scope), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Abbr), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Headers), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Axis), index++);
					
			        tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsXHeader), index++);
			        tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Depth), index++);
			        tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressAggreate), index++);
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}
	
	/**
	 * Called from the constructor, before any header property exists.
	 */
	private void initTextProperties()
	{

		this.scope = new JetStringList(this, PropertyNames.getDefinitionName(PropertyNames.Scope));
		this.abbr = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Abbr));
		this.headers = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Headers));
		this.axis = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Axis));
		
		//Alter the default value of Style property
		this.style.setDefault("CTTextField");
		// Makes CTTextField the default style and puts it first in the style list when the list
		// lacks it; a list that already contains it is left as it is.
		if(this.style.getList() == null)
		{
			Vector<String> stlList = new Vector<String>();
			stlList.add("CTTextField");
			this.style.setList(stlList);
		}
		else if(this.style.getList().contains("CTTextField") == false)
			this.style.getList().insertElementAt("CTTextField",0);
		
		Vector<String> list = new Vector<String>();
		list.add("None");
		list.add("Column");
		list.add("Row");
		this.scope.setList(list);
		// Scope is edited as a choice among None, Column and Row, defaults to None, and cannot be
		// changed by other objects.
		this.scope.setEditorType(JetStringList.CHOICE_EDITOR);
		this.scope.setDefault("None");
		this.scope.setCanChangeByOthers(false);
	}

	private void initHeaderProperties()
	{
		this.isXheader = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsXHeader));
		this.depth = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Depth));
		this.suppressAggreate = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.SuppressAggreate),false);
				
		//Alter the default values of Text, Alignment and AutoFit properties
		this.text.set("Total");
		this.align.set(Integer.valueOf(1));
		this.autoFit.set(false);
		 
		this.isXheader.setEditFlag(0);	
		this.depth.setEditFlag(0);
		this.suppressAggreate.setEditFlag(1);
	}
	
	public boolean isSupportMasterDetailLink()
	{
		return false;
	}
	
	/**
	 * Callers always get the groups after filterGroupsByRenderer; because this method is final,
	 * subclasses can change only getPropGrpsDescDirectly.
	 */
	public final HashVector<String, List<String>> getPropGrpsDesc()
	{
		return this.filterGroupsByRenderer(this.getPropGrpsDescDirectly());
	}
	
	public HashVector<String, List<String>> getPropGrpsDescDirectly()
	{
		
		// Non-editable fields return null. The first editable call builds the shared static result
		// from a duplicate of the superclass groups, so the edits below leave the superclass
		// description alone; later calls return the cached result unchanged.
		if(this.bEditable)
		{
			if (propGrps != null)
				return propGrps;
			propGrps = this.duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if(propGrps == null)
				propGrps = new HashVector<String,List<String>>();
			List<String> items; 
			
			//Add new Properties
			String grpName = "Others";
			items = propGrps.get(grpName);
			// SuppressAggreate joins the Others group, while the layout, data binding, sorting and
			// filtering properties are taken out.
			items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressAggreate));
			//Remove the inapplicable properties
			items.remove(PropertyNames.getDefinitionName(PropertyNames.position));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.display));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.float$Attr));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.clear));
	        
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.DetailReport));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.LogicColumn));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.BindColumn));

	        items.remove(PropertyNames.getDefinitionName(PropertyNames.Sortable));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.Filterable));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.FilterOptions));
	        
			grpName = "TextFormat";
			items = propGrps.get(grpName);
			//the autoFit property belongs to the text field
			items.remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
			
			//remove the group 'Geometry'
			grpName = "Geometry";
			// The Geometry, TOC and Excel groups are dropped entirely.
			propGrps.remove(grpName);
			
			//REmove the group 'TOC'
			grpName = "TOC";
	        propGrps.remove(grpName);
	        
	        //REmove the group 'Excel'
			grpName = "Excel";
			propGrps.remove(grpName);
			
			
			grpName = "Accessibility";
			items = propGrps.get(grpName);
			// The four accessibility properties created in initTextProperties are appended, and
			// then the group is removed and put back with the extended list.
			items.add(PropertyNames.getDefinitionName(PropertyNames.Abbr));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Axis));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Headers));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Scope));
			propGrps.remove(grpName);
			propGrps.put(grpName,items);
			return propGrps;
		}
		else
			return null;
	}
	
	private HashVector<String,List<String>> filterGroupsByRenderer(HashVector<String,List<String>> propGrpsDesc )
	{
		// Works on a duplicate so that the cached groups stay intact. No renderer counts as type
		// 0, which keeps every group; any other type drops Padding and WordWrap, and also AutoFit
		// unless the type is 3.
		HashVector<String,List<String>> retDesc = this.duplicatePropGrpsDesc(propGrpsDesc );
		RptRenderer r = this.getCurrentUsedRenderer();
		int rType = r == null?0:r.getRenderType();
		if(rType != 0)
		{
		    retDesc.remove("Padding");
			List<String> items = retDesc.get("TextFormat");
			items.remove(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
			if(rType != 3)
				items.remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
			return retDesc;
		}
		return retDesc;
	}
	
	public boolean isXheader()
	{
		return this.bNIsXHeader;
	}
}
