package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBigString;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetMultiValue;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.util.HashVector;
import jet.util.MapUtil;
import jet.util.Propertiable;

public class JetRptArea extends JetRptDataContainer implements Linkable {

    /**
     * RECTANGLE is block area on the block layout type 
     */
	public final static int RECTANGLE = 1;
	
	/**
     * CIRCLE is circle area on the block layout type 
     */
	public final static int CIRCLE    = 2;
	
	/**
     * POLYGON is polygon area on the block layout type 
     */
	public final static int POLYGON   = 3;
	
	/**
     * EDIT_CANRECOORD is area can resize. 
     */
	public final static int EDIT_CANRECOORD   = 0;
	
	private final static int RECTANGLE_SHAPE_TYPE = 1;
	private final static int CIRCLE_SHAPE_TYPE = 2;
	private final static int POLYGON_SHAPE_TYPE = 3;
	private final static int UNKNOWN_SHAPE_TYPE = 4;

    /**
     * The name of the area on the block layout type object.
     */
	public JetString        name;
	
	/**
     * The alternative text for HTML format.
     */
	public JetString		alt;
	
	/**
     * The fill color of the area on the block layout type object.
     */
	public JetColor         fillColor;
	
	/**
     * The shape of the area on the block layout type object.
     */
	public JetEnumeration   type;
	
	/**
     * The shape position of the area on the block layout type object.
     * For example, the rectangle shape position is "0,0,100,100".
     */
	public JetBigString      coords;
	
	/**
     * The width of the area bound on the block layout type object.
     */
	public JetRptLineWidth boundaryWidth;
	
	/**
     * The color of the area bound on the block layout type object.
     */
	public JetColor         boundaryColor;
	
	/**
     * The style of the area bound on the block layout type object.
     */
	public JetRptBorderStyle boundaryStyle;

	private JetString       accessKey;	              // The access key of the area in HTML format.
	private JetString       hrefLang;				  // The href language of the area in HTML format.
	private JetNumber       tabIndex;				  // The tabindex of the area in HTML format.
	private JetString       externalTitle;			  // The title of the area in HTML format.
	
	private JetBoolean      useDefault;				  // "Use Default" property.
	
	/*
	 * The "coordParts" property is not shown in the UI. It is only a constant value "0".
	 */
	public JetString		coordParts;
	
	/*
	 * The "coordEditable" property is not shown in the UI.
	 * It sets 0, 1, 2, 3, 4 as default values.
	 */
	private JetMultiValue       coordEditable;	// coordinates EDIT FLAG: bitmap
	
	/**
	 * The linkProps object store the link property, include Link DD appearance.
	 */
	public JetLinkProperties linkProps;		// link,cssClass,hint,target,window,..

    /**
	 * The constructor of the master area.
	 */
	public JetRptArea()
	{
		initProperties();
		setObjectType(DSTemplatible.AREA);
	}

    /**
	 * The more action method after the object build
	 */
	public void afterInit() {
		// calls super's afterInit.
		super.afterInit();
	}
	
    /**
     * @return java.lang.String Get the internal prefix of the report object.
     */
	public String getInstancePrefix() {
		// An empty name falls back to the fixed prefix "Area".
		if(name.get().length() > 0)
			return name.get();
		else
			return "Area";
	}

    /**
     * @return java.lang.String Get the external prefix of the report object.
     */
	public String getPrefix() {
		return JResource.getMessage("Area");
	}

    /**
     * Parse the shape string to integer array (in pixel inside the data area).
     * @return The the pixel values array. <br><i>
     * For example: <br>
     * for the rectangle type,[ [x1,y1], [x2, y2], [x3, y3], [x4,y4] ]<br>
     * for the circle type, (x - x1)2 + (y - y1)2 = r2<br>
     * [ [x1, y1], [x2, y2] ],  [x1, y1] is the coord center, [x2, y2] is ...<br>
     * for the polygon type,[ [x1,y1], [x2, y2], [x3, y3], [x4,y4], [x5, y5], [x6, y6] ]<br>
     * x is width, y is height.<br></i>
     */
    public int[][] parseShape()
    {
        int[][] polygon = parseShapeInUnit();
    	
		int i, j;
		// Converts the array from parseShapeInUnit in place, point by point, from units to pixels.
		for (i=0; i<polygon.length; i++)
		{
			for (j=0; j<polygon[i].length; j++)
				polygon[i][j] = Unit.convertUnitToPixel(polygon[i][j]);
		}
		
		return polygon;
    }
    
