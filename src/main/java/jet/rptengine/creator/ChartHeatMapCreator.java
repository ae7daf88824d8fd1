/*
 * Turns a heat map chart's group tree into nested rectangle results, one rectangle per group, and
 * fills them with titles, hints and text. The expected call order is the constructor, init,
 * setEntityTree and then doLayoutForHeatMap. init reads the chart template (chart paper, root
 * group-rectangle template, legend), creates a ChartBasicLayoutManager and prepares conditional
 * fill and hint settings. buildRectangles and addChildRects walk the group tree alongside the
 * template tree, setting each rectangle's size, color value, hints, link values and title, and
 * filling shared tables such as nameTable, groupLev and the color manager. collectColorByInfo then
 * gathers color ranges, the layout manager positions the rectangles, and layoutGroupRects puts
 * trimmed, aligned paragraphs into each innermost rectangle.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.JetChartPropertyValues;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.util.DSTool;
import jet.exception.UserException;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.rptengine.LinkEnv;
import jet.rptengine.layoutManager.ChartBasicLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.ReportFormat;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;
import jet.util.nls.meta.MetaNLSKit;

/**
 * Most fields are filled during doLayoutForHeatMap and read by later steps of the same run.
 * Nothing in the shown code clears groups, nameTable, colorByInfos or colorByNameList between
 * runs.
 */
public class ChartHeatMapCreator extends ContainerCreator
{
	private LayoutManager heatMapLayout;
	DSChartPlatform platform;
	/**
	 * setEntityTree points both fields at the same root. buildRectangles and layoutGroupRects walk
	 * heatMapGroup.getSubgroups(), while collectColorByInfo walks
	 * oldHeatMapGroup.getAvailSubgroups().
	 */
	Group heatMapGroup, oldHeatMapGroup;
	/**
	 * Only the top-level rectangles are kept here, one per subgroup of the root and in the same
	 * order. Nested rectangles are children of these. layoutGroupRects relies on index i here
	 * matching subgroup i of the root.
	 */
	Vector<DSChartHeatMapGroupRect> groups = new Vector<DSChartHeatMapGroupRect>();
	/**
	 * Grows by getDefaultSum (100) for each top-level rectangle built.
	 */
	double allSum = 0;
	/**
	 * Root of the group-rectangle template tree, which is the last JetRptChartGroupRect found
	 * directly under the chart paper. Each nested level is a JetRptChartGroupRect child of the
	 * level above.
	 */
	JetRptChartGroupRect groupRectTemplate = null;
	/**
	 * Chart paper template found in init. initHintFields reads its properties, so init expects the
	 * chart template to contain a paper.
	 */
	JetRptChartPaper chartpaperTemp = null;
	int levelSize = 0;
	/**
	 * The most recent template that has no nested group-rectangle template, meaning an innermost
	 * level. layoutRectChildren uses it to create the text inside innermost rectangles.
	 */
	JetRptChartGroupRect lastGroupRectTemplate = null;
	Vector<Group> paragraphGroups = new Vector<Group>();
	/**
	 * Link contact info returned by the previous triggerLinkReport call. It is passed back into
	 * the next call while the template stays the same, and replaced by null when the template
	 * changes.
	 */
	private LinkContactInfo lastContactInfo = null;
	Hashtable<String,String> displayNameTable = new Hashtable<String,String>();
	/**
	 * Maps an upper-cased template column name to the runtime column name seen in the data. The
	 * first mapping stored for a key wins. Only filled when conditional fill is on, and handed to
	 * the layout manager.
	 */
	Hashtable<String,String> nameTable = new Hashtable<String,String>();
	/**
	 * Set by setupConditionalFill when the fill color function type is 1 or 5.
	 */
	boolean isConditionalFill = false;
	/**
	 * True when the chart works on business-layer data. Column names then come from BLColumnName
	 * properties instead of GroupBy or column names.
	 */
	boolean isBV = false;
	/**
	 * False means default hints (group values plus the size and color summaries). True means only
	 * the fields listed in hintFieldNames.
	 */
	boolean customizedHint = true;
	/**
	 * Runtime names from RuntimeHMChartCusShowFields. Null when that property is missing.
	 */
	List<String> hintRunTimeFieldNames = null;
	/**
	 * Design-time names from HMChartCusShowFields, matched by position to hintRunTimeFieldNames.
	 * Positions without a design-time name hold "".
	 */
	List<String> hintFieldNames = null;
	/**
	 * Positions in the group-name chain of the custom hint fields. Computed once, on the first
	 * custom-mode buildHints call, and reused for every later rectangle.
	 */
	int[] hintColumnIndexs = null;
	/**
	 * Cached display names of the group-by columns from the root down. The cache is built from the
	 * first rectangle passed to getGroupNames.
	 */
	Vector<String> rectGroupNames = null;
	/**
	 * Cached display names of the columns of the first DbValue array passed to getSumNames. Later
	 * arrays are assumed to have the same column order.
	 */
	Vector<String> rectSumNames = null;
	boolean hasColorGroupBy = false;
	boolean hasColorBySum = false;
	/**
	 * Keys and values are the same group level number, one entry for each level whose template has
	 * IsColorBy set. setManegerInfo passes the values to the color manager.
	 */
	HashMap groupLev = new HashMap();
	private boolean hasSizeBySum = false;
	String colorBySum = "";
	String sizeBySum = "";
	LinkEnv linkEnv = null;
    HashMap<String,String> runtimeColNameT = null;
	/**
	 * Unique color-by keys, compared case-insensitively. Each key is made of the group names at
	 * the color-by levels, joined by ";".
	 */
	Vector<String> colorByNameList = new Vector<String>(); 
	/**
	 * Maps a color-by key to {index in colorByNameList, minimum, maximum} of the color-by summary
	 * over the innermost groups that share that key.
	 */
	Hashtable<String, Double[]> colorByInfos = new Hashtable<String, Double[]>();
	/**
	 * Template depths (the root template is 0) whose IsColorBy is true, in pre-order of the
	 * template tree.
	 */
	Vector<Integer> groupColorByLevel = new Vector<Integer>();
	/**
	 * The template the link-report chain last worked with. A change restarts the chain with null
	 * contact info.
	 */
	JetRptChartGroupRect currentGroupRectTemplate = null;

	/**
	 * True when the legend names a data mapping file or its label filter uses text format. NLS
	 * lookups for group names are then skipped.
	 */
	boolean usedDataMappingFile = false;
	/**
	 * Field NLS manager. It is set only when a legend exists and no data mapping applies, and
	 * stays null otherwise.
	 */
	JFieldValueNLSManager nlsManager = null;
	
	/**
	 * The creator works on its own ExecuteEnv built from the given one, with the engine taken from
	 * the given env.
	 */
	public ChartHeatMapCreator(JetRptChartPlatform ttemplate, DSChartPlatform chart, ExecuteEnv env)
	{
		super(ttemplate);
		template = ttemplate;
		this.platform = chart;
		this.env = new ExecuteEnv(env);
		this.env.setRptEngine(env.getEngine());
	}
	
	/**
	 * Reads the template children before anything else. A later chart paper or group rectangle
	 * found in the loop replaces an earlier one, so the last one wins. The layout manager is
	 * created before setupConditionalFill, because that method calls setIsConditionalFill on it.
	 * The current data container is set before the runtime column names are read for the same
	 * template.
	 */
	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException
	{
		this.heatMapLayout = manager;
		
		int size = template.getChildren().size();
		for(int i = 0; i < size; i++)
		{
			if(template.getChildren().get(i) instanceof JetRptChartPaper)
			{
				chartpaperTemp = (JetRptChartPaper) template.getChildren().get(i);
				Vector<JetObject> paperChildren = 
                    ( template.getChildren().get(i)).getChildren();
				// Only direct children of the paper are checked, so groupRectTemplate is the root
				// level of the rectangle templates.
				for(int j = 0 ; j < paperChildren.size() ; j ++)
				{
					if(paperChildren.get(j) instanceof JetRptChartGroupRect)
						groupRectTemplate = (JetRptChartGroupRect)paperChildren.get(j);
				}					
			}	
			
			if(template.getChildren().get(i) instanceof JetRptChartLegend)
			{
				String mappingF = "";
				
				// When the legend's DataMappingFile is marked as changed by another object, the
				// value is taken from the platform's property. Otherwise the legend's own value is
				// used.
				if(((JetRptChartLegend)template.getChildren().get(i)).getPropertyByName("DataMappingFile")!=null && ((JetRptChartLegend)template.getChildren().get(i)).getPropertyByName("DataMappingFile").isChangeByOther())
				{
					mappingF = (String) platform.getPropertyByName("DataMappingFile").getObject();
				}
				else if(((JetRptChartLegend)template.getChildren().get(i)).getPropertyByName("DataMappingFile")!=null)
				{
					mappingF = ((JetRptChartLegend)template.getChildren().get(i)).getPropertyByName("DataMappingFile").toString();
				}

				ChartDataFilter filter = null;
				// Only a LabelFilterSource of 1 together with an existing LegendFilter produces a
				// filter. Any other value leaves filter null and usedTextFormat false.
				int type = ((Number)((JetRptChartLegend)template.getChildren().get(i)).getPropertyByName("LabelFilterSource").getObject()).intValue();
				if (type == 1 && ((JetRptChartLegend)template.getChildren().get(i)).getPropertyByName("LegendFilter")!=null){
					filter = JetChartPropertyValues.mapChartDataFilter(((Vector)((JetRptChartLegend)template.getChildren().get(i)).getPropertyByName("LegendFilter").getObject()));
				}				
				boolean usedTextFormat = false;
				if (filter != null)
					usedTextFormat = filter.usedTextFormat();

				// A non-empty mapping file or a text-format filter turns NLS lookup of group names
				// off. Otherwise the env's field NLS manager is used.
				if((mappingF != null && !mappingF.equals(""))||usedTextFormat == true)
				{
					usedDataMappingFile = true;
				}
				else
				{
					nlsManager = env.getFieldNLSManager();
				}
			}
		}		
		
		// Only the first data set's chart type chooses the layout manager, so the definition must
		// hold at least one data set.
		ChartDefinition def = new ChartDefinition();
		def.readFromString((String)platform.getPropertyByName("ChartDefinition").getObject());
		ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
		this.layoutManager = new ChartBasicLayoutManager(datasetInfos[0].getChartType(), platform);
		((ChartBasicLayoutManager)layoutManager).init();
		
		// An IsBVData property on the platform overrides the flag from the chart definition.
		isBV = def.isBVData();
		if (platform.getPropertyByName("IsBVData")!=null)
			isBV = (Boolean) platform.getPropertyByName("IsBVData").getObject();
		layoutManager.setEnv(env);
		
		setupConditionalFill(platform, template);
		
		initHintFields();
		this.env.setCurrentDataContainer((JetRptDataContainer)template);
		runtimeColNameT = env.getCurrentRuntimeColMap( 
                template).getRuntimeColumnNames( 
                        template);
		
		// Depth 0 stands for the root template. This fills groupColorByLevel, which
		// collectColorByInfo reads later.
		collectColorLevels(0, groupRectTemplate);
	}
	

