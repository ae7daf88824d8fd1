/*
 * Implements a report filter control whose data bindings are stored as eight parallel vector
 * properties (catalog, data source, query, BL name, data resource type, column, BL column, runtime
 * column), where index i of every vector together describes filter entry i. getFilterEntries turns
 * each index into an OSF entry holding one field, and setFilterEntries rebuilds all eight vectors
 * from entries. The inner OSFFieldImpl routes runtime-column-name reads and changes back into the
 * control, which finds the matching index by intersecting the index sets of several vectors.
 * Per-identity "apply to" lists and the current selections both use ALL_MARKER as a single-item
 * value meaning everything. Designer property groups are built once into a static cache, then
 * passed through duplicatePropGrpsDesc and trimmed on each call according to the display type.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.datastream.DSTemplatible;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.PropertyNames;
import jet.report.osf.DefaultOSFEntryImpl;
import jet.report.osf.DefaultOSFFieldImpl;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * Code that reads entry i assumes every per-entry vector has at least as many items as dsNames.
 * The constructor, setFilterEntries and its fallback path each add exactly one item to all eight
 * vectors per entry, which keeps them aligned.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class JetRptFilterControl extends JetRptTemplateContainer implements
		OnScreenFilter
{

	// Indexes into borderColors and borderWidths. getBorderStyleProperties returns sides in the
	// same top, right, bottom, left order.
	public final static int IDX_TOP    = 0;
	public final static int IDX_RIGHT  = 1;
	public final static int IDX_BOTTOM = 2;
	public final static int IDX_LEFT   = 3;

	// marker entry meaning "all instances" / "all values selected"
	private static final String ALL_MARKER = "~@ALL@~";

	// Each entry is split across catalogNames through runtimeColumnNames at the same index.
	// columnNames is filled only when the data resource type is "0". blNames and blColumnNames are
	// filled only for other types, and the unused side gets "".
	private JetVector        catalogNames;
	private JetVector        dsNames;
	private JetVector        queryNames;
	private JetVector        blNames;
	private JetVector        dataResourceTypes;
	private JetColumnVector  columnNames;
	private JetBLColumnVector  blColumnNames;
	// Can be shorter than dsNames. getFilterEntries and both runtime-name lookups pad it with ""
	// before reading by index.
	public JetVector        runtimeColumnNames;
	
    private JetBoolean         applyToAll;
    private JetVector          applyToInsts;
    // applyToMap maps an identity to its list of instance names, where a list holding only
    // ALL_MARKER means all instances. applyToMapIdents records the same identities so
    // getAllIdentities can list them, and every add or remove here updates both.
    private JetVector          applyToMapIdents;
    private JetMappingTable    applyToMap;
    
    // Holds a single ALL_MARKER when everything is selected, no items when nothing is selected, or
    // the selected values themselves.
    private JetVector        currentSelects;
    
    private JetStringList    formatProperty;
    
    private JetColor         foreground;
    private JetBoolean       isBold;
    private JetBoolean       isItalic;
    private JetBoolean       isUnderline;
    private JetFont          fontFace;
    private JetUnitNumber    fontSize;
    private JetRptBorderStyle topLine;
    private JetRptBorderStyle bottomLine;
    private JetRptBorderStyle leftLine;
    private JetRptBorderStyle rightLine;
    private JetColor         borderColor;
    private JetRptLineWidth  borderWidth;
    // Per-side colors and widths, indexed by the IDX_ constants and filled in the constructor.
    private JetColor          []borderColors = new JetColor[4];
    private JetRptLineWidth  [] borderWidths = new JetRptLineWidth[4];

    private JetBoolean       isShowTitle;
    private JetString        titleText;
    private JetBoolean       titleMapName;
    private JetBoolean       titleBold;
    private JetBoolean       titleItalic;
    private JetBoolean       titleUnderline;
    private JetFont          titleFontFace;
    private JetUnitNumber    titleFontSize;
    private JetColor         titleForeground;
    private JetColor         titleBackground;
    private JetEnumeration   titleHorizontalAlignment;

    // Defaults to "String". Read and written only through getArtificialDataType and
    // setArtificialDataType.
    private JetString        artificialDataType;
    public JetString        eTitle;
    private JetBoolean       runInFlash;
    
    private JetBoolean isReverse;
    // Defaults to 8. getPropGrpsDesc compares it with 8 to choose which property groups the
    // designer shows.
    private JetNumber currentDisplay;
    private JetBoolean uncascadingList;
    // Defaults to 0.01. Exposed as a float through getSliderUnitIncrementIfNumType.
    private JetNumber sliderUnitIncrement;
    private JetBoolean useCustomValue;
	private JetVector customValueList;
	private JetColor sliderBarColor;
	private JetColor selectionColor;
    
    // Every vector property is seeded with one default entry (data source "Data Source 1", type
    // "0", other parts ""). This lets getFilterEntries return one plain-query entry before
    // setFilterEntries is ever called. The default size is 2.66 by 2.5 inches, converted with
    // ValueToUnit.
    public JetRptFilterControl(){
        super();
        setObjectType(DSTemplatible.FILTER_CONTROL);
        this.catalogNames = new JetVector(this,
                PropertyNames.getDefinitionName(PropertyNames.CatalogName));        
        this.dsNames = new JetVector(this,
                PropertyNames.getDefinitionName(PropertyNames.dsName));
        this.queryNames =new JetVector(this,
                PropertyNames.getDefinitionName(PropertyNames.queryName));
        this.dataResourceTypes = new JetVector(this,
                PropertyNames.getDefinitionName(PropertyNames.DataResourceType));
        this.blNames = new JetVector(this,
                PropertyNames.getDefinitionName(PropertyNames.blName));
        this.columnNames = new JetColumnVector(this,
                PropertyNames.getDefinitionName(PropertyNames.ColumnName));
        this.blColumnNames = new JetBLColumnVector(this,
                PropertyNames.getDefinitionName(PropertyNames.BLColumnName));
        this.runtimeColumnNames =new JetVector(this,
                PropertyNames.getDefinitionName(PropertyNames.RuntimeColumnName));
        catalogNames.enableAllChangeBys(false);
        dsNames.enableAllChangeBys(false);
        queryNames.enableAllChangeBys(false);
        dataResourceTypes.enableAllChangeBys(false);
        blNames.enableAllChangeBys(false);
        this.columnNames.enableAllChangeBys(false);
        this.blColumnNames.enableAllChangeBys(false);
        this.runtimeColumnNames.enableAllChangeBys(false);
        
        // These seed values match the fallback that setFilterEntries restores when it is given no
        // usable entries, so both paths leave the same one-entry state.
        this.catalogNames.add("");
        this.dsNames.add("Data Source 1");
        this.queryNames.add("");
        this.dataResourceTypes.add(Integer.toString(0));
        this.blNames.add("");
        this.columnNames.add("");
        this.blColumnNames.add("");
        this.runtimeColumnNames.add("");
        
        applyToAll = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ApplyToAll),true);
        this.applyToInsts = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.ApplyToInsts));
        this.applyToMapIdents = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.ApplyToMapIdents));
        this.applyToMap = new JetMappingTable(this,
                PropertyNames.getDefinitionName(PropertyNames.ApplyToMap));
        // Seeds the "~@IDCURRENT@~" identity with a one-item list holding ALL_MARKER and records
        // it in applyToMapIdents. isApplyToAllDataContainer therefore returns true for that
        // identity until it is changed.
        Vector value =new Vector(1);
        value.add(ALL_MARKER);
        applyToMap.addMapping("~@IDCURRENT@~", value);
        this.applyToMapIdents.add("~@IDCURRENT@~");
        
        applyToMap.enableAllChangeBys(false);
        this.applyToMapIdents.enableAllChangeBys(false);
        
        this.currentSelects = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.CurrentSelects));
        this.currentSelects.enableAllChangeBys(false);
        
        this.formatProperty = new JetStringList(this, PropertyNames.getDefinitionName(PropertyNames.Format));
        this.isBold = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Bold));
        this.isItalic = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Italic));
        this.fontFace = new JetFont(this, PropertyNames.getDefinitionName(PropertyNames.FontFace));
        this.fontSize = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.FontSize), DEFAULT_FONTSIZE);
        this.foreground = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.Foreground), Color.BLACK);
        this.isUnderline = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Underline));

        this.isShowTitle = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsShowTitle), true );
        this.titleText = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.TitleText));
        this.titleMapName = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.TitleMapName), true );
        this.titleBold = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.TitleBold), true );
        this.titleItalic = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.TitleItalic));
        this.titleFontFace = new JetFont(this, PropertyNames.getDefinitionName(PropertyNames.TitleFontFace));
        this.titleFontSize = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.TitleFontSize), DEFAULT_FONTSIZE);
        this.titleForeground = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.TitleForeground), Color.WHITE);
        this.titleUnderline = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.TitleUnderline));
        this.titleBackground = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.TitleBackground),Color.GRAY, true );
        this.titleHorizontalAlignment = new JetEnumeration(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleHorizontalAlignment),2);

        this.isShowTitle.enableAllChangeBys(false);        
        this.titleText.enableAllChangeBys(false);
        // Edit flag 0 matches titleMapName defaulting to true. afterInit re-derives the flag from
        // titleMapName later.
        this.titleText.setEditFlag(0);        
        this.titleMapName.enableAllChangeBys(false);        
        this.titleHorizontalAlignment.set(Integer.valueOf(0));
        this.borderColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.BorderColor), Color.GRAY);
        this.borderWidth = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
        this.topLine = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.TopLine));
        this.bottomLine = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.BottomLine));
        this.leftLine = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.LeftLine));
        this.rightLine = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.RightLine));
        borderColors[IDX_TOP   ] = new JetColor( this, PropertyNames.getDefinitionName(PropertyNames.border_top_color), Color.GRAY);
        borderColors[IDX_RIGHT ] = new JetColor( this, PropertyNames.getDefinitionName(PropertyNames.border_right_color), Color.GRAY);
        borderColors[IDX_BOTTOM] = new JetColor( this, PropertyNames.getDefinitionName(PropertyNames.border_bottom_color), Color.GRAY);
        borderColors[IDX_LEFT  ] = new JetColor( this, PropertyNames.getDefinitionName(PropertyNames.border_left_color), Color.GRAY);
        
        borderWidths[IDX_TOP   ] = new JetRptLineWidth( this, PropertyNames.getDefinitionName(PropertyNames.border_top_width));
        borderWidths[IDX_RIGHT ] = new JetRptLineWidth( this, PropertyNames.getDefinitionName(PropertyNames.border_right_width));
        borderWidths[IDX_BOTTOM] = new JetRptLineWidth( this, PropertyNames.getDefinitionName(PropertyNames.border_bottom_width));
        borderWidths[IDX_LEFT  ] = new JetRptLineWidth( this, PropertyNames.getDefinitionName(PropertyNames.border_left_width));
        
        // All four border sides start with style value 1.
        this.topLine.set(Integer.valueOf(1));
        this.bottomLine.set(Integer.valueOf(1));
        this.leftLine.set(Integer.valueOf(1));
        this.rightLine.set(Integer.valueOf(1));

        this.eTitle = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
        this.artificialDataType = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ArtificialDataType),"String");
        this.artificialDataType.enableAllChangeBys(false);
        this.runInFlash = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.RunInFlash), false);
        this.runInFlash.enableAllChangeBys(false);
        // The same 2.66 by 2.5 inch size is applied again to width and height in setEditable.
        this.iNWidth = ValueToUnit.convertInchToUnit(2.66);
        this.iNHeight = ValueToUnit.convertInchToUnit(2.5);
        
        isReverse = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsReverse), false);
        isReverse.enableAllChangeBys(false);
        uncascadingList = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.UncascadingList), true );
		uncascadingList.enableAllChangeBys(false);
        currentDisplay = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.CurrentDisplay), 8);
        currentDisplay.enableAllChangeBys(false);
        sliderUnitIncrement = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.NumberSliderUnitIncrement));
        sliderUnitIncrement.set(0.01f);
        sliderUnitIncrement.enableAllChangeBys(false);
        
		useCustomValue = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.UseCustomValue), false);
        useCustomValue.enableAllChangeBys(false);
        customValueList = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.CustomValueList));
        customValueList.enableAllChangeBys(false);
        sliderBarColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.SliderBarColor), new Color(0xE9E9E9));
        selectionColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.SelectionColor), new Color(0xC3C3C3));
    }

	// Runs super.setEditable first, then overrides whatever size it left with the filter control's
	// default 2.66 by 2.5 inches.
	public void setEditable() {
		super.setEditable();
    	width.setUnitValue(ValueToUnit.convertInchToUnit(2.66));
    	height.setUnitValue(ValueToUnit.convertInchToUnit(2.5));
	}

    public void afterInit() {
    	super.afterInit();
        // Edit flag becomes 0 when titleMapName is true and 2 when it is false, so the title
        // text's editability follows the mapped-name switch.
        titleText.setEditFlag((titleMapName.booleanValue())?0:2);
    }

    public String getInstancePrefix()
    {
        return "FilterControl";
    }

    // Shared by all instances and filled once, using a null check repeated inside a block
    // synchronized on getClass(). Indexes continue after the superclass map, in the exact order of
    // the put calls. For example, if super.getIndecialMap() has N entries, CatalogName gets N,
    // dsName N+1, and SelectionColor N+55. Reordering or inserting a put shifts every later index,
    // so new properties belong at the end.
    private static HashMap<String, Integer> indexMapCache = null;
    public HashMap<String, Integer> getIndecialMap() {
        if(indexMapCache==null) {
            synchronized(getClass()) {
                if(indexMapCache==null) {
                    int index;
                    HashMap<String, Integer> tempIdx=new HashMap<String, Integer>();
                    HashMap<String, Integer> supers=super.getIndecialMap();
                    tempIdx.putAll(supers);
                    index=supers.size();

                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CatalogName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.dsName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.queryName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.blName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DataResourceType), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ColumnName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLColumnName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RuntimeColumnName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ApplyToAll), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ApplyToInsts), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ApplyToMapIdents), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ApplyToMap), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CurrentSelects), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Format), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Bold), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Italic), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Foreground), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontFace), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontSize), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Underline), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsShowTitle), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleText), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleMapName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleBold), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleItalic), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleFontFace), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleFontSize), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleForeground), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleBackground), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleUnderline), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleHorizontalAlignment), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_top_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_bottom_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_left_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_right_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_top_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_bottom_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_left_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_right_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ArtificialDataType), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RunInFlash), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsReverse), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UncascadingList), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CurrentDisplay), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.NumberSliderUnitIncrement), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UseCustomValue), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CustomValueList), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SliderBarColor), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SelectionColor), index++);
                    indexMapCache = tempIdx;
                }
            }
        }

        return indexMapCache;
    }

    private static HashVector<String, List<String>> propGrpsCache=null;
    // Returns null when the control is not editable. If currentDisplay is 8, the slider colors are
    // removed from "Color" and the "Slider" group is dropped. For any other value, "Border",
    // "Title" and "TextFormat" are dropped. FontFace, FontSize and Format are listed under both
    // "Slider" and "TextFormat", so exactly one of those groups shows them for either display
    // type. Removals act on the result of duplicatePropGrpsDesc, not on the static cache itself.
    public HashVector<String, List<String>> getPropGrpsDesc()
    {
        if (bEditable)
        {
            HashVector<String, List<String>> grpDescList = null;
            if (currentDisplay.intValue() == 8)
            {
            	grpDescList = duplicatePropGrpsDesc(buildPropGrpsDesc());
                String grpName = "Color";
                List<String> grpItems = grpDescList.get(grpName);
                grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.SliderBarColor));
                grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.SelectionColor));
                grpName = "Slider";
                grpDescList.remove(grpName);
                return grpDescList;
            }
            else
            {
            	grpDescList = duplicatePropGrpsDesc(buildPropGrpsDesc());
                String grpName;
            	grpName = "Border";
                grpDescList.remove(grpName);
            	grpName = "Title";
                grpDescList.remove(grpName);
            	grpName = "TextFormat";
                grpDescList.remove(grpName);
                return grpDescList;
            }
        }
        else
        {
            return null;
        }
    }
    // Fills the static propGrpsCache on the first call and returns the same object afterwards. It
    // starts from duplicatePropGrpsDesc(super.getPropGrpsDesc()), or from an empty HashVector if
    // that is null. It assumes the superclass groups include "CSS", "Color", "Others" and
    // "Accessibility", because get on a missing group returns null and the following add or remove
    // would throw.
    private HashVector<String, List<String>> buildPropGrpsDesc()
    {
    	if( propGrpsCache != null) return propGrpsCache;
    	propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        if (propGrpsCache == null)
        {
        	propGrpsCache = new HashVector<String, List<String>>();
        }
        String grpName;
        List<String> grpItems;
        grpName = "General";
        grpItems = new Vector<String>(1);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.CurrentDisplay));
        // putAt with positions 0 and 1 places "General" first and "Slider" second, ahead of the
        // inherited groups.
        propGrpsCache.putAt(grpName, grpItems, 0);
        grpName = "Slider";
        grpItems = new Vector<String>(6);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Format));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.NumberSliderUnitIncrement));
        propGrpsCache.putAt(grpName, grpItems, 1);
        grpItems = propGrpsCache.get("CSS");
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.id));
        grpItems = propGrpsCache.get("Color");
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Foreground));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.SliderBarColor));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.SelectionColor));
        grpItems = propGrpsCache.get("Others");
        // Suppression and record-location properties are taken out of "Others" for this control,
        // and the export switches are appended after them.
        grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
        grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
        grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));

        grpName = "Border";
        grpItems = new Vector<String>(6);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
        // "Border", "Title" and "TextFormat" are appended with put after the inherited groups.
        // getPropGrpsDesc later removes some of them depending on currentDisplay.
        propGrpsCache.put(grpName, grpItems);
        grpName = "Title";
        grpItems = new Vector<String>(11);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.IsShowTitle));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleText));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleBold));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleItalic));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleFontFace));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleFontSize));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleForeground));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleUnderline));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleBackground));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleMapName));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleHorizontalAlignment));
        propGrpsCache.put(grpName, grpItems);
        grpName = "TextFormat";
        grpItems = new Vector<String>(5);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Italic));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Underline));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.Format));
        propGrpsCache.put(grpName, grpItems);
            // move the accessibility group to the end
            grpName = "Accessibility";
            grpItems = propGrpsCache.get(grpName);
            propGrpsCache.remove(grpName);
            // ExternalTitle is added to the accessibility group before it is re-put at the end.
            grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
            propGrpsCache.put(grpName, grpItems);

        return propGrpsCache;
    }

    // True only when the identity maps to a list with exactly one item and that item is
    // ALL_MARKER. An unmapped identity gives false, and so does a list such as [ALL_MARKER, "a"],
    // because its size is 2.
    public boolean isApplyToAllDataContainer(String identity)
    {
        Map<String, List<String>> idTbl = applyToMap.getMappingHash();
        List<String> instList = idTbl.get(identity);
        boolean isApplyToAll = instList != null && instList.size() == 1;
        if (isApplyToAll)
        {
            return instList.get(0).equals(ALL_MARKER);
        }
        return false;
    }
    
    // The identity must already be mapped, because value.size() is called on the lookup result.
    // Names are copied in order, but reaching ALL_MARKER clears everything copied so far and
    // stops. For example, ["a", ALL_MARKER] gives an empty list, which is the same result as an
    // identity mapped to no names.
    public List<String> getApplyToInstNames(String identity)
    {
        List value =(List)applyToMap.getMappingHash().get(identity);
        List<String> retList = new Vector<String>(value.size());
        Iterator it = value.iterator(); 
        while(it.hasNext())
        {
            String item = (String)it.next();
            
            if (item.equals(ALL_MARKER))
            {
                retList.clear();
                break;
            }
            retList.add(item);
        }
        return retList;
    }

    public boolean isCurrentSelectAll()
    {
        Vector vec = currentSelects.get();
        // Select-all is recognised only as the single-item form that setCurrentSelections writes
        // when isSelAll is true.
        return vec.size() == 1 && vec.get(0).equals(ALL_MARKER);
    }

	// Returns null for the select-all form. Otherwise each selected value is wrapped in a
	// one-element array, so ["a","b"] becomes [{"a"},{"b"}], and no selections give an empty list,
	// not null.
	public List<String[]> getCurrentSelections() {
		String[] retStrs=this.currentSelects.toStringArray();
		if(retStrs.length==1 && retStrs[0].equals(ALL_MARKER)) return null;
		
		Vector<String[]> retInst=new Vector<String[]>(retStrs.length);
		for(String sel : retStrs) {
			retInst.add(new String[]{sel});
		}
		
		return retInst;
	}
    
    public boolean isEnableIfNoSelection()
    {
        return false;
    }

    public boolean isTrueConditionIfNoSelection()
    {
        return true;
    }

    // Packs the select-all flag, the selections (null when everything is selected) and the
    // reversed flag into one value object.
    public IOnScreenFilterValue getCurrentSelectionValue()
    {
        return new OnScreenFilterValue(isCurrentSelectAll(),
        		this.getCurrentSelections(),
        		this.isConditionReversed());
    }
    
	public boolean isConditionReversed() {
		return isReverse.booleanValue();
	}

	public void setConditionReversed(boolean isReversed) {
		isReverse.set(isReversed);
	}

	public boolean isCustomizedValueList() {
		return useCustomValue.booleanValue();
	}


	// Uses the same one-element-array shape as getCurrentSelections. The list is built from
	// customValueList whatever useCustomValue holds, so callers check isCustomizedValueList first.
	public List<String[]> getCustomizedValueList() {
		String[] valStrs = customValueList.toStringArray();
		Vector<String[]> retList = new Vector<String[]>(valStrs.length);
		for(String valStr : valStrs) {
		    retList.add(new String[]{valStr});
		}
		return retList;
	}
    
	// The entry count comes from dsNames, and the other vectors are read at the same indexes. Each
	// entry has exactly one field, and all fields share the control's single format string. For
	// example, with dataResourceTypes ["0","3"], entry 0 is built from the catalog, data source
	// and query with columnNames[0]. Entry 1 also gets blNames[1] and type 3, with
	// blColumnNames[1] as its field.
	public List<OSFEntry> getFilterEntries() {
        Vector catVec = catalogNames.get();
        Vector dsVec = dsNames.get();
		Vector quVec = queryNames.get();
        Vector dtVec = dataResourceTypes.get();
		Vector bnVec = blNames.get();
		Vector colVec = columnNames.get();
		Vector blcVec = blColumnNames.get();
		Vector rtVec = runtimeColumnNames.get();
		
		String formatStr = formatProperty.get();

		int fieldSz = dsVec.size();
		List<OSFEntry> retList = new Vector<OSFEntry>(fieldSz);
		int rtSz = rtVec.size();
		// Pads the runtime column property with "" up to the entry count, so reading index i below
		// stays within its stored items.
		if(rtSz < fieldSz) {
			for(int i = rtSz;i< fieldSz;i++) {
				runtimeColumnNames.add("");
			}

		}		
		for(int i=0; i<fieldSz; i++) {
			// Types are stored as decimal strings, so a value that is not numeric makes parseInt
			// throw here.
			int dtType = Integer.parseInt((String)dtVec.get(i));
			String catName=(String)catVec.get(i);
			String dsName=(String)dsVec.get(i);
			String queryName=(String)quVec.get(i);
			String rtColName = (String)rtVec.get(i);
			DefaultOSFEntryImpl<OSFFieldImpl> entry;
			if(dtType==0) {
				QueryInfoImpl quInfo=new QueryInfoImpl(catName, dsName, queryName);
				entry=new DefaultOSFEntryImpl<OSFFieldImpl>(quInfo);
				entry.addOSFField(new OSFFieldImpl(this, quInfo, (String)colVec.get(i), formatStr, rtColName));
				 
			} else {
				String blName = (String)bnVec.get(i);
				QueryInfoImpl quInfo=new QueryInfoImpl(catName, dsName, queryName, blName, dtType);
				entry=new DefaultOSFEntryImpl<OSFFieldImpl>(quInfo);
				entry.addOSFField(new OSFFieldImpl(this, quInfo, (String)blcVec.get(i), formatStr, rtColName));
			}
			retList.add(entry);
		}
		
		return retList;
	}


    // Returns the first child that is a SpecialFunction, or null if there is none.
    public SpecialFunction getSpecialFunction() {	
        Vector children = getChildren();
    
        for (int i=0; i<children.size(); i++)    {	
            if (children.elementAt(i) instanceof SpecialFunction)	
            	return (SpecialFunction)children.elementAt(i);
        }
    	return null;
    }

    public int getDisplayType() {
    	return currentDisplay.intValue();
    }
    
    // Routes a field's runtime column name through the control given to its constructor.
    // getFilterEntries passes this control, so names live in runtimeColumnNames at the entry's
    // matching index. A null control falls back to the base class behaviour.
    private class OSFFieldImpl extends DefaultOSFFieldImpl {
    	private JetRptFilterControl F;
		OSFFieldImpl(JetRptFilterControl filterCtrl,
                QueryInfo queryInfo, String fieldName, String formatStr, String rtColName) {
    		super(queryInfo, fieldName, formatStr, rtColName); 
    		this.F = filterCtrl;
    	}
		
		protected void fireRuntimeColumnNameChanged(QueryInfo queryInfo,
                String fieldName, String oldRtColName, String newRtColName) {
			// The base notification runs first, and only then is the new name written into the
			// control's runtimeColumnNames.
			super.fireRuntimeColumnNameChanged(queryInfo,  fieldName, oldRtColName, newRtColName);
			if(F==null ) { return; }
			F.setOSFFieldRuntimeColumnName(queryInfo,  fieldName, oldRtColName, newRtColName);
		}
		protected String refreshRuntimeColumnName(QueryInfo queryInfo,
                String fieldName) {
			if(F==null ) { return super.refreshRuntimeColumnName(queryInfo, fieldName); }
			return F.getOSFFieldRuntimeColumnName(queryInfo, fieldName);
		}
    }
    
	public List<String> getAllIdentities() {
		return applyToMapIdents.get();
	}
    
	// Always clears customValueList first. A false flag therefore leaves it empty and ignores
	// cusValList, while a true flag requires a non-null list, whose values are copied in order.
	public void setCustomizedValueList(boolean useCusVal, List<String> cusValList) {

		customValueList.clear();
	    useCustomValue.set(useCusVal);
		if(useCusVal) {
			Vector<String> vec = new Vector<String>(cusValList.size());
			for(String curValStrs : cusValList) {
				vec.add(curValStrs);
			}
			customValueList.set(vec);
		} 
	}
    
    // A null list means select all, and a non-null list, even an empty one, means exactly those
    // values.
    public void setCurrentSelections(List<String> selected)
    {
        setCurrentSelections(selected==null, selected);
    }
    
    // isSelAll takes precedence over selected. With isSelAll false and selected null, the stored
    // vector is empty, which means nothing is selected; this is a different state from the
    // single-ALL_MARKER select-all form.
    public void setCurrentSelections(boolean isSelAll, List<String> selected)
    {
    	Vector<String> val;
        if(isSelAll)
        {
        	val = new Vector<String>(1);
        	val.add(ALL_MARKER);
        }        
        else if(selected!=null) 
        {
        	val = new Vector<String>(selected.size());
        	for(String sel : selected) 
            {
            	val.add(sel);
            }        
        }
        else val = new Vector<String>(0);
        currentSelects.set(val);
    }
    
	// Returns the special function that was attached before, or null. Passing null only removes
	// the current one. Otherwise func is handed to remove and then added as a child of this
	// control.
	public SpecialFunction setSpecialFunction(SpecialFunction func) {
        SpecialFunction old = getSpecialFunction();
        if(old!=null) ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)old);
        if(func!=null) 
        {
	    	ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)func);
	    	ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject)func);
        }
        return old;
	}

	// Removes the identity from both applyToMap and applyToMapIdents so the two stay matched.
	public void delApplyToInstName(String identity) {
        applyToMap.getMappingHash().remove(identity);
        this.applyToMapIdents.remove(identity);
	}

	// For a new identity, both the mapping and the identity record are added. For a known
	// identity, only the existing list's contents are replaced with ALL_MARKER, so the identity is
	// not recorded twice.
	public void setApplyToAll(String identity) {
		List value =(List)applyToMap.getMappingHash().get(identity);
		if(value==null) {
			value =new Vector(1);
			value.add(ALL_MARKER);
			applyToMap.addMapping(identity, value);
            this.applyToMapIdents.add(identity);
		} else {
			value.clear();
            value.add(ALL_MARKER);	
		}
	}

	// Follows the same new-versus-existing pattern as setApplyToAll. An empty instNames leaves the
	// identity mapped to no names, so isApplyToAllDataContainer returns false and
	// getApplyToInstNames returns an empty list.
	public void setApplyToInstNames(String indetity, List<String> instNames) {
		List value =(List)applyToMap.getMappingHash().get(indetity);
        
        if(value==null) 
        {
            value = new Vector<String>(instNames);
            applyToMap.addMapping(indetity, value);
            this.applyToMapIdents.add(indetity);
        }
        else
        {
            value.clear();
            value.addAll(instNames);
        }
	}

	// Clears all eight vectors and appends one item to each for every non-null entry, using only
	// that entry's first field; null entries are skipped. The format property is set from the
	// first non-null format string found among those fields, and is left unchanged if all are
	// null. A null list, an empty list or one holding only nulls logs an error and restores the
	// single default entry with an empty format.
	public <T extends OSFEntry>void setFilterEntries(List<T> entries) {

		catalogNames.clear();
		dsNames.clear();
		queryNames.clear();
		blNames.clear();
		dataResourceTypes.clear();
		columnNames.clear();
		blColumnNames.clear();
		runtimeColumnNames.clear();
		
		boolean bCorrectSet=false;
		String fmtStr=null;
        int newSize=(entries==null) ? 0 : entries.size();
        for (int nIdx=0; nIdx<newSize; nIdx++) {
			OSFEntry entry = entries.get(nIdx);
			if(entry != null) {
				bCorrectSet=true;
				OSFField field = entry.getFieldAt(0);
                QueryInfo qInfo = field.getQueryInfo();
	            catalogNames.add(qInfo.getCatalogName());
	            dsNames.add(qInfo.getDatasourceName());
	            queryNames.add(qInfo.getQueryName());
                int dtType = qInfo.getDataResoureType();
	            dataResourceTypes.add(Integer.toString(dtType));
				// Type 0 stores the field name in columnNames. Any other type stores the BL name
				// and BL column name, with "" filling the unused slots to keep indexes aligned.
				if(dtType==0) {
					blNames.add("");
					columnNames.add(field.getFieldName());
					blColumnNames.add("");
				}
				else
				{
					blNames.add(qInfo.getBLName());
					columnNames.add("");
					blColumnNames.add(field.getFieldName());
				}	            
            	String rtCol = field.getRuntimeColumnName();
            	// A null runtime name is stored as "", so later lookups by runtime name compare
            	// against "" rather than null.
            	rtCol = (rtCol==null)? "" : rtCol;
            	
	            runtimeColumnNames.add(rtCol);
				if(fmtStr==null) { fmtStr=field.getFormatStr(); }
			}
		}
		
		if(bCorrectSet) {
			if(fmtStr!=null) { formatProperty.set(fmtStr); }
		} else {
			if(JRLog.isError(3) == true) {
				JRLog.error(3, "Error on setting EMPTY OSFEntries to " + getClass().getSimpleName()+"(inst name="+getInstNameDirectly()+")!, Now it has been reset to initial. Because will error on running, please reset OSFEntries again.");
			}
            this.catalogNames.add("");
            this.dsNames.add("Data Source 1");
            this.queryNames.add("");
            this.dataResourceTypes.add(Integer.toString(0));
            this.blNames.add("");
            this.columnNames.add("");
            this.blColumnNames.add("");
            this.runtimeColumnNames.add("");
            this.formatProperty.set("");
		}
		
	}

	
	// Finds the entry index whose catalog, data source, query and type match exactly, and whose
	// column (type 0), or BL name and BL column (other types), match ignoring case. It returns
	// false when nothing matches. With several matches it narrows to those whose runtime name
	// equals oldRtColName, but only if that leaves at least one. The highest remaining index is
	// updated. For example, matches {1,3} with the old name found only at 1 update index 1; if the
	// old name is found at neither, index 3 is updated.
	protected final boolean setOSFFieldRuntimeColumnName(QueryInfo qInfo, String fieldName
			, String oldRtColName, String newRuntimeColName) {

		Set<Integer> idxset = null;
		
		idxset = findIndexSet(this.catalogNames, qInfo.getCatalogName(), false);
		idxset = intersectIndexSets(idxset, findIndexSet(this.dsNames, qInfo.getDatasourceName(), false));
		idxset = intersectIndexSets(idxset, findIndexSet(this.queryNames, qInfo.getQueryName(), false));
		int dtType = qInfo.getDataResoureType();
		idxset = intersectIndexSets(idxset, findIndexSet(this.dataResourceTypes, Integer.toString(dtType), false));
		if(dtType ==0) {
			idxset = intersectIndexSets(idxset, findIndexSet(this.columnNames, fieldName, true));
		} else {
			idxset = intersectIndexSets(idxset, findIndexSet(this.blNames, qInfo.getBLName(), true));
			idxset = intersectIndexSets(idxset, findIndexSet(this.blColumnNames, fieldName, true));
		}
		if(idxset.size()==0) return false;
		if(idxset.size()>1) {
			Set<Integer> idxset2 = intersectIndexSets(idxset, findIndexSet(this.runtimeColumnNames, oldRtColName, false));
			if(!idxset2.isEmpty()) { idxset=idxset2; }
		}

		Vector<Integer> idxVec = new Vector<Integer>(idxset);
		Collections.sort(idxVec);
		int maxIdx = idxVec.lastElement().intValue();

		Vector<String> exist = runtimeColumnNames.get();
		// Pads with "" so the chosen index can be set even when the runtime vector is shorter than
		// the others.
		for(int i = exist.size(); i <= maxIdx; i++) {
			exist.add("");
		}

		exist.set(maxIdx, newRuntimeColName);		
		return true;
	}
	
	// Uses the same matching as setOSFFieldRuntimeColumnName, but without narrowing by old runtime
	// name, and reads the highest matching index. It returns "" when nothing matches, or when the
	// runtime vector does not reach that index yet. In the second case it pads the vector first.
	protected String getOSFFieldRuntimeColumnName(QueryInfo qInfo, String fieldName) {
		
		Set<Integer> idxset = null;
		
		idxset = findIndexSet(this.catalogNames, qInfo.getCatalogName(), false);
		idxset = intersectIndexSets(idxset, findIndexSet(this.dsNames, qInfo.getDatasourceName(), false));
		idxset = intersectIndexSets(idxset, findIndexSet(this.queryNames, qInfo.getQueryName(), false));
		int dtType = qInfo.getDataResoureType();
		idxset = intersectIndexSets(idxset, findIndexSet(this.dataResourceTypes, Integer.toString(dtType), false));
		if(dtType ==0) {
			idxset = intersectIndexSets(idxset, findIndexSet(this.columnNames, fieldName, true));
		} else {
			idxset = intersectIndexSets(idxset, findIndexSet(this.blNames, qInfo.getBLName(), true));
			idxset = intersectIndexSets(idxset, findIndexSet(this.blColumnNames, fieldName, true));
		}
		if(idxset.size()==0) return "";

		Vector<Integer> idxVec = new Vector<Integer>(idxset);
		Collections.sort(idxVec);
		int maxIdx = idxVec.lastElement().intValue();

		Vector<String> exist = runtimeColumnNames.get();
		if(exist.size() <= maxIdx) {
			for(int i = exist.size(); i <= maxIdx; i++) {
				exist.add("");
			}

			return "";
		}
		return exist.get(maxIdx);
	}
	
	// returns the indexes contained in both sets
	private Set<Integer> intersectIndexSets(Set<Integer> idxSet1, Set<Integer> idxSet2) {
		// Works on copies, so the caller's sets are left unchanged. After both retainAll calls, b
		// holds exactly the intersection, and an empty input gives an empty result.
		Set<Integer> a = new HashSet<Integer>(idxSet1);        
        Set<Integer> b = new HashSet<Integer>(idxSet2);
        a.retainAll(b);
        b.retainAll(a);
        return b;
	}
	
	// returns the indexes of all vector items equal to destItem
	private Set<Integer> findIndexSet(JetVector vecProp, String destItem, boolean ignoreCase) {
		// A null item matches only a null destItem. A null destItem never matches a non-null item,
		// because equals and equalsIgnoreCase with a null argument return false.
		Vector<String> vec = vecProp.get();
		
		int sz = vec.size();
		
		Set<Integer> idxSet = new HashSet<Integer>();
		if(ignoreCase) {
			for(int i = 0; i< sz; i++) {
				String vitem = vec.get(i);
				if(vitem==null) {
					if(destItem==null) idxSet.add(i);
				} else if( vitem.equalsIgnoreCase(destItem) ) {
					idxSet.add(i);
				}
			}
		} else {
			for(int i = 0; i< sz; i++) {
				String vitem = vec.get(i);
				if(vitem==null) {
					if(destItem==null) idxSet.add(i);
				} else if( vitem.equals(destItem) ) {
					idxSet.add(i);
				}
			}
		}
		return idxSet;
	}

    public String getArtificialDataType() {
        return artificialDataType.get();
    }   
    
    public void setArtificialDataType(String datatype){
        artificialDataType.set(datatype);
    }    
    
	public boolean isRunInFlash() {
		return runInFlash.booleanValue();
	}

	public void setRunInFlash(boolean bCan) {
		runInFlash.set(bCan);
	}

	// True only when the direct parent is a JetRptBnFilterCtrlContainer; deeper ancestors are not
	// checked.
	public boolean isBuildInFilterCtrl() {
		Object parentObj = getParent();
		if(parentObj instanceof JetRptBnFilterCtrlContainer) return true;
		return false;
	}
	
    // This and the following property getters return the control's own property objects, so
    // changes made through them act on this control's values.
    public JetStringList getFormatProperty() {
        return formatProperty;
    }

	public JetUnitNumber getFontSizeProperty() {
		return fontSize;
	}

	public JetColor getForegroundProperty() {
		return foreground;
	}

	public JetBoolean getIsBoldProperty() {

		return isBold;
	}

	public JetBoolean getIsItalicProperty() {
		return isItalic;
	}

	public JetBoolean getIsUnderlineProperty() {
		return isUnderline;
	}

	public JetFont getFontFaceProperty() {
		return fontFace;
	}
	
    public JetBoolean getIsShowTitleProperty() {
        return isShowTitle;
    }

    public JetBoolean getIsTitleMappedName() {
        return titleMapName;
    }
        
    public JetString getTitleTextProperty() {
        return titleText;
    }

    public JetBoolean getTitleIsBoldProperty() {
        return titleBold;
    }

    public JetBoolean getTitleIsItalicProperty() {
        return titleItalic;
    }

    public JetBoolean getTitleIsUnderlineProperty() {
        return titleUnderline;
    }

    public JetFont getTitleFontFaceProperty() {
        return titleFontFace;
    }

    public JetUnitNumber getTitleFontSizeProperty() {
        return titleFontSize;
    }
    
    public JetColor getTitleFontColorProperty() {
        return titleForeground;
    }

    public JetColor getTitleBackgroundClrProperty() {
        return titleBackground;        
    }

    public int getTitleHorAlignment() {
        return titleHorizontalAlignment.intValue();
    }    
    
    // Order is top, right, bottom, left, matching the IDX_ constants.
    public JetRptBorderStyle[] getBorderStyleProperties() {
    	return new JetRptBorderStyle[] {topLine, rightLine, bottomLine, leftLine};
    }
    // All four sides share the single borderColor property; getBorderWidthProperties below does
    // the same with borderWidth.
    public JetColor[] getBorderColorProperties() {
        return new JetColor[] {borderColor, borderColor, borderColor, borderColor};
    }
    public JetRptLineWidth[] getBorderWidthProperties() {
        return new JetRptLineWidth[] {borderWidth, borderWidth, borderWidth, borderWidth};
    }

	public boolean isHasUncascadingList() {
        return uncascadingList.booleanValue();
    }
	
	public JetColor getSliderBarColorProperty() {
        return sliderBarColor;
	}

	public JetColor getSelectionColorProperty() {
		return selectionColor;
	}

	// Returns the slider step as a float; the constructor default is 0.01.
	public float getSliderUnitIncrementIfNumType() {
		return sliderUnitIncrement.floatValue();
	}	
	
	public void setSliderUnitIncrementIfNumType(float increment) {
		sliderUnitIncrement.set(increment);
	}	

}