    /**
     * Parse the shape string to integer array. 
     * @return The integer values array in CELL. <br><i>
     * For example: <br>
     * for the rectangle type,[ [x1,y1], [x2, y2], [x3, y3], [x4,y4] ]<br>
     * for the circle type, (x - x1)2 + (y - y1)2 = r2<br>
     * [ [x1, y1], [x2, y2] ],  [x1, y1] is the coord center, [x2, y2] is ...<br>
     * for the polygon type,[ [x1,y1], [x2, y2], [x3, y3], [x4,y4], [x5, y5], [x6, y6] ]<br>
     * x is width, y is height.<br></i>
     */
    public int[][] parseShapeInUnit()
    {
        // The coordinate parts value is fixed at "0" by initProperties, so the result depends on
        // the type and the coordinate string.
        return MapUtil.parseAreaShapeCoordinate(type.intValue(), coords.get(), coordParts.get());
    }
    
    /**
     * Get the coordEditable property.
     */
	public boolean getCoordinateEditable(int a_flag) 
	{
		// Flags 0 through 4 are all selected by initProperties, so each returns true until
		// changed.
		return coordEditable.isSelected(a_flag);
	}
	
	/**
	 * Is type property is "Use Default"
	 * @return true, is type property is "Use Default";
	 * false otherwise.
	 */
	public boolean isDefaultTypeArea()
	{
		// Type value 0 marks the "Use Default" area; new areas start as RECTANGLE, so they are
		// never default areas until their type is changed.
		return (type.intValue() == EDIT_CANRECOORD);
	}
	
	/**
	 * Get the based area which matched the useDefault flag.
	 * The base area means the area property type is "Use Default". 
	 * @return The based area, if no based area retrun null.
	 */
	public jet.datastream.DSTemplatible getBasedArea()
	{
		DSTemplatible dstem = null;
		JetObject container = (JetObject)getParent();
		// Only areas placed directly in a JetRptMap can have a based area; otherwise null is
		// returned.
		if(container instanceof JetRptMap)
		{
			Vector children = container.getChildren();
			int i;
			for(i = 0; i < children.size(); i++)
			{
				if(children.elementAt(i) instanceof JetRptArea)
				{
					JetRptArea areaObj = (JetRptArea)children.elementAt(i);
					// The first sibling with type EDIT_CANRECOORD wins, and it may be this area
					// itself.
					if(areaObj.type.intValue() == EDIT_CANRECOORD)
					{
						dstem = areaObj;
						break;
					}
				}
			}
		}
		
		return dstem;
	}
	
	/**
	 * Get the "UseDefault" Callbacks information. <br>
	 * Style: PropName : PropValue<br>
	 */
	public java.util.Hashtable<String, Propertiable> getDefaultProperties()
	{
		// A default area answers for itself; any other area looks up its sibling default area.
		JetRptArea based = null;
		if(isDefaultTypeArea())
			based = this;
		else
			based = (JetRptArea)getBasedArea();
		
		// Null when the parent is not a JetRptMap or the map has no default area.
		if(based == null)
			return null;
		
		return based.getAreaDefSettings();
	}
	
	
	/**
	 * Get the "UseDefault" style information of the object. <br>
	 * Style: PropName : PropValue<br>
	 */
	public Hashtable<String, Propertiable> getAreaDefSettings()
	{
		// Only the area whose type is EDIT_CANRECOORD holds the default settings; calling this on
		// any other area throws IllegalAccessError.
		if(isDefaultTypeArea() == false) 
		{
			//only the "Used Default" areas has this method
			//normanl Area has no this function		
			throw new java.lang.IllegalAccessError();
		}
		
		// Sized by the full property count, an upper bound on how many names the loop adds.
		Hashtable<String, Propertiable> retHash = new java.util.Hashtable<String, Propertiable>(getProperties().size());

		Iterator<String> names = getUseDefaultCtrlPropNames().iterator();
		while(names.hasNext())
		{
			String name = names.next();
			// The values are the live property objects of this default area, not copies of their
			// values.
			retHash.put(name, nameToProperty(name));
		}		
		
		return retHash;
	}

    public void forbidenEditOnProps()
    {
        
    }
	/**
	 * Property names never handed out as "Use Default" settings, even when they appear in an
	 * eligible group.
	 */
	private static java.util.HashSet<String> excludedUseDefaultNames = new java.util.HashSet<String>();
	static
	{
        excludedUseDefaultNames.add(PropertyNames.getDefinitionName(PropertyNames.Name));
        excludedUseDefaultNames.add(PropertyNames.getDefinitionName(PropertyNames.Coordinates));
        excludedUseDefaultNames.add(PropertyNames.getDefinitionName(PropertyNames.UseDefault));
        excludedUseDefaultNames.add(PropertyNames.getDefinitionName(PropertyNames.Type));
	}
	