	/**
	 * A missing HMChartIsCusShowFields property means default hints. Both name lists are built
	 * only when RuntimeHMChartCusShowFields exists, and hintFieldNames starts as one "" per
	 * runtime name. Example: runtime names [A, B, C] and design names [X, Y] give hintFieldNames
	 * [X, Y, ""].
	 */
	private void initHintFields()
	{
		if(chartpaperTemp.getPropertyByName("HMChartIsCusShowFields")!=null)
		   customizedHint = ((Boolean)chartpaperTemp.getPropertyByName("HMChartIsCusShowFields").getObject()).booleanValue();
		else
			customizedHint = false;

		
		if(chartpaperTemp.getPropertyByName("RuntimeHMChartCusShowFields")!=null)
		{
		  hintRunTimeFieldNames = new Vector<String>();
		  List l =(List)chartpaperTemp.getPropertyByName("RuntimeHMChartCusShowFields").getObject();
		  List l2 = new Vector();
		  for(int i = 0; i < l.size(); i++)
		  {
			 hintRunTimeFieldNames.add(l.get(i).toString()); 
			 l2.add("");
		  }
		  
		  hintFieldNames = new Vector<String>();
		  hintFieldNames.addAll(l2);
		  if(chartpaperTemp.getPropertyByName("HMChartCusShowFields")!=null)
		  {
			l2 = (List)chartpaperTemp.getPropertyByName("HMChartCusShowFields").getObject();
			for(int i = 0; i < l.size(); i++)
			{
				// Entries beyond hintFieldNames or beyond HMChartCusShowFields are skipped, so
				// those names stay empty.
				if(i < hintFieldNames.size() && i < l2.size())
				hintFieldNames.set(i, l2.get(i).toString());
			}
		  }
		}
	
		else
		{
			// hintFieldNames is left as it was, null on a fresh creator. buildHints in custom mode
			// then gives every rectangle an empty hint list.
			hintRunTimeFieldNames = null;
		}	
	}

	
	
	/**
	 * Depth-first: the names from pTemplate's own properties are added before those of its
	 * children. Recursion stops at a null or empty child list.
	 */
	private void collectComponentFormulas(JRObjectTemplate pTemplate, ArrayList list)
    {
        ArrayList formulaNames = RunTimeTools.parseComponentProperty(pTemplate, env);
        
        if (formulaNames.size() > 0 )
        {
            for ( int i = 0; i < formulaNames.size(); i++ )
            {
                list.add(formulaNames.get(i));
            }
        }
        
        Vector fields = pTemplate.getChildren();
        if(fields == null)
        {
        	return;
        }
        if (fields.size() == 0)
        {
            return;
        }

        for (int i = 0; i < fields.size(); i++)
        {
            collectComponentFormulas((JRObjectTemplate) fields.get(i), list);
        }

    }
    /**
     * Must be called before doLayoutForHeatMap, which walks this root.
     */
    public void setEntityTree(Group root)
    {
    	this.heatMapGroup = root;
    	this.oldHeatMapGroup = root;
    }   


	/**
	 * The order matters. initSummaryFlags sets the flags that buildRectangles reads.
	 * buildRectangles fills groupLev and the color manager's sums before setManegerInfo and
	 * setColorInfo use them. collectColorByInfo fills colorByInfos before it is handed to the
	 * color manager. layoutGroupRects runs after dolayoutHeatMap because it reads each rectangle's
	 * x, y, width and height.
	 */
	public void doLayoutForHeatMap() throws UserException, JRScheduleException, DSException, JRStopEngineException 
	{
		initSummaryFlags();
		this.buildRectangles(heatMapGroup, groupRectTemplate);
		
		int size = this.oldHeatMapGroup.getAvailSubgroups().size();
		for(int i = 0; i < size; i++)
		{
			Group group = (Group)this.oldHeatMapGroup.getAvailSubgroups().get(i);
			// Each top-level subgroup starts at depth 0 with an empty key, matching depth 0 of the
			// root template.
			collectColorByInfo("",0,group, groupRectTemplate);
		}
		
		setManegerInfo();		
		((ChartBasicLayoutManager)layoutManager).setHeatMapGroups(groups);
		
		if(isConditionalFill)
		{
			((ChartBasicLayoutManager)layoutManager).setNameTable(nameTable);
			// Pairs each nameTable key with its display name by position. If getDisplayNames
			// returns fewer names, the extra keys get no entry.
			Hashtable<String,String> table = new Hashtable<String,String>();
			Set set = nameTable.keySet();
			Iterator it = set.iterator();
			Vector vl = new Vector<String>();
			while(it.hasNext())
			{
				Object o = it.next();
				vl.add((String)o);
			}
			Vector names = getDisplayNames(vl);
			for(int i = 0; i < vl.size() && i < names.size(); i++)
			{
				table.put((String)vl.get(i), (String)names.get(i));
			}
			((ChartBasicLayoutManager)layoutManager).setDisplayNameTable(table);

		}
		((ChartBasicLayoutManager)layoutManager)
		   .getColorManager().setOriginGroupValues(colorByInfos);
		((ChartBasicLayoutManager)layoutManager).getColorManager().setHasFilter(true);
		((ChartBasicLayoutManager)layoutManager).getColorManager().setOriginGroupNames(this.colorByNameList);
		   
		((ChartBasicLayoutManager)layoutManager).setHasColorBySummary(hasColorBySum);
		((ChartBasicLayoutManager)layoutManager).setHasColorByCat(hasColorGroupBy);
		((ChartBasicLayoutManager)layoutManager).setColorInfo();
		
		((ChartBasicLayoutManager)layoutManager).dolayoutHeatMap();
		layoutGroupRects();
	}
    
    /**
     * Each flag is true only when its runtime property exists and is non-empty. Example:
     * RuntimeHMChartSizeBySummary "" gives hasSizeBySum false and sizeBySum "". When a property is
     * missing, its string field keeps its earlier value.
     */
    private void initSummaryFlags()
    {
    	if(platform.getPropertyByName("RuntimeHMChartSizeBySummary")!= null)
    	{
    		sizeBySum = (String)platform.getPropertyByName("RuntimeHMChartSizeBySummary").getObject();
    		if(sizeBySum.equals(""))
    			hasSizeBySum = false;
    		else
    			hasSizeBySum = true;	    
    	}
 	else
	   hasSizeBySum = false;

    	if(platform.getPropertyByName("RuntimeHMChartColorBySummary")!= null)
    	{
    		colorBySum = (String)platform.getPropertyByName("RuntimeHMChartColorBySummary").getObject();
    		if(colorBySum.equals(""))
    			hasColorBySum = false;
    		else
    			hasColorBySum = true;	    
    	}
 	else
 	   hasColorBySum = false;

	  hasColorGroupBy = checkHasColorByGroup(this.groupRectTemplate);
    }
    
    /**
     * Same as the one-argument form, starting at the root template.
     */
    boolean checkHasColorByGroup()
    {
    	boolean b = false;
    	return this.checkHasColorByGroup(this.groupRectTemplate);
    }
    