	private static HashMap<String, Integer> indecialMapCache = null;
	private static jet.util.HashVector<String, java.util.List<String>> useDefaultPropGrpsDesc = null;
	
	/**
	 * Get the available property name list in the use default mode.
	 * @return The available property name list.
	 */
	public static List<String> getUseDefaultCtrlPropNames() 
	{
		java.util.List<String> retList = new java.util.Vector<String>();
		if(useDefaultPropGrpsDesc == null)
		{
			// The shared group table is built only as a side effect of buildPropGrpsDesc on an
			// editable area, so a throwaway area is made editable, used once, then destroyed.
			JetRptArea t = new JetRptArea();
			t.setEditable();
			t.buildPropGrpsDesc();
			t.fullDestory();
		}
		
		for(int i = 0; i < useDefaultPropGrpsDesc.size(); i++)
		{
			String grp = useDefaultPropGrpsDesc.get(i);
			// Shape and General hold Type, Coordinates and UseDefault, which every area keeps for
			// itself; excludedUseDefaultNames also drops Name, which sits in the Area group.
			if(grp.equals("Shape") == false 
					&& grp.equals("General") == false)
			{
				java.util.List<String> names = useDefaultPropGrpsDesc.get(grp);
				for(int j = 0; j < names.size(); j++)
				{
					String name = names.get(j);
					if(excludedUseDefaultNames.contains(name) == false)
					{
						retList.add(name);
					}
				}
			}
		}// end for, sort all names to for find easy.
		
		// Sorted so callers get the names in alphabetical order whatever the group order is.
		java.util.Collections.sort(retList);
		
		return retList;
	}

	/**
	 * Get the JetRptAreaText object which is the attached sub object. 
	 * @return The area text object.
	 */
	public JetRptAreaText getAreaText()
	{
		// Only the first JetRptAreaText child is returned; null when there is none.
		Vector children = getChildren();
		for (int i = 0; i< children.size(); i++)
			if (children.elementAt(i) instanceof JetRptAreaText)
				return (JetRptAreaText)children.elementAt(i);
		return null;
	}

	/**
	 * Get the JetRptAreaDBText object which is the attached sub object. 
	 * @return The area DB text object array.
	 */
	public JetRptAreaDBText[] getAllAreaDBTexts()
	{
		Vector<JetRptAreaDBText> temp = new Vector<JetRptAreaDBText>();
		Vector children = getChildren();
		for (int i = 0; i< children.size(); i++)
			if (children.elementAt(i) instanceof JetRptAreaDBText)
				temp.add((JetRptAreaDBText)children.elementAt(i));
		
		// Returns an empty array, not null, when the area has no DB text children.
		JetRptAreaDBText[] retObjs = temp.toArray(new JetRptAreaDBText[0]);
		
		return retObjs;
	}