    /**
     * Depth-first search. It returns true as soon as this template or any nested group-rectangle
     * template has IsColorBy set.
     */
    boolean checkHasColorByGroup(JetRptChartGroupRect temp)
    {
    	if((Boolean)temp.getPropertyByName("IsColorBy").getObject())
    	   return true;
    	boolean b = false;
    	Vector v = temp.getChildren();
    	if(v!= null)
    	{
    		for(int i = 0; i < v.size(); i++)
    		{
    			if(v.get(i)!= null && v.get(i) instanceof JetRptChartGroupRect)
    			{
    			   b = checkHasColorByGroup((JetRptChartGroupRect)v.get(i));
    			   if(b)
    				   return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Picks the color manager type from the flags. Conditional fill gives 6. Otherwise: neither
     * color source gives 1, color by group only gives 2, color by summary only gives 3, both give
     * 4. Example: hasColorGroupBy true and hasColorBySum false give 2.
     */
    void setManegerInfo()
    {
    	if(this.isConditionalFill)
    		((ChartBasicLayoutManager)layoutManager).getColorManager().setType(6);
    	else if(!hasColorBySum && !hasColorGroupBy)
    		((ChartBasicLayoutManager)layoutManager).getColorManager().setType(1);
    	else if(hasColorGroupBy && !hasColorBySum)
    		((ChartBasicLayoutManager)layoutManager).getColorManager().setType(2);
    	else if(hasColorBySum && !hasColorGroupBy)
    		((ChartBasicLayoutManager)layoutManager).getColorManager().setType(3);
    	else
    		((ChartBasicLayoutManager)layoutManager).getColorManager().setType(4);
    	
    	// The levels come out in HashMap iteration order, which is unspecified, so the list order
    	// need not follow level order.
    	Vector<Integer> al= new Vector<Integer>();
    	Iterator itt = groupLev.keySet().iterator();
    	while(itt.hasNext()){
    		al.add((Integer)groupLev.get(itt.next()));	
    	}
    	
		((ChartBasicLayoutManager)layoutManager).getColorManager().setColorByFieldIndexs(al);
		((ChartBasicLayoutManager)layoutManager).getColorManager().resetGroupList();
		
    }
    /**
     * Pairs each top-level rectangle with the root subgroup at the same index. This relies on
     * buildRectangles having added one rectangle per subgroup, in order.
     */
    private void layoutGroupRects()
    {
    	int size = groups.size();
    	for(int i = 0; i< size; i++)
    	{
    		layoutRectChildren(groups.get(i), (Group)heatMapGroup.getSubgroups().get(i));
    	}
    }
    
    
    /**
     * Recurses into nested rectangles, pairing the k-th child rectangle with the k-th subgroup.
     * Only a rectangle without child rectangles gets paragraphs. Its title field height and top
     * border are reserved as offsetY, and the left border plus padding as offsetX, before the text
     * is placed. Failures are logged and leave the rectangle without text.
     */
    private void layoutRectChildren(DSChartHeatMapGroupRect groups, Group groupTree)
    {
    	int cSize = groups.getChildren().size();
    	boolean hasParagraph = true;
    	int groupsSize = 0;
    	Vector<Integer> indexs = new Vector<Integer>();
    	for(int i = 0; i < cSize; i++)
    	{
    		if(groups.getChildren().get(i) instanceof DSChartHeatMapGroupRect)
    		{
    			groupsSize ++;
    			indexs.add(i);
    		}
    	}
    	
    	for(int i = 0; i < groupsSize; i++)
    	{
    		layoutRectChildren((DSChartHeatMapGroupRect)groups.getChildren().elementAt(indexs.get(i)), (Group)groupTree.getSubgroups().get(i));
    		hasParagraph = false;
    	}
    	
    	if(hasParagraph)
    	{
    		int offsetY = 0;
        	int offsetX = 0;
        	
    		for(int i = 0; i < groups.getChildren().size(); i++)
        	{
        		// If several DSField children exist, the last one's height is used, and it
        		// replaces the offset rather than adding to it.
        		if(groups.getChildren().get(i) instanceof DSField)
        		{
        			offsetY = ((JRVisiableResult)groups.getChildren().get(i)).getHeight();
        		}
        	}
    		int borderW = ((JetUnitNumber)groups.getPropertyByName("BorderPenThickness")).getUnit();
    		int borderStyle = ((JetEnumeration)groups.getPropertyByName("BorderPenStyle")).intValue();
    		// A BorderPenStyle of 9 zeroes the border width, so no space is reserved for a border.
    		if(borderStyle == 9)
    			borderW = 0;
    		// The first entry of the draw-border list decides whether the top border's width is
    		// reserved below the title.
    		if(groups.getIsDrawBroderList().get(0))
    			offsetY +=  borderW;
    		int leftPadding = ((JetUnitNumber)groups.getPropertyByName("padding-left")).getUnit();
    		offsetX = borderW+leftPadding;
    		
    		try
    		{
    			// The text box is laid out in the space below the title. Only its DSParagraph
    			// children are moved, but every child is added to the rectangle further down.
    			Vector children = this.createRectangle(groups, lastGroupRectTemplate, groupTree, groups.getX(), groups.getY(), groups.getWidth(), groups.getHeight()-offsetY).getChildren();
    			Vector<JRVisiableResult>paragraphs = new Vector<JRVisiableResult>();
    			for (int k = 0; k < children.size(); k++)
                {
                    if (children.get(k) instanceof DSParagraph)
                    {
                    	paragraphs.add((JRVisiableResult)children.get(k));
                    }
                }
    			// Trimming uses offsets relative to the rectangle's space, before the paragraphs
    			// are shifted into place.
    			trimParagraphs(paragraphs, groups, offsetX, offsetY);
    			
    			int childrenH = computeParagraphHeight(paragraphs);
    			int alignment = 0;
    			alignment = ((Integer)lastGroupRectTemplate.getPropertyByName("VerticalAlignment").getObject()).intValue();
    			// 0 centers the paragraphs vertically, 2 aligns them to the bottom
    			switch (alignment)
                {
                    case 0 :
                       // Example: height 100, reserved offsetY 20, text height 30 gives
                       // (100-20-30)/2+20 = 45. With alignment 2 the text starts at 100-30 = 70.
                       // Any other value keeps the text right below the reserved offset.
                       offsetY = (groups.getHeight()-offsetY - childrenH)/2+offsetY;
                       break;
                    case 2:
                       offsetY = groups.getHeight() - childrenH;
                       break;
                    default:
                       break;
                }
    			
    			
    			for(int i = 0; i < paragraphs.size(); i++)
       		    {
       			   int y = paragraphs.get(i).getY();
       			   int x = paragraphs.get(i).getX();
       			   
       			   paragraphs.get(i).setY(y+offsetY); 
       			   paragraphs.get(i).setX(x+offsetX); 
       		    }
    			
                for (int i = 0; i < children.size(); i++)
                {
                   groups.add( (JRObjectResult) children.get(i));
                }
    		}
    		catch(UserException e)
    		{
    			if(JRLog.isError(2)){	
    	             JRLog.error(2,e);	
    		   }	
    		} catch(JRScheduleException e)
    		{
    			if(JRLog.isError(2)){	
    	             JRLog.error(2,e);	
    		   }	
    		} catch(DSException e)
    		{
    			if(JRLog.isError(2)){	
    	             JRLog.error(2,e);	
    		   }	
    		} catch(JRStopEngineException e)
    		{
    			if(JRLog.isError(2)){	
    	             JRLog.error(2,e);	
    		   }	
    		}
    	}
    }

	
  /**
   * Builds a ChartHeatMapRectCreator for the given box and group, sharing this creator's layout
   * manager. init and setDSGoup failures are only logged, and doLayout(false) still runs. Its
   * result is cast to DSTextBox.
   */
  private DSTextBox createRectangle(DSChartHeatMapGroupRect dsGroup, JetRptChartGroupRect groupRectTemplate,Group group, int x, int y, int width, int height) throws UserException, JRScheduleException, DSException , JRStopEngineException
   {
	   ChartHeatMapRectCreator rectC = new ChartHeatMapRectCreator(groupRectTemplate,env, x,y,width,height, group);
       try
	   {
		   rectC.init(layoutManager);
		   rectC.setDSGoup(dsGroup);
	   } catch(JRScheduleException e)
	   {
		    if(JRLog.isError(2)){	
      	             JRLog.error(2,e);	
         		}
	     }
	    catch(JRStopEngineException e)
        {
    	  if(JRLog.isError(2)){	
   	             JRLog.error(2,e);	
      		}
	     }  	   
       
	   return (DSTextBox)rectC.doLayout(false);
   }
    
    /**
     * Returns the live vector of top-level rectangles, not a copy.
     */
    public Vector<DSChartHeatMapGroupRect> getDSChartHeatMapRectGroups()
    {
    	return groups;
    }
    
	
	/**
	 * Builds one top-level rectangle per subgroup of the root. groupLevel is always 1 here, and
	 * nested levels are built by addChildRects. Among the template's children, the last nested
	 * group-rectangle template and the last title template win. When there is no nested template,
	 * the template and the root group are recorded for paragraph layout.
	 */
	private void buildRectangles(Group group, JetRptChartGroupRect template)
	{
		if(group == null) return;
		
		// Clearing here means groupLev only holds levels seen in this run.
		groupLev.clear();
		
		int groupSize = group.getSubgroups().size();
		int groupLevel = 0;
		groupLevel++;
		boolean isColorByGroup = ((Boolean)template.getPropertyByName("IsColorBy").getObject()).booleanValue();
				
		boolean hasGroup = false;
		boolean hasTitle = false;
		JetRptChartGroupRect groupTemp = null;
		JetRptObject titleT = null;
		String groupByName = template.getPropertyByName("GroupBy").getObject().toString();
		String groupByBLCName = "";
		if (isBV) {
			groupByBLCName = template.getPropertyByName("BLColumnName").getObject().toString();
			groupByName = groupByBLCName;
		}
		
		String prefix = env.getCatalogNlsPrefix((JetRptDataContainer)this.template, groupByName);
				
		if(template.getChildren() != null)
		{
		    for (int i = 0; i < template.getChildren().size(); i++)
		    {
		        if(template.getChildren().get(i) instanceof JetRptChartGroupRect)
		        	{
		        	  groupTemp = (JetRptChartGroupRect)template.getChildren().get(i);
		        	  hasGroup = true;
		        	}
		        if(template.getChildren().get(i) instanceof JetRptChartGroupRectTitle)
    	        	{
    	        	  titleT = (JetRptChartGroupRectTitle)template.getChildren().get(i);
    	        	  hasTitle = true;
    	        	}
		    }
		}
		
		if(!hasGroup)
		{
			lastGroupRectTemplate = template;
			paragraphGroups.add(group);
		}
		
		currentGroupRectTemplate = template;
		
		for(int j = 0; j < groupSize; j++)
		{
			DSChartHeatMapGroupRect dsGroup = new DSChartHeatMapGroupRect();
			dsGroup.setTemplate(template);
			dsGroup.setTemplateIndex((short) template.getTemplateIndex());
			JRecord record = null;
			// The first available record of the subgroup stands for the whole group. Formulas,
			// links, titles and visibility are evaluated against it.
			try {
				record = ((Group)group.getSubgroups().get(j)).getDbBuffer().createRecord();
			} catch (DSException e1) {
	            if(JRLog.isError(2)){	
	                 JRLog.error(2, e1);	       
			    }
			}
	        ((Group)group.getSubgroups().get(j)).peekFirstAvailRecord(record);
	        record.refresh(false);
	        
	        // The env's current group must be this subgroup before formula names are collected and
	        // formula values are prepared for this record.
	        env.setCurrentGroup((Group)group.getSubgroups().get(j));
            ArrayList formulaNames = new ArrayList();
            this.collectFormulaNames(template,formulaNames);
            this.setFNames(formulaNames);
            
	        // currentGroupRectTemplate may have moved to a nested template while the previous
	        // subgroup's children were built. The link chain then restarts with null contact info.
	        if(!currentGroupRectTemplate.equals(template))
	        {
	        	lastContactInfo = env.triggerLinkReport(dsGroup, record,null);
	        	currentGroupRectTemplate = template;
	        }
	        else
	        	lastContactInfo = env.triggerLinkReport(dsGroup, record, lastContactInfo);
	        
			addLinkValues(template, dsGroup, record);
	        
            env.prepareFormulaValueCloneValue(this, dsGroup, record);
            
			dsGroup.setGroupDbValue(((Group)group.getSubgroups().get(j)).getGroupName());
			dsGroup.setUsedRecord(record);
			
		   // The key and the value are both 1 at this level.
		   if(isColorByGroup)
			   groupLev.put(new Integer(groupLevel), new Integer(groupLevel));
			
			if(isConditionalFill)
			{
				recordNameMapping(template, ((Group)group.getSubgroups().get(j)).getGroupName());
			}
			
			DbValue[] vals = ((Group)group.getSubgroups().get(j)).getGroupLevelValues();
			boolean sizeByZero = false;
			
			// Only innermost rectangles get size, hints and summary mappings from their
			// group-level values.
			if(!hasGroup)
			{
				int ind = 0;
				if(hasSizeBySum)
				{
					String sizeBySum = this.sizeBySum;
	    		    if(!sizeBySum.equals(""))
	    		    {
	    		    	// The size-by column is found by exact name among the group-level values.
	    		    	// A null value counts as 0, and a negative value is stored as 0. Example:
	    		    	// -5 gives 0, and 42.5 gives 42.5. If the column is not found, no sum
	    		    	// value is set.
	    		    	ind = findColumnIndex(vals, sizeBySum);
	    		    	if(ind >= 0)
	    		        {
	    		    		Object v = DSChartDataLoader.getChartData(vals[ind]);
	    			    	double d = 0;
	    			    	d = v != null? ((Number)v).doubleValue():0;
	    			    	if ( d >=0 ) 
	    			    	{
	    			    		dsGroup.setSumValue(d);
	    			    	}
	    			    	else
	    	            	{
	    			    		dsGroup.setSumValue(0);
	    	            	}
	    		        }
	    		    }
	    		    else
	    		    {
	    		    	dsGroup.setSumValue(100);
	    		    }
				}
				else
				{
					dsGroup.setSumValue(100);
				}
				
	    		this.buildHints(dsGroup, (Group)group.getSubgroups().get(j), vals);
	    		
	    		if(this.isConditionalFill)
	    		{
	    			// The raw group-level values are kept on the rectangle for conditional fill.
	    			Vector<DbValue> groupsValue = new Vector<DbValue>();
	    			if(vals != null)
	        		{
	    				for(int i = 0; i < vals.length; i++)
	    				{
	    					groupsValue.add(vals[i]);
	    				}
	        		}
	        		dsGroup.setOtherValue(groupsValue);
	    			
	    			List<JetRptDBField> fields = template.getAllDBFieldsExceptGroupByColumns();
	        		
	    			for(int k = 0; k < fields.size(); k++)
	    			{
	    				// A DB field is mapped to the first group-level column whose name contains
	    				// the field's column name, ignoring case. Example: field AMOUNT matches a
	    				// column named SUM_AMOUNT.
	    				String name = getGroupColumnName(fields.get(k));
	    				
	    				for(int n = 0; vals != null && n < vals.length; n++)
	    				{
	    					if(vals[n].getColDesc().getColName().toUpperCase().indexOf(name.toUpperCase()) != -1)
	    					{
	    						recordNameMapping(fields.get(k), vals[n]);
	    						break;
	    					}
	    				}
	    				
	    				
	    			}
	    			
	    			if(!hasGroup){
    		    		    // The text before "@_@" becomes the key, and the full runtime string
    		    		    // the value. Example: "Sales@_@Sum" maps Sales to "Sales@_@Sum". A
    		    		    // string without "@_@" maps to itself.
    		    		    if(sizeBySum != null && !(sizeBySum.equals("")))
    		    		    {
    		    		    	String name = "";
    		    		    	if(sizeBySum.indexOf("@_@") != -1)
    		    		    	{
    		    		    		int index = sizeBySum.indexOf("@_@");
    		    		    		name = sizeBySum.substring(0, index);
    		    		    	}
    		    		    	else
    		    		    	{
    		    		    		name = sizeBySum;
    		    		    	}
    		    		    	this.putNameMapping(name, sizeBySum);
    		    		    }
       		    		    
    		    		    if(colorBySum != null && !(colorBySum.equals("")))
    		    		    {
    		    		    	String name = "";
    		    		    	if(colorBySum.indexOf("@_@") != -1)
    		    		    	{
    		    		    		int index = colorBySum.indexOf("@_@");
    		    		    		name = colorBySum.substring(0, index);
    		    		    	}
    		    		    	else
    		    		    	{
    		    		    		name = colorBySum;
    		    		    	}
    		    		    	this.putNameMapping(name, colorBySum);
    		    		    }
    		    		   }    			
	    		}
			}
		
			
			addToAllSum(this.getDefaultSum());
	        
			Group subGroup = (Group)group.getSubgroups().get(j);
			
			if(subGroup!= null)
			{
			   String name = subGroup.getGroupName().toString();
			   dsGroup.setGroupDbValue(subGroup.getGroupName());
			   dsGroup.setGroupName(name);
			   
			   String nlsName = "";
				// NLS group names are looked up only when no data mapping file applies, a field
				// NLS manager exists and the catalog prefix is non-empty. The translated name is
				// also stored on the platform.
				if (!usedDataMappingFile && nlsManager != null && prefix != null && !prefix.equals("")) {
					nlsName = nlsManager.getFieldBindNLSValue(prefix, name);	
					dsGroup.setDisplayGroupName(nlsName);
					this.platform.addHeatmapNLSGroupName(name,nlsName);
				}	
				
				if(prefix != null && !prefix.equals(""))
				{
					dsGroup.setCatalogNLSManager(env.getCatalogFieldNlsManager());
					dsGroup.setCatalogPrefix(prefix);			
				}	
			   if(isColorByGroup)
					((ChartBasicLayoutManager)layoutManager).getColorManager().setColorByGroupName(name, groupLevel);
		    	
		    	if(!hasGroup)
		        {
		    		// The color value comes from the color-by summary column. A null value is
		    		// stored as 0 and reported to the color manager as a null value. If the column
		    		// is missing, the manager still gets 0, but the rectangle's color sum is not
		    		// set. setManagerDataIndex runs before setColorBySum so that the manager knows
		    		// which key parts are numbers.
		    		int ind = this.findColumnIndex(vals, this.colorBySum);
		    		if(ind>=0)
		    		{
		    			Object v = DSChartDataLoader.getChartData(vals[ind]);
		    			double d = 0;
		        		d = v != null? ((Number)v).doubleValue():0;
		        		if(!sizeByZero){
		        			this.setManagerDataIndex(dsGroup);
			    			((ChartBasicLayoutManager)layoutManager).getColorManager().setColorBySum(formatGroupNames(dsGroup.getGroupDbValueList()), d);
		        		}
		    			if(v == null)
		    			   ((ChartBasicLayoutManager)layoutManager).getColorManager().setNullValue(dsGroup.getGroupNameList());
		    			dsGroup.setColorSum(d);		    			
		    		}
		    		else
		    		{
		    			if(!sizeByZero){
		    				this.setManagerDataIndex(dsGroup);
			    			((ChartBasicLayoutManager)layoutManager).getColorManager().setColorBySum(formatGroupNames(dsGroup.getGroupDbValueList()), 0);
		    			}

		    		   Vector temp = dsGroup.getGroupDbValueList();
		    			
		    		}
		    		this.buildHints(dsGroup, (Group)group.getSubgroups().get(j), vals);
		        }
		    	
		    	

		    	if(!hasColorBySum && !hasColorGroupBy)
		    	{
		    		
		    	}
		    	
		    	// The title is kept only if the title template is visible for this group's record.
		    	// The title text prefers the non-empty NLS name over the raw group name.
		    	if(hasTitle)
		    	{
		    	   boolean invi = env.isInvisible((JRObjectTemplate) titleT, record);
		    	   if(!invi)
			    		hasTitle = true;	    		
		    	   else
		    		   hasTitle = false;
		    	}
		    	if(hasTitle)
		    	{
		    		String titleName = name;
		    		
					if(nlsName!=null && !nlsName.equals(""))
			    		titleName  = nlsName;    
					try
    		        {
	    				dsGroup.add(createTitleResult(titleT, record, titleName));
    		        }catch(UserException e)
    		        {
    		        	if(JRLog.isError(2)){	
            	             JRLog.error(2,e);	
              		    }	
    		        } catch(JRScheduleException e)
    		        {
    		           if(JRLog.isError(2)){	
            	               JRLog.error(2,e);	
            		   }	
    		        }catch (JRStopEngineException e)
    		        {
  	             if(JRLog.isError(2)){	
          	             JRLog.error(2,e);	
            		   }	     		            		  
    		        }
		    	}

		    	if(hasGroup)
		        {
		    		// Each subgroup becomes a nested rectangle under dsGroup, built from the
		    		// nested template.
		    		for(int i = 0; i < subGroup.getSubgroups().size(); i++)
		    		{
		    			addChildRects((Group)subGroup.getSubgroups().get(i), dsGroup,groupLevel,groupTemp);
		    		}
		        }
			}
			
			
			groups.add(dsGroup);
		}
		
	}


	/**
	 * Keeps up to three decimals and groups the integer part by threes. Example: 1234567.8912 is
	 * formatted as "1,234,567.891".
	 */
	DecimalFormat hintVformat = new DecimalFormat("##,###.###");
	/**
	 * In default mode (customizedHint false), hints are "name : value" lines for the group chain
	 * plus lines for the size and color summaries. In custom mode, only the chosen fields are
	 * shown: group fields by position in the name chain, and summary columns by name. Every path
	 * ends by setting a hint list, possibly empty, on the rectangle.
	 */
	private void buildHints(DSChartHeatMapGroupRect dsGroup, Group group, DbValue[] vals)
	{
		if(dsGroup == null) return;
		if(!customizedHint)
		{
			Vector<String> groupVals = this.getRectangleGroupNames(dsGroup);
			Vector<String> grouNames = this.getGroupNames(dsGroup);
    		grouNames = replaceNLSData(grouNames);
    		
    		groupVals = replaceMappingMap(groupVals, (JetRptChartGroupRect)dsGroup.getTemplate());
    		
    		Vector<String> hints = new Vector<String>();
    		
    		if(groupVals != null)
    		{
    		  // Names and values are paired by position, and extra entries on either side are
    		  // dropped.
    		  for(int i = 0; i < grouNames.size() && i < groupVals.size(); i++)
    		  {
    			 String s = "";
    			 
    			 	s = ""+grouNames.get(i)+" : "+groupVals.get(i);
    			 s+="\n";
    			 hints.add(s);
    		  }
    		}
    		
			int ind = 0;
			HashMap sumIdxTable = new HashMap();
			String sizeBySum = null;
			if(platform.getPropertyByName("RuntimeHMChartSizeBySummary")!= null)
			   sizeBySum = (String)platform.getPropertyByName("RuntimeHMChartSizeBySummary").getObject();
			ind=this.findColumnIndex(vals, sizeBySum);

			// Adds the size summary line, labelled with the display name of HMChartSizeBySummary.
			// A null value leaves only "label : " with no newline.
			if(ind >=0 )
    				
        		{
				Vector<String> nl = new Vector<String>();
				nl.add((String)platform.getPropertyByName("HMChartSizeBySummary").getObject());
				nl = getDisplayNames(nl);
				
				nl = replaceNLSData(nl);
				String s = "" +nl.get(0) +" : ";
				{
				Object v = DSChartDataLoader.getChartData(vals[ind]);
				if(v!= null)
				{
					s += hintVformat.format(((Number)v).doubleValue());
					s+="\n";
				}
				}
				hints.add(s);
        		  sumIdxTable.put(new Integer(ind), new Integer(ind));	
        		}
		  
			String colorBySum = platform.getPropertyByName("RuntimeHMChartColorBySummary") == null? "": (String)platform.getPropertyByName("RuntimeHMChartColorBySummary").getObject();
			ind=this.findColumnIndex(vals, colorBySum);
			// The color summary line is skipped when it points to the same column as the size
			// line, so one column appears only once. Example: both summaries naming SALES give a
			// single SALES line.
			if(ind >=0 )
    				{
    				  if(sumIdxTable.get(new Integer(ind)) == null)
    				  {
		        		Vector<String> nl = new Vector<String>();
		    			nl.add((String)platform.getPropertyByName("HMChartColorBySummary").getObject());
		    			nl = getDisplayNames(nl);
		    			
		    			nl = replaceNLSData(nl);
		    			String s = "" +nl.get(0) +" : ";
		    			{
		    			Object v = DSChartDataLoader.getChartData(vals[ind]);
		    			if(v!= null)
		    			{
		    				s += hintVformat.format(((Number)v).doubleValue());
		        			s+="\n";
		    			}
		    			}
		    			hints.add(s);
		            }
    				}
    	
			
			dsGroup.setHintValueList(hints);
			return;
		}
		
		// Custom mode with no chosen fields, or with no group-level values, gives an empty hint
		// list.
		if(hintFieldNames==null || hintFieldNames.size() <=0 )
		{
			dsGroup.setHintValueList(new Vector<String>());
			return;
		}
		
		if(vals == null)
		{
			dsGroup.setHintValueList(new Vector<String>());	
			return;
		}

		Vector<String> grouNames = this.getGroupNames(dsGroup);
		Vector<String> groupVals = this.getRectangleGroupNames(dsGroup);
		
		groupVals = replaceMappingMap(groupVals, (JetRptChartGroupRect)dsGroup.getTemplate());
		
		Vector<String> hints = new Vector<String>();
		if(this.hintColumnIndexs == null)
		{
			Vector<Integer> tempIdx = new Vector<Integer>();
			for(int i = 0; i < hintFieldNames.size(); i++)
			{
				int id = -1;
				String temps = hintFieldNames.get(i).toUpperCase();
				for(int j = 0; j < grouNames.size(); j++)
				{
					// One index is added for every matching group name, compared ignoring case. A
					// chosen field that matches no group name adds nothing.
					if(grouNames.get(j).toUpperCase().equals(temps))
					{
						id = j;
						tempIdx.add(new Integer(id));
					}
				}
			}
			
			hintColumnIndexs = new int[tempIdx.size()];
			for(int i = 0; i < tempIdx.size(); i++)
				hintColumnIndexs[i] = tempIdx.get(i).intValue();
		}
		for(int i = 0; i < hintColumnIndexs.length; i++)
		{
			// Indexes outside either list are skipped, because the cached indexes may not fit a
			// shorter chain.
			if(hintColumnIndexs[i] < 0 || hintColumnIndexs[i] >= groupVals.size())
				continue;
			if(hintColumnIndexs[i] >= grouNames.size())
				continue;
			String s = "";
			{
				s = ""+grouNames.get(hintColumnIndexs[i]);
				Vector<String> temp = new Vector<String>();
				temp.add(s);
				s = replaceNLSData(temp).get(0);
				s+= " : "+groupVals.get(hintColumnIndexs[i]);
			}
				s+="\n";
				hints.add(s);
		}
		
		
		// Summary fields are matched by display name against the cached column names. Their values
		// are appended as plain doubles, without hintVformat, and without a trailing newline.
		Vector<String> sums = this.getSumNames(dsGroup, vals);
		int id = -1;
		for(int i = 0; i < hintFieldNames.size(); i++)
		{
			for(int j = 0; j < sums.size(); j++)
			{
				
				if(hintFieldNames.get(i).toUpperCase().equals(sums.get(j).toUpperCase()))
				{
					String s = ""+hintFieldNames.get(i);
					Vector<String> temp = new Vector<String>();
					temp.add(s);
					s = replaceNLSData(temp).get(0);
					s+= " : ";
					Object v = DSChartDataLoader.getChartData(vals[j]);
					if(v!= null)
					{
						s +=((Number) v).doubleValue();
					}
					hints.add(s);
				}
			}
		}
		
		
		dsGroup.setHintValueList(hints);
		
	}	
	
	/**
	 * On any failure the input names are returned unchanged, so callers still get a list of the
	 * same length.
	 */
	private Vector<String> getDisplayNames(Vector<String> grouNames)
	{
		try
		{
			return RunTimeTools.getDisplayNameForColumnNames(grouNames, this.platform, this.env, isBV);
		}
		catch(Exception e)
		{
			if(JRLog.isError(2)){	
       	             JRLog.error(2,e);	
         		}
			return grouNames;
		}
	}
	
	/**
	 * Builds the chain root-first by inserting each level's column name at the front while walking
	 * up the parents. A template without a GroupBy property contributes "".
	 */
	private void fillGroupNameChain(DSChartHeatMapGroupRect dsGroup, List<String> names)
	{
		String s = "";
		if(dsGroup.getTemplate().getPropertyByName("GroupBy")!= null)
		{
		  s = getGroupColumnName((JetRptChartGroupRect)dsGroup.getTemplate());
		}
		names.add(0, s);
		if(dsGroup.getParent()!= null && dsGroup.getParent() instanceof DSChartHeatMapGroupRect)
		{
			fillGroupNameChain((DSChartHeatMapGroupRect)dsGroup.getParent(), names);
		}
	}
	
	/**
	 * Cached on the first call. Later calls return the same names whatever rectangle is passed.
	 */
	private Vector<String> getGroupNames(DSChartHeatMapGroupRect group)
	{
		if(rectGroupNames == null)
		{
			rectGroupNames = new Vector<String>();
			fillGroupNameChain(group, rectGroupNames);
			rectGroupNames = getDisplayNames(rectGroupNames);
		}
		return rectGroupNames;
	}
	
	/**
	 * Cached on the first call, so later calls ignore their arguments. It uses the exact column
	 * names of vals, and would fail if the first vals were null.
	 */
	private Vector<String> getSumNames(DSChartHeatMapGroupRect group, DbValue[] vals)
	{
		if(rectSumNames == null)
		{
			rectSumNames = new Vector<String>();
			for(int i = 0; i<vals.length; i++)
			   rectSumNames.add(vals[i].getColDesc().colName);
			rectSumNames = getDisplayNames(rectSumNames);
		}
		return rectSumNames;
	}	

	/**
	 * Collects group column names root-first by inserting each level at the front while walking up
	 * the parents.
	 */
	private void addGroupNameChain(List<String> l, Group group)
	{
		if(group== null) return;
		l.add(0, group.getGroupName().desc.colName);
		if(group.getParent()!= null)
		   addGroupNameChain(l, group.getParent());
	}	
	
	/**
	 * Builds a nested rectangle for one group at depth level+1 and attaches it to its parent
	 * before filling it in. It then repeats the top-level steps for this group: first record,
	 * formulas, links, NLS name, title, color-by level, and for innermost levels size, color value
	 * and hints. Recursion continues through subgroups only while the template has a nested
	 * group-rectangle template.
	 */
	private void addChildRects(Group group, DSChartHeatMapGroupRect dsGroup, int level, JetRptChartGroupRect template)
	{
		if(group == null) return;
		int groupLevel = level+1;
		DSChartHeatMapGroupRect dsGroup1 = new DSChartHeatMapGroupRect();
		dsGroup1.setTemplate(template);
		dsGroup1.setTemplateIndex((short) template.getTemplateIndex());
		String name = group.getGroupName().toString();
		dsGroup1.setGroupName(name); 
		dsGroup1.setGroupDbValue(group.getGroupName());
		dsGroup.add(dsGroup1);
		
		JRecord record = null;
		try {
			record = group.getDbBuffer().createRecord();
		} catch (DSException e1) {
            if(JRLog.isError(2)){	
                 JRLog.error(2, e1);	       
		    }
		}
        group.peekFirstAvailRecord(record);
        record.refresh(false);
        
        // The current group must be set before formula names are collected and values prepared for
        // this record.
        env.setCurrentGroup(group);
        ArrayList formulaNames = new ArrayList();
        this.collectFormulaNames(template,formulaNames);
        this.setFNames(formulaNames);
        
        // The link chain restarts with null contact info whenever the template differs from the
        // one used last.
        if(!currentGroupRectTemplate.equals(template))
        {
        	lastContactInfo = env.triggerLinkReport(dsGroup1, record,null);
        	currentGroupRectTemplate = template;
        }
        else
        	lastContactInfo = env.triggerLinkReport(dsGroup1, record, lastContactInfo);
        
		addLinkValues(template, dsGroup1, record);
        env.prepareFormulaValueCloneValue(this, dsGroup1, record);
        dsGroup1.setUsedRecord(record);
        
        boolean hasGroup = false;
        boolean hasTitle = false;
        JetRptChartGroupRect groupTemp = null;
        JetRptObject titleT = null;
		String groupByName = template.getPropertyByName("GroupBy").getObject().toString();
		String groupByBLCName = "";
		if (isBV) {
			groupByBLCName = template.getPropertyByName("BLColumnName").getObject().toString();
			groupByName = groupByBLCName;
		}		

		String prefix = env.getCatalogNlsPrefix((JetRptDataContainer)this.template, groupByName);
	
		String nlsName = "";
		if (!usedDataMappingFile && nlsManager != null && prefix != null && !prefix.equals("")) {
			nlsName = nlsManager.getFieldBindNLSValue(prefix, name);	
			dsGroup1.setDisplayGroupName(nlsName);
			this.platform.addHeatmapNLSGroupName(name,nlsName);
		}	
		
		if(prefix != null && !prefix.equals(""))
		{
			dsGroup.setCatalogNLSManager(env.getCatalogFieldNlsManager());
			dsGroup.setCatalogPrefix(prefix);			
		}			

        if(template.getChildren() != null)
        {
	        for (int i = 0; i < template.getChildren().size(); i++)
	        {
	        	
	            if(template.getChildren().get(i) instanceof JetRptChartGroupRect)
	            	{
	            	   groupTemp = (JetRptChartGroupRect)template.getChildren().get(i);
	            	   hasGroup = true;
	            	}
	            if(template.getChildren().get(i) instanceof JetRptChartGroupRectTitle)
	            	{
	            	   titleT = (JetRptChartGroupRectTitle)template.getChildren().get(i);
	            	   hasTitle = true;
	            	}
	        }
	        	               
        }
        // Visibility is checked on this group's first record. The title text here is the raw group
        // name.
        if(hasTitle)
        {
        	boolean invi = env.isInvisible((JRObjectTemplate) titleT, record);
        	if(!invi)
        		    hasTitle = true;	    		
        	else
        		   hasTitle = false;
        }
        if(hasTitle)
        {
        	try
	        {
    			dsGroup1.add(createTitleResult(titleT, record, name));
	        }catch(UserException e)
	        {
	        	if(JRLog.isError(2)){	
        	             JRLog.error(2,e);	
          		}	
	        } catch(JRScheduleException e)
	        {
	           if(JRLog.isError(2)){	
        	               JRLog.error(2,e);	
        		   }	
	        }catch (JRStopEngineException e)
	        {
	             if(JRLog.isError(2)){	
        	             JRLog.error(2,e);	
          		   }	     		            		  
	        }
        }
        // An innermost template and its group are recorded for paragraph layout.
        if(!hasGroup)
		{
			lastGroupRectTemplate = template;
			paragraphGroups.add(group);
		}
        
        // Records this depth in groupLev and registers the group name with the color manager at
        // this level.
        boolean isColorByGroup = ((Boolean)template.getPropertyByName("IsColorBy").getObject()).booleanValue();
        if(isColorByGroup)
        {
		   groupLev.put(new Integer(groupLevel), new Integer(groupLevel));
        }

		if(isConditionalFill)
		{
			recordNameMapping(template, group.getGroupName());
		}
        
        if(isColorByGroup)
			((ChartBasicLayoutManager)layoutManager).getColorManager().setColorByGroupName(name, groupLevel);
        
		if(!hasColorBySum && !hasColorGroupBy)
	    {
		   
		}
        
        if(!hasGroup)
		{
        	DbValue[] vals = group.getGroupLevelValues();
    		int ind = 0;
    		boolean sizeByZero = false;
    		if(hasSizeBySum)
			{
				String sizeBySum = this.sizeBySum;
	    		    // Same size rule as at the top level: null counts as 0, a negative value
	    		    // becomes 0, and a missing column leaves the sum unset. Without a size summary
	    		    // the size is 100.
	    		    if(!sizeBySum.equals(""))
	    		    {
	    		    	ind = findColumnIndex(vals, sizeBySum);
	    		    	if(ind >= 0)
	            	    {
	            		    	Object v = DSChartDataLoader.getChartData(vals[ind]);
	            		    	double d = 0;
	            		    	d = v != null? ((Number)v).doubleValue():0;
	            		    	if ( d >=0 ) {
	                             	dsGroup1.setSumValue(d);
	            				
	            		    	}
	            		    	else
	            		    	{
	            		    		dsGroup1.setSumValue(0);
	            		    		
	            		    	}
	            	    }
	    		    }
	    		    else
	    		    {
	    		    	dsGroup1.setSumValue(100);
	    		    }
				}
				else
				{
					dsGroup1.setSumValue(100);
				}
    		
    		// A missing color column gives 0 to the manager and leaves the rectangle's color sum
    		// unset. A null value counts as 0 and is reported as a null value.
    		ind = this.findColumnIndex(vals, this.colorBySum);
    		if(ind>=0)
    		{
    			Object v = DSChartDataLoader.getChartData(vals[ind]);
    			double d = 0;
        		d = v != null? ((Number)v).doubleValue():0;
        		if(!sizeByZero){
        			this.setManagerDataIndex(dsGroup1);
	    			((ChartBasicLayoutManager)layoutManager).getColorManager().setColorBySum(formatGroupNames(dsGroup1.getGroupDbValueList()), d);
        		}
    			if(v == null)
    			   ((ChartBasicLayoutManager)layoutManager).getColorManager().setNullValue(dsGroup1.getGroupNameList());
    			dsGroup1.setColorSum(d);		    			
    		}
    		else
    		{
    			if(!sizeByZero){
    				this.setManagerDataIndex(dsGroup1);
	    			((ChartBasicLayoutManager)layoutManager).getColorManager().setColorBySum(formatGroupNames(dsGroup1.getGroupDbValueList()), 0);
    			}
    		}
    		this.buildHints(dsGroup1, group, vals);
    		
    		if(this.isConditionalFill)
    		{
    			Vector<DbValue> groupsValue = new Vector<DbValue>();
    			if(vals != null)
        		{
    			    for(int i = 0; i < vals.length; i++)
    			    {
    				   groupsValue.add(vals[i]);
    			    }
        		}
    			dsGroup1.setOtherValue(groupsValue);
    			
    			// A DB field is mapped to the first group-level column whose name contains its
    			// column name, ignoring case.
    			List<JetRptDBField> fields = template.getAllDBFieldsExceptGroupByColumns();
    			
    			for(int k = 0; k < fields.size(); k++)
    			{
    				String cName = getGroupColumnName(fields.get(k));
    				if (vals != null) {
    					for(int n = 0; n < vals.length; n++)
    					{
    						if(vals[n].getColDesc().getColName().toUpperCase().indexOf(cName.toUpperCase()) != -1)
    						{
    							recordNameMapping(fields.get(k), vals[n]);
    							break;
    						}
    					}	
    				}
    				
    			}
    			if(!hasGroup){
    		    		    // Maps the part before "@_@" of each summary name to the full runtime
    		    		    // string, keeping the first mapping per key.
    		    		    if(sizeBySum != null && !(sizeBySum.equals("")))
    		    		    {
    		    		    	String name1 = "";
    		    		    	if(sizeBySum.indexOf("@_@") != -1)
    		    		    	{
    		    		    		int index = sizeBySum.indexOf("@_@");
    		    		    		name1 = sizeBySum.substring(0, index);
    		    		    	}
    		    		    	else
    		    		    	{
    		    		    		name1 = sizeBySum;
    		    		    	}
    		    		    	this.putNameMapping(name1, sizeBySum);
    		    		    }
       		    		    
    		    		    if(colorBySum != null && !(colorBySum.equals("")))
    		    		    {
    		    		    	String name1 = "";
    		    		    	if(colorBySum.indexOf("@_@") != -1)
    		    		    	{
    		    		    		int index = colorBySum.indexOf("@_@");
    		    		    		name1 = colorBySum.substring(0, index);
    		    		    	}
    		    		    	else
    		    		    	{
    		    		    		name1 = colorBySum;
    		    		    	}
    		    		    	this.putNameMapping(name1, colorBySum);
    		    		    }
    			}
    		   }
        	
		}
		Vector<Group> subGroups = group.getSubgroups();
        if(subGroups == null) return;
        if(hasGroup)
        {
    		for(int i = 0; i < subGroups.size(); i++)
    		{
    			addChildRects(subGroups.get(i), dsGroup1, groupLevel, groupTemp);
    		}
        }
	}	
	
	/**
	 * Exact, case-sensitive match on the column name, returning the first hit. Example: columns
	 * [REGION, SALES] give 1 for "SALES" and -1 for "sales". Null input, no match or an exception
	 * all give -1.
	 */
	private int findColumnIndex(DbValue[] vals, String colName)
	{
		int id = -1;
		if(vals == null)
			return -1;
		if(colName == null)
			return -1;
		try{
		for(int i = 0; i < vals.length; i++)
		{
			if(vals[i].getColDesc().colName.equals(colName))
			{
			   id = i;
			   return id;
			}
	  	}
		}
		catch(Exception e)
		{
			if(JRLog.isError(2)){	
          	      JRLog.error(2,e);	
        		}	
		}
	  	
		return id;
	}
	
	/**
	 * Fixed default weight of 100, also used as the size when no size summary applies.
	 */
	private double getDefaultSum()
	{
		return 100;
	}
	
	private void addToAllSum(double value)
	{
		allSum += value;
	}


	
	/**
	 * Creates the title through the factory's creator for the title template, evaluated against
	 * the group's first record. The creator must be a JFieldCreator for the cast to succeed.
	 */
	private JRVisiableResult createTitleResult(JetRptObject object,JRecord currentRecord, String text) throws UserException,JRScheduleException,JRStopEngineException 
	{
		JRVisiableResult temp1 = null;
		AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) object,env);
		creator.init(this.layoutManager);
		temp1 = (JRVisiableResult) ((JFieldCreator) creator).createJRObjectResult(currentRecord, 0);		

		
		DSField dsField = null;
		if(temp1.getObjectType() == DSTemplatible.TEXTFIELD)
		{
			dsField = (DSField)temp1;
		}
   
		return temp1;
	}
	
	/**
	 * Only in DHTML output, and only for a linkable template whose link property is a JetLink, is
	 * anything stored. For link types 0 and 2, each main column named in the target's field
	 * conditions is looked up in the record by its upper-cased name. A copy of the value is stored
	 * on the rectangle, and columns missing from the record are skipped.
	 */
	private void addLinkValues(JetRptChartGroupRect rpt, DSChartHeatMapGroupRect dsGroup, JRecord record)
	{
		if(env.isDHTML())
		{
			boolean isLinkable = rpt.isLinkable();
			if(isLinkable)
			{
				JetProperty lprop = rpt.getLinkProperty();
		        if(lprop != null)
		        {
		            if(lprop instanceof JetLink)
		            {        
		            	List<ToReportValue.TargetCondition> vSubLinkContainer = null;
		                SimpleLinkValue simpleLinkValue 
		                    = RunTimeTools.getSimpleLinkValue(rpt);
	
		                NormalLinkValue value = simpleLinkValue.getNormalLinkValue();
		                if(value != null)
		                {
		                    int linktype = value.getNormalLinkType();
		                    if(linktype == 0 || linktype == 2)
		                    {
		                        vSubLinkContainer = ((ToReportValue)(Object)value).getTargetConditions();
		                    }
		                }	
			
						String mapName = null;
					    List<JetRptSubLink> vSublinks = null; 
					    DbValue dbv = null ;
					    if(vSubLinkContainer != null)
						{
							for(int i = 0; i < vSubLinkContainer.size(); i++)
							{
								ToReportValue.TargetCondition subLinkContainer = vSubLinkContainer.get(i);
								vSublinks = subLinkContainer.getFieldConditions();
								for(int j = 0; j < vSublinks.size(); j++)
								{
									JetRptSubLink jetRptSubLink = vSublinks.get(j);
									mapName = jetRptSubLink.sNMainColumn.toUpperCase();
									dbv = record.getCell(mapName); 
								    if(dbv != null)
								    dsGroup.addCompLevelValue(mapName, (DbValue)dbv.clone());
								}
							}
						}
		            }
		        }
			}
		}
	}

	/**
	 * Contact info from the last link trigger, for the caller to continue the link chain.
	 */
	public LinkContactInfo getLastContactInfo()
	{
		return lastContactInfo;
	}

	
	/**
	 * Reads the first show-value function of the chart. Fill type 1 (range items) or 5 (expression
	 * items) turns on conditional fill, caches the control object per control name in the
	 * export-time chart info, and adds one fill expression per item plus the color and label for
	 * "other" values. Every fill type, including none, ends with the conditional info published to
	 * the export info, the platform and the layout manager.
	 */
	private void setupConditionalFill(DSChartPlatform platform, JRObjectTemplate obj) {
		ChartDefinition def = new ChartDefinition();
		def.readFromString((String)platform.getPropertyByName("ChartDefinition").getObject());
		DSChartConditional conditional = new DSChartConditional();
		
		int notConstantVIndex = 0;

	    List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
	    // The chart definition must list at least one show value, because get(0) is read without a
	    // size check.
	    JetRptChartShowValueFunc func = ((JetRptChartPlatform)obj).getShowValueFunction(valueInfo.get(0));
	    DSChartShowValueInfo info = new DSChartShowValueInfo();
	    int fillType = 0;
	    Vector fills = null;
		int fillSize = 0;
	    if(func!=null) {
	    	fills = func.getChildren();
			fillSize = fills.size();
	    }
		JetRptChartShValFillColorFunction function = null; 
		JetRptChartShValConditionalCtrl control = null;
		// If several fill-color functions exist, the last one found decides the fill type.
		for(int j = 0; j < fillSize; j++) {
			if(fills.get(j) instanceof  JetRptChartShValFillColorFunction)
			{
				function =  (JetRptChartShValFillColorFunction)fills.get(j);
				fillType = function.getFillColorType();
			}
		}
		if(function!=null)
			control = function.getFillColorFunctionSetting();
		// Without a control setting, conditional fill stays off whatever the function reported.
		if(control==null) fillType = 0;
		info.setFillType(fillType);
        info.setShowValueInfo(valueInfo.get(0));
        
        List<ConditionalControlItem> items = null;
        List<ControlledProperty> otherPropertes = null;
		int basicExpressionSize = 0;
		if(control!=null){
			items = control.getConditionalControlItems();
			otherPropertes = control.getDefaultControlledProperties();
			basicExpressionSize = items.size();
		}
		
		CacheChartInfo chartInfo =null;
		CacheShowValue_ConditionInfo cacheShowValueInfo = null;
		ConditionalControlObject cacheControlObj = null;
		
		String otherColor = "No Fill";
		String otherTran = "0";
		String otherLabel = "";
		
		// property name 0 is the fill color, 1 the transparency
        switch( fillType ) {
			case 1:
				isConditionalFill = true;
				chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
				cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName());
				// The cache entry is created on first use and then read back, so later calls with
				// the same control name reuse it.
				if (null == cacheShowValueInfo )
				{
					chartInfo.addShowValue_ConditionInfo(control.getInstName(), new CacheShowValue_ConditionInfo(control.getInstName()));
					cacheShowValueInfo = cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName());
				}
				cacheControlObj = cacheShowValueInfo.getControlObj();
				if ( null == cacheControlObj )
				{
					cacheShowValueInfo.setControlObj(control);
				}
				
				info.setControlObjKey(control.getInstName());				
				for(int j = 0; j < basicExpressionSize; j++) {
					DSChartShowValueFillColorByExpression expression = new DSChartShowValueFillColorByExpression();
					// Each range item becomes an expression with its label, index and fill color.
					// The color is "No Fill" when the item sets no color.
					String label = ((JetRptChartShValRangeCtrlItem)items.get(j)).getCustomizedLabel();
					List<ControlledProperty> properties = ((JetRptChartShValRangeCtrlItem)items.get(j)).getControlledProperties();
					String color = "No Fill";
					String tran = "0";
					for(int k = 0; k < properties.size(); k++)
					{
						if(properties.get(k).getPropertyName() == 0)
							color = properties.get(k).getUnitStringValue();
						if(properties.get(k).getPropertyName() == 1)
							tran = properties.get(k).getUnitStringValue();						
					}
					
					expression.setColor(color);
					expression.setExpressionLabel(label);
                    expression.setExpressionIndex(j);
                    info.setShowValueFillColorByExpression(expression);
				}
				
				for(int k = 0; k < otherPropertes.size(); k++)
				{
					if(otherPropertes.get(k).getPropertyName() == 0)
						otherColor = otherPropertes.get(k).getUnitStringValue();
					if(otherPropertes.get(k).getPropertyName() == 1)
						otherTran = otherPropertes.get(k).getUnitStringValue();						
				}
				
				
				// The default label is "Other" unless the control carries a customized default
				// label.
				if(((JetRptChartShValRangeCtrlItems)(Object)control).isCustomizedDefaultLabel())
				{
					String label = ((JetRptChartShValRangeCtrlItems)(Object)control).getCustomizedDefaultLabel();
					otherLabel = label;
				}
				else
					otherLabel = "Other";
				
				info.setOtherColor(otherColor);
				info.setCustomizedOtherLabel(otherLabel);
					
				break;
			
			case 5:
				isConditionalFill = true;
				
				IConditionControlExpander expander = env.getMainReportEngine().getConditionCtrlExpander();
				int queryExpressionSize = basicExpressionSize;
				try {
					chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
					cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName());
					if (null == cacheShowValueInfo )
					{
						chartInfo.addShowValue_ConditionInfo(control.getInstName(), new CacheShowValue_ConditionInfo(control.getInstName()));
						cacheShowValueInfo = cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName());
					}
					cacheControlObj = cacheShowValueInfo.getControlObj();
					if (null == cacheControlObj) {
					
					    // The expander's result is cached when there is one, and the raw control
					    // otherwise. Any failure is only logged, and expression setup still
					    // follows.
					    ConditionalControlObject controlObject = expander.expand(obj.getInstName(), control.getInstName());
						if (controlObject == null) {
		                    cacheShowValueInfo.setControlObj(control);
		                } 
						else {
		                    cacheShowValueInfo.setControlObj(controlObject);
		                }
						

					}
					info.setControlObjKey(control.getInstName());
					
				} catch (DSException e) {
		            if(JRLog.isError(2)){	
		                    JRLog.error(2, e);	       
		            }
                } catch (JRScheduleException e) {
                    if(JRLog.isError(2)){    
                        JRLog.error(2, e);      
                    }
                } catch (JRStopEngineException e) {
                    if(JRLog.isError(2)){    
                        JRLog.error(2, e);      
                    }
                } catch (SQLException e) {
                    if(JRLog.isError(2)){    
                        JRLog.error(2, e);      
                    }
                } catch (ConditionException e) {
                    if(JRLog.isError(2)){    
                        JRLog.error(2, e);      
                    }
                }
                for(int j = 0; j < queryExpressionSize; j++) {
                    DSChartShowValueFillColorByExpression expression 
                        = new DSChartShowValueFillColorByExpression();
                    // Expression items get "No Fill" as their color here. One customized item
                    // label is enough to mark the whole info as using custom labels.
                    String label = ((JetRptChartShValExpCtrlItem)items.get(j)).getCustomizedLabel();
                    expression.setExpressionLabel(label);
                    expression.setColor("No Fill");
                    
                    if( ((JetRptChartShValExpCtrlItem)items.get(j)).isCustomizedLabel() ){
						info.setIsCustomLabel(true);
					}
                    
                    info.setShowValueFillColorByExpression(expression);
                }
                