	/**
	 * Get property index hash table.
	 * @return The properties index hash table.
	 */
	public HashMap<String, Integer> getIndecialMap() 
	{
		// Built once and shared by all instances; the second check inside the lock stops two
		// threads from both building the map.
		if(indecialMapCache == null)
		{
			synchronized (getClass()) 
			{
				if(indecialMapCache == null)
				{
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// Area indices start right after the superclass entries, so the order of these
					// puts fixes each index; inserting a name in the middle shifts every later
					// one.
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Name), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Alt), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FillColor), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Type), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Coordinates), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BoundaryWidth), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BoundaryColor), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BoundaryStyle), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HrefLang), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CoordParts), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CoordEditable), index ++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UseDefault), index ++);
					// Link property indices are appended after the area's own entries.
					index = JetLinkProperties.fillIndecialMap(tempIdx);
					
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Initialize all properties : create correct properties objects, set the property name
	 * set the object attached to the property.
	 */
	private void initProperties()
	{
		name            = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
		alt				= new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt));
		fillColor       = new JetColor(this,  PropertyNames.getDefinitionName(PropertyNames.FillColor), null, true);
		type            = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.Type), 8);
		coords          = new JetBigString(this, PropertyNames.getDefinitionName(PropertyNames.Coordinates));
		boundaryWidth = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.BoundaryWidth));
		boundaryColor   = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.BoundaryColor), Color.black);
		boundaryStyle = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.BoundaryStyle));
		accessKey       = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
		hrefLang        = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.HrefLang));
		tabIndex        = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
		externalTitle    = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
		
		type.set(Integer.valueOf(JetRptArea.RECTANGLE));
		boundaryStyle.set(Integer.valueOf(1));
		
		boundaryWidth.setCanChangeByOthers(true);
		boundaryStyle.setCanChangeByOthers(true);

		coords.setEditFlag(0);			// size and origin point 
		type.setEditFlag(0);			// type : rect,poly,.. 
		
		/*
		 * UseDefault property setting, only supply the use to change area default properties.
		 */
		useDefault = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.UseDefault));
		// UseDefault can be set only through the designer, never by BL, formats or other objects.
		useDefault.setCanChangeByBL(false);
		useDefault.setCanChangeByFmtt(false);
		useDefault.setCanChangeByOthers(false);
		
		/*
		 * Internal property fixed at "0"; no one but the designer code may change it.
		 */
		coordParts = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.CoordParts), "0");
		coordParts.setCanChangeByBL(false);
		coordParts.setCanChangeByFmtt(false);
		coordParts.setCanChangeByOthers(false);
		coordParts.setEditFlag(0);
		
		// coordinate edit flags 0..4, all selected by default
		coordEditable = new JetMultiValue(this, PropertyNames.getDefinitionName(PropertyNames.CoordEditable));
		coordEditable.addItem(0, true);
		coordEditable.addItem(1, true);
		coordEditable.addItem(2, true);
		coordEditable.addItem(3, true);
		coordEditable.addItem(4, true);
		coordEditable.setCanChangeByBL(false);
		coordEditable.setCanChangeByFmtt(false);
		coordEditable.setCanChangeByOthers(false);
		coordEditable.setEditFlag(0);
		
		linkProps = new JetLinkProperties(this);
		linkProps.linkURLTargetFrame.set(Integer.valueOf(4));
	}
    
    /**
     * Get the properties organization.
     * @return The special organizations if is editable(for design), return null otherwise.
     */
    public jet.util.HashVector<String, java.util.List<String>> getPropGrpsDesc()
    {
        // Property groups exist only in design mode; otherwise null is returned.
        if(bEditable)
        {
			if(type.intValue() == JetRptArea.EDIT_CANRECOORD)
            {
				// The group table from buildPropGrpsDesc is the static cache shared by every area,
				// so it is copied before groups are removed here; editing it in place would strip
				// Name, General and Shape for all areas afterwards.
				jet.util.HashVector<String, java.util.List<String>> gpDesc = duplicatePropGrpsDesc(buildPropGrpsDesc());

				String grpName = "Area";
				java.util.List<String> items = gpDesc.get(grpName);
				// A default area shows neither its own name nor the General and Shape groups,
				// since those describe one concrete area.
				items.remove(PropertyNames.getDefinitionName(PropertyNames.Name));
				gpDesc.remove("General");
				gpDesc.remove("Shape");

				return gpDesc;
			}
			else
			{
				return buildPropGrpsDesc();
			}
        }
        else
        {
            return null;
        }
    }

	private jet.util.HashVector<String, java.util.List<String>> buildPropGrpsDesc()
	{
        // A non-editable area neither builds nor returns the shared table.
        if(bEditable)
        {
			// Once the static table exists it is returned as is, so the group edits below run only
			// on the first build; callers must not modify the returned table.
			if(useDefaultPropGrpsDesc != null)
			{	
				return useDefaultPropGrpsDesc;
			}
			else
			{
				// The superclass groups are copied so that the removals and additions below do not
				// alter the table the superclass handed back.
				useDefaultPropGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
				
				/*
				 * super.getPropGrpsDesc() may be null.
				 */
				if(useDefaultPropGrpsDesc == null)
				{
					useDefaultPropGrpsDesc = new jet.util.HashVector<String, java.util.List<String>>();
				}
			}

			String grpName = "CSS";
			useDefaultPropGrpsDesc.remove(grpName);
			grpName = "Others";
			useDefaultPropGrpsDesc.remove(grpName);
			grpName = "Geometry";
			useDefaultPropGrpsDesc.remove(grpName);
			grpName = "Color";
			useDefaultPropGrpsDesc.remove(grpName);
			grpName = "Excel";
			useDefaultPropGrpsDesc.remove(grpName);
			grpName = "Border";
			useDefaultPropGrpsDesc.remove(grpName);
	
			grpName = "Area";
			java.util.List<String> items = new java.util.Vector<String>(4);
            items.add(PropertyNames.getDefinitionName(PropertyNames.Name));
            items.add(PropertyNames.getDefinitionName(PropertyNames.Alt));
            items.add(PropertyNames.getDefinitionName(PropertyNames.DetailReport));
            items.add(PropertyNames.getDefinitionName(PropertyNames.Link));
            items.add(PropertyNames.getDefinitionName(PropertyNames.FillColor));
			useDefaultPropGrpsDesc.put(grpName, items);
	
			grpName = "Shape";
			items = new java.util.Vector<String>(2);
            items.add(PropertyNames.getDefinitionName(PropertyNames.Type));
            items.add(PropertyNames.getDefinitionName(PropertyNames.Coordinates));
			useDefaultPropGrpsDesc.put(grpName, items);
	
			grpName = "Boundary";
			items = new java.util.Vector<String>(3);
            items.add(PropertyNames.getDefinitionName(PropertyNames.BoundaryWidth));
            items.add(PropertyNames.getDefinitionName(PropertyNames.BoundaryColor));
            items.add(PropertyNames.getDefinitionName(PropertyNames.BoundaryStyle));
			useDefaultPropGrpsDesc.put(grpName, items);
	
			grpName = "Accessibility";
			items = useDefaultPropGrpsDesc.get(grpName);
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
			items.add(PropertyNames.getDefinitionName(PropertyNames.HrefLang));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
			useDefaultPropGrpsDesc.remove(grpName);
			useDefaultPropGrpsDesc.put(grpName, items);
	
			grpName = "General";
			items = new java.util.Vector<String>(1);
            items.add(PropertyNames.getDefinitionName(PropertyNames.UseDefault));
            
			// putAt with position 0 puts General, holding UseDefault, first in the group order.
			useDefaultPropGrpsDesc.putAt(grpName, items, 0);
					
			return useDefaultPropGrpsDesc;
        }
        else
        {
            return null;
        }
	}

    public JetLinkProperties getUsedJetLinkProperties()
    {
        /*
		 * A non-default area with UseDefault set takes the link settings of the based area.
		 */
		if(isDefaultTypeArea() == false && useDefault.booleanValue())
		{
			JetRptArea based = (JetRptArea)getBasedArea();
			if(based == null)
				return linkProps; //defensive code
			else
				return based.linkProps;
		}
		else
        {
			return linkProps;
        }
    }
    
    /**
     * Get link property of the object.
     * @return The link property of the object.
     */
    public JetLink getLinkProperty()
    {
        return getUsedJetLinkProperties().link;
    }
    /**
     * Is the object linkable.
     * @return true if the object is linkable, false otherwise.
     */
    public boolean isLinkable()
    {
        // Reports the borrowed link when getUsedJetLinkProperties selects the default area, not
        // only this area's own link.
        return !getUsedJetLinkProperties().link.isEmpty();
    }
    public boolean isSupportNormalLink()
    {
        return getUsedJetLinkProperties().isSupportNormalLink();
    }
    public boolean isSupportMasterDetailLink()
    {
        return getUsedJetLinkProperties().isSupportMasterDetailLink();
    }
    /**
     * Is the object support link in detail report.
     * @return true if the object support detail link.
     */
    public boolean isSupportConditionalLink()
    {
        return getUsedJetLinkProperties().isSupportConditionalLink();
    }
    /**
     * Is the conditional link enable.
     * @return true if the conditional link enable.
     */
    public boolean isEnableConditionalLink()
    {
        return getUsedJetLinkProperties().isEnableConditionalLink();
    }
    /**
     * Return the conditional link value of the object if the object has conditional link list as link value.
     * @return If the object has conditional link list, then return the conditional link value, otherwise return null.
     */
    public ConditionalLinkValue getConditionalLinkValue()
    {
        return getUsedJetLinkProperties().toConditionalLinkValue();
    }
    /**
     * Return the link value of the object  with simple type link.
     * @return If the object support simple link, return the SimpleLinkValue.
     */
    public SimpleLinkValue getSimpleLinkValue()
    {
        return getUsedJetLinkProperties().toSimpleLinkValue();
    }
  
    /**
     * Is the link value empty.
     * @return True if the link value is empty, false otherwise.
     */
    public boolean isLinkValueEmpty()
    {
        return getUsedJetLinkProperties().isLinkValueEmpty();
    }
    
    /**
     * Get link value setor.
     * @return The link value setor.
     */
    public LinkableSetAPI getLinkableSetor() {
        return getUsedJetLinkProperties();
    }
    
    /**
     * Get conditional link object
     * @return conditional link object
     */
    public JetRptConditionalLinkList getConditionalLinkObject() {
		return (JetRptConditionalLinkList) (getUsedJetLinkProperties().conditionLink.getObject());
	}
}