                otherColor = "No Fill";
				otherTran = "0";
				for(int k = 0; k < otherPropertes.size(); k++)
				{
					if(otherPropertes.get(k).getPropertyName() == 0)
						otherColor = otherPropertes.get(k).getUnitStringValue();
					if(otherPropertes.get(k).getPropertyName() == 1)
						otherTran = otherPropertes.get(k).getUnitStringValue();						
				}

				if(((JetRptChartShValExpCtrlItems)(Object)control).isCustomizedDefaultLabel())
				{
					String label = ((JetRptChartShValExpCtrlItems)(Object)control).getCustomizedDefaultLabel();
					otherLabel = label;
				}
				else
					otherLabel = "Other";
				 
				info.setCustomizedOtherLabel(otherLabel);
				info.setOtherColor(otherColor);
				
				break;
			default:
				break;
		}
		conditional.setShowValueInfo(info);
		ConditionalExportTimeInfo exportInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo();
        exportInfo.setDSChartConditionalInfo(platform.getChartID(), conditional);
        
		platform.setDSChartConditional(conditional);
		((ChartBasicLayoutManager)layoutManager).setIsConditionalFill(isConditionalFill);
	}

	/**
	 * In business-layer mode the BL column name is used. Otherwise the GroupBy column for group
	 * rectangles, or the column name for DB fields. Any other object gives "".
	 */
	private String getGroupColumnName(JetRptObject temp) {
		String name = "";
		if (temp instanceof JetRptChartGroupRect) {
			if (isBV) {
				name = ((JetRptChartGroupRect)temp).blColumnName.get();
			} else {
				name = ((JetRptChartGroupRect)temp).sNGroupBy;
			}
		} else if (temp instanceof JetRptDBField) {
			if (isBV) {
				name = ((JetRptDBField)temp).blColumnName.get();
			} else
				name = ((JetRptDBField)temp).getColumnName();
		}
		return name;
	}
	/**
	 * Maps the template's upper-cased column name to the runtime column name of the value. An
	 * existing key is never overwritten.
	 */
	private void recordNameMapping(JetRptObject temp, DbValue value)
	{
		String columnName = getGroupColumnName(temp).toUpperCase();
		String name = value.getColDesc().getColName();
		
		if(!nameTable.containsKey(columnName))
			nameTable.put(columnName, name);
	}
	
	/**
	 * Keeps the first mapping for a key, like recordNameMapping.
	 */
	private void putNameMapping(String columnName, String name)
	{
		if(!nameTable.containsKey(columnName))
			nameTable.put(columnName, name);
	}	
	/**
	 * Formats the group values from this rectangle up to the root, leaf first. Each value is
	 * formatted with its SQL type's default format, the env locale and time zone, and for decimal
	 * formats the env rounding mode. With NLS active, every level is translated using this
	 * rectangle's own GroupBy or BLColumnName as prefix. A failed level adds "", so the list keeps
	 * one entry per level.
	 */
	Vector<String> getRectangleGroupNames(DSChartHeatMapGroupRect dsobj)
	{
        List<DbValue> vals =  new Vector<DbValue>();
        Vector<String> l = new Vector<String>();
        

		DSChartHeatMapGroupRect obj = dsobj;
		vals.add(obj.getGroupDbValue());
		
		while(obj.getParent()!= null && obj.getParent() instanceof DSChartHeatMapGroupRect)
		{
			obj = (DSChartHeatMapGroupRect)obj.getParent();
			
			vals.add(obj.getGroupDbValue());
		}

		String format = null;
		for (int i = 0; i < vals.size(); i++)
		{
			try
			{
			format = DataTypeUtils.getDefaultFormat(vals.get(i).getSqlType());
			DbValueFormat fmt = ReportFormat.getOneFormat(vals.get(i).getSqlType(), format, env.getLocale(),env.getTimeZone());
			if (fmt instanceof DecimalFormat) 
			    ((DecimalFormat)fmt).setRoundingMode(DSTool.convertConstantToRoundingMode( env.getCurRoundingMode()) );
			 if(!usedDataMappingFile && nlsManager != null)
			 {
				 JetRptChartGroupRect template1 = (JetRptChartGroupRect)dsobj.getTemplate();
				 String name = fmt.format(vals.get(i));
				 String prefix = template1.getPropertyByName("GroupBy").getObject().toString();
				 if(isBV)
					 prefix = template1.getPropertyByName("BLColumnName").getObject().toString();
				 String nlsV = nlsManager.getFieldBindNLSValue(prefix, name);
				 // When NLS has no translation, the formatted value is used as is.
				 nlsV = (nlsV==null?name:nlsV);
				 l.add(nlsV);
			 }
			 else
			    l.add(fmt.format(vals.get(i)));
			}
			catch(Exception e)
			{
				l.add("");
			}
		}		
		return l;

	}	
	
	/**
	 * Only the children of pTemplate are visited, not pTemplate itself. Non-template children are
	 * skipped.
	 */
	private void collectFormulaNames(JetRptObject pTemplate, ArrayList list)
    {
        Vector fields = pTemplate.getChildren();
        if(fields == null){
        	return;
        }
        if (fields.size() == 0)
        {
            return;
        }

        for (int i = 0; i < fields.size(); i++)
        {
        	if(fields.get(i) instanceof JRObjectTemplate)
        	   collectFormulaNamesRecursive((JRObjectTemplate) fields.get(i), list);
        }

    }
	
	/**
	 * Adds this template's formula names before those of its children. setFNames is called here
	 * with each template's own names, and the callers call it again with the full list afterwards.
	 */
	private void collectFormulaNamesRecursive(JRObjectTemplate pTemplate, ArrayList list)
    {
        ArrayList formulaNames = RunTimeTools.parseComponentProperty(pTemplate, env);
        
        if (formulaNames.size() > 0 )
        {
            for ( int i = 0; i < formulaNames.size(); i++ )
            {
                list.add(formulaNames.get(i));
            }
        }
        
        this.setFNames(formulaNames);
        
        Vector fields = pTemplate.getChildren();
        if(fields == null){
        	return;
        }
        if (fields.size() == 0)
        {
            return;
        }

        for (int i = 0; i < fields.size(); i++)
        {
        	if( fields.get(i) instanceof JRObjectTemplate )
        	   collectFormulaNamesRecursive((JRObjectTemplate) fields.get(i), list);
        }

    }
	
	/**
	 * Removes paragraph lines that are wider than the space left after offsetX, or whose bottom
	 * (paragraph y + line y + height) reaches past the space left after offsetY. Paragraphs and
	 * lines are walked backwards so that removals do not shift entries not yet checked. Example:
	 * space 50, paragraph y 30, line y 15, height 10 gives 55 > 50, so the line is dropped.
	 * Paragraph heights shrink by the removed heights, empty paragraphs are removed, and the list
	 * is changed in place.
	 */
	private Vector<JRVisiableResult> trimParagraphs(Vector<JRVisiableResult> oldParagraphs, DSChartHeatMapGroupRect parent, int offsetX, int offsetY)
    {
		boolean usedEllipsis = false;
		int usedWidth = parent.getWidth()-offsetX;
		int usedHeight = parent.getHeight() - offsetY;
		
		int pSize = oldParagraphs.size();
		boolean heightOutRange = false;
    	for(int i = pSize-1; i >= 0; i--)
        {
    		DSParagraph paragraph = (DSParagraph)oldParagraphs.get(i);	
    		int y = paragraph.getY();
    		Vector<JRVisiableResult> children = paragraph.getChildren();
    		int childrenSize = children.size();
    		int h = 0;
    		for(int j = childrenSize-1; j >= 0;j--)
    		{
    			JRVisiableResult pChild = children.get(j);
    			if(pChild.getWidth() > usedWidth 
    					|| pChild.getY() + pChild.getHeight() + paragraph.getY() > usedHeight )
        		{
    				h+= pChild.getHeight();
    				children.remove(j);
        		}
    		}
    		paragraph.setHeight(paragraph.getHeight() - h);
    		if(children.size() == 0)
    		   oldParagraphs.remove(i);
        }
		return oldParagraphs;
    }

	/**
	 * Text height is the bottom of the last paragraph, which assumes the last one is the lowest.
	 * Example: y 40 and height 12 give 52. No paragraphs give 0.
	 */
	private int computeParagraphHeight(Vector<JRVisiableResult> oldParagraphs)
    {
		int height = 0;
		int pSize = oldParagraphs.size();
		boolean finished = false;
		
    	if(pSize > 0)
    		height = oldParagraphs.get(pSize-1).getHeight()+oldParagraphs.get(pSize-1).getY();
    	return height;
    }
    
    /**
     * Sets, once per color manager, which parts of a rectangle's group-value chain are numbers. A
     * chain that is empty or holds a null sets nothing, so a later rectangle tries again. Example:
     * chain ["East", 5] gives index list [1].
     */
    void setManagerDataIndex(DSChartHeatMapGroupRect grp)
    {
       if(!((ChartBasicLayoutManager)layoutManager).getColorManager().hasNumberDataIndex())
       {
    	   Vector v = new Vector();
    	   getGroupData(grp, v);
    	   boolean notnull = true;
    	   if(v.size() <=0 )
    		   notnull = false;
    	   else
    	   {
    		 for(int i = 0; i < v.size() ; i++)
    		 {
    		    if(v.get(i) == null)
    		    {
    		    	notnull = false;
    		    	break;
    		    }
    		 }
    	   }
    	   if(!notnull)
    		   return;
    	   Vector<Integer> idx = new Vector<Integer>();
    	   for(int i = 0; i < v.size(); i++)
    	   {
    		   if(v.get(i) instanceof Number)
    			   idx.add(new Integer(i));
    	   }
    	   ((ChartBasicLayoutManager)layoutManager).getColorManager().setNumberDataIndex(idx);
       }
    }
    
    /**
     * Fills l root-first with chart data values by inserting at the front while walking up the
     * parents. A null list or rectangle adds nothing.
     */
    void getGroupData(DSChartHeatMapGroupRect grp, List l)
    {
      if(l==null) return;
      if(grp == null)
    	  return;
      l.add(0, DSChartDataLoader.getChartData(grp.getGroupDbValue()));
      if(grp.getParent()!= null && grp.getParent() instanceof DSChartHeatMapGroupRect)
      {
    	  DSChartHeatMapGroupRect parent = (DSChartHeatMapGroupRect)grp.getParent();
    	  getGroupData(parent, l);
      }
    }
    /**
     * Pre-order walk of the template tree. It adds each template's depth to groupColorByLevel when
     * its IsColorBy is set, so a shallower level comes before its deeper levels.
     */
    private void collectColorLevels(int groupLevel, JetRptChartGroupRect heatmapTemplate ){
    	Vector<String> groupVals = new Vector<String>();

		JetRptChartGroupRect groupTemp = null;
		boolean isColorByGroup = ((Boolean)heatmapTemplate.getPropertyByName("IsColorBy").getObject()).booleanValue();
		if(isColorByGroup)
			groupColorByLevel.add(Integer.valueOf(groupLevel));

		if(heatmapTemplate.getChildren() != null)
		{
		    for (int i = 0; i < heatmapTemplate.getChildren().size(); i++)
		    {
		        if(heatmapTemplate.getChildren().get(i) instanceof JetRptChartGroupRect)
		        {
		        	  groupTemp = (JetRptChartGroupRect)heatmapTemplate.getChildren().get(i);
		        	  collectColorLevels(groupLevel+1, groupTemp);
		        }
		    }
		}
    }
    
    /**
     * Walks the group tree alongside the template tree. At each color-by depth it appends the
     * group's name to the key, joined by ";". Keys complete at the last recorded color-by depth go
     * into colorByNameList. At innermost templates it widens that key's min and max of the color
     * summary in colorByInfos.
     */
    private void collectColorByInfo(String gColorName, int groupLevel, Group groupTree,
   		 						 JetRptChartGroupRect heatmapTemplate) {

		String colorByName = "";
		if (groupColorByLevel.contains(groupLevel))
		{
			String name = "";
			name = groupTree.getGroupName().toString();

			if (!gColorName.equals(""))
				colorByName = gColorName + ";" + name; 
			else 
				colorByName = name;

			// Only the depth added last to groupColorByLevel adds keys to the name list.
			// Duplicates are compared ignoring case.
			if(groupColorByLevel.get(groupColorByLevel.size()-1).intValue()==groupLevel){
				boolean inList = false;
				int size = colorByNameList.size();
				for (int i=0; i<size; i++) {
					if(colorByNameList.get(i).equalsIgnoreCase(colorByName)) {
						inList = true;
						break;
					}
				}
				if(inList==false) colorByNameList.add(colorByName);
			}

		}
		else 
			colorByName = gColorName;

		boolean hasGroup = false;
		JetRptChartGroupRect groupTemp = null;

		if(heatmapTemplate.getChildren() != null)
		{
			for (int i = 0; i < heatmapTemplate.getChildren().size(); i++)
			{
				if(heatmapTemplate.getChildren().get(i) instanceof JetRptChartGroupRect)
				{
		        	  groupTemp = (JetRptChartGroupRect)heatmapTemplate.getChildren().get(i);
		        	  hasGroup = true;
				}

			}

		}

		if (!hasGroup) 
		{
			DbValue[] vals = groupTree.getGroupLevelValues();
			int ind = 0;   		
			// A missing color column counts as 0, and so does a null value.
			ind = findColumnIndex(vals, this.colorBySum);
			double d = 0;
			if(ind>=0)
			{
				Object v = DSChartDataLoader.getChartData(vals[ind]);
				d = v != null? ((Number)v).doubleValue():0; 
			}
			boolean inList = false;
			Iterator keys = colorByInfos.keySet().iterator();
			int index = 0;
			while (keys.hasNext()) 
			{
				if(((String)keys.next()).equalsIgnoreCase(colorByName))
				{
					inList = true;
					break;
				}
			}

			// The index is the key's position in colorByNameList, or 0 when the key was not added
			// there.
			int size = colorByNameList.size();
			for (int i=0; i<size; i++) {
				if(colorByNameList.get(i).equalsIgnoreCase(colorByName)) {
					index = i;
					break;
				}
			}   		
			double tempI = 0;   			

			// index, minimum and maximum of the color-by summary
			Double[] minMax = new Double[3];
			minMax[0] = (double)index;
			minMax[1] = d;
			minMax[2] = d;

			// The first group for a key stores {index, d, d}. Later groups keep the index and
			// widen the range. Example: values 5, 9 and 3 for key "East;Q1" give min 3 and max 9.
			if (!inList) {
				colorByInfos.put(colorByName, minMax);
				return;
			}

			minMax = colorByInfos.get(colorByName);
			tempI = minMax[0].doubleValue();

			double min = Math.min(minMax[1].doubleValue(), d);
			double max = Math.max(minMax[2].doubleValue(), d);
			minMax[0] = Double.valueOf(tempI);
			minMax[1] = Double.valueOf(min);
			minMax[2] = Double.valueOf(max);

			colorByInfos.remove(colorByName);
			colorByInfos.put(colorByName, minMax);

			return; 	

		}

		Vector groupChildren = groupTree.getSubgroups();

		 // Children are visited one level deeper with the nested template. When a template has
		 // several nested group-rectangle templates, the last one is used.
		 for (int i = 0; i < groupChildren.size(); i++) 
			 collectColorByInfo(colorByName, groupLevel+1, (Group) groupChildren.get(i),
				groupTemp); 
		 
    }

    /**
     * Turns each DbValue into its chart data object, keeping the order. A null list gives an empty
     * vector.
     */
    Vector formatGroupNames(Vector<DbValue> l)
    {
    	Vector v = new Vector();
    	if(l!=null)
        	for(int i = 0; i < l.size(); i++)
        	{
        		Object o = DSChartDataLoader.getChartData(l.get(i));
        		v.add(o);
        	}
    	return v;
    }
    
    /**
     * Looks up each name in the layout NLS bundle (text type 9), then in metadata NLS when the
     * bundle has nothing. A failure or null result keeps the original name. Null input gives an
     * empty vector.
     */
    Vector<String> replaceNLSData(List<String> orgNames)
	  {
		Vector<String> v = new Vector<String>();
		if(orgNames!= null)
			{
				NLSApplyParam NLS = env.getLayoutRunTimeInfo().getNlsParam();
				 NLS.getBundInfo();
				 NLSBundle bundle = NLS.getNLSBundle();
				 
				for(int i =0; i< orgNames.size(); i++)
				{
					String name = null;
					try{
					NLSValue nv = bundle.getText(9, orgNames.get(i));
					if(nv == null || nv.isEmptyValue())
					{
					  name = MetaNLSKit.getMetaDataNLS(orgNames.get(i), NLS);	
					}
					else
					{
					   name = nv.getStringValue();
					}
					}catch(Exception e)
					{
						name = null;
					}
					if(name == null)
					{
						name = orgNames.get(i);
					}
					v.add(name);
				}
			}
		
		return v;
	  }
    
    /**
     * Translates each value through the catalog field NLS manager, using rpt's GroupBy (or
     * BLColumnName) prefix for every entry. Without a manager or a prefix, or on any exception,
     * the input vector is returned unchanged.
     */
    Vector<String> replaceMappingMap(Vector<String> v, JetRptChartGroupRect rpt) {
		try {

			String groupByName = rpt.getPropertyByName("GroupBy").getObject().toString();
			if (isBV)
				groupByName = rpt.getPropertyByName("BLColumnName").getObject().toString();

			String prefix = env.getCatalogNlsPrefix((JetRptDataContainer)this.template, groupByName);
			
			JFieldValueNLSManager catNlsManager = env.getCatalogFieldNlsManager();
			
			if(catNlsManager == null || prefix == null || prefix.equals(""))
				return v;
			
			Vector<String> map = new Vector<String>();
			
			for(int i = 0; i < v.size(); i++)
			{
				String name = catNlsManager.getFieldBindNLSValue(prefix, v.get(i));
				
				map.add(name);
			}
			
			return map;
			
		}
		catch(Exception e)
		{}
		
		return v;
		

	}
    
}
