package jet.rptengine.creator;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupConstant;
import jet.datastream.DSChartCoordinatePaperChild;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartDataLabel;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPlatformChild;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.exportInfo.ChartExportInfoImpl;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptParamLink;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptTemplatible;
import jet.report.chart.JetRptChartBarSizePattern;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.kpi.JetRptKPIComponent;
import jet.report.table.JetRptTableCell;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.SynRecord;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import chart.ChartShowValueInfo;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartDataUsedInfoImpl;
import chart.data.ChartGraphAdditionalInfo;
import chart.data.ChartGraphAdditionalInfoImpl;
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;
import chart.properties.gaugeProperties.PointerProperties;
import chart.util.ChartProprtyManage;
import guitools.toolkit.Unit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartGraph;
import jet.datastream.DSChartGraphChild;
import jet.datastream.DSChartRangeInfo;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueFillColorByRange;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSSubStream;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartDataLabel;
import jet.report.chart.JetRptChartFrameProperties;
import jet.report.chart.JetRptChartGaugeTypeProperties;
import jet.report.chart.JetRptChartGraphLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPointProperties;
import jet.report.chart.JetRptChartPointerPattern;
import jet.report.chart.JetRptChartRangeFunction;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.chart.JetRptChartTargetProperties;
import jet.report.link.Linkable;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptservice.api.IConditionControlExpander;
import jet.util.CharBinaryFormat;
import jet.util.LabelTextProvider;
import jet.util.Propertiable;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;
import jet.util.nls.meta.MetaNLSKit;

/**
 * Creator for JetRptChartPlatform.
 */
public class ChartCreator extends ContainerCreator
{

	/**
	 * Typed reference to the chart template given to the constructor; the children, chart
	 * definition and properties read throughout this class all come from it.
	 */
	JetRptChartPlatform template;
	/**
	 * Layout manager passed to init. doLayout uses it for TOC nodes, and addChartLevelValues reads
	 * the parent's current record from it for formulas that refer to the parent.
	 */
	LayoutManager parentLM;
	/**
	 * Record whose cells supply component-level values. init may swap it for a SynRecord, and
	 * doLayout first points it at a new record of the root buffer and then at calcRecord once
	 * page-level formulas have run.
	 */
	JRecord curRecord;
	/**
	 * True when the chart can run its own group query; finish then notifies the environment that
	 * the group this creator fetched may be freed.
	 */
	boolean bufferForSelf = false;
	/**
	 * Whether doLayout loads data and formula values. init clears it for a chart inside a section
	 * container without its own query, and enableOnDemand can set it back to true.
	 */
	private boolean makeData = true;
	/**
	 * Record that page-level formulas execute against, built by buildPageLevelRecord during
	 * initFormulas. updateRecord synchronizes on it, so it must be set before any update runs.
	 */
	private JRecord calcRecord;
	/**
	 * Group tree the chart reads. It may stay null, in which case doLayout returns null for every
	 * chart except organization and heat map charts.
	 */
	Group root = null;
	/**
	 * Formula object for this chart, fetched in doLayout just before initFormulas;
	 * setSystemVariables, setPageNum and execFormulas all dereference it.
	 */
	JavaFormula chartFormula = null;
	/**
	 * Set by init when the environment denies the chart under CLS; doLayout then finishes and
	 * returns null without building any result.
	 */
	private boolean denyByCLS = false;
	/**
	 * SQL type of the first non-null category value in sorted order; the following fields hold the
	 * same for series plus the matching precision and scale. setConditionalInfo copies all six
	 * into DSChartConditional.
	 */
	int categorySqlType = 0;
	int seriesSqlType = 0;
	int categoryPrecision = 0;
	int seriesPrecision = 0;
	int categoryScale = 0;
	int seriesScale = 0;
	/**
	 * One row per runtime value name holding SQL type, precision and scale, taken from the first
	 * non-null value of that name in the sorted data cube.
	 */
	int[][] showValueDbValueType;
	/**
	 * Read from the paper's AxisXScaleUseConstant property in doLayout. When true and the chart is
	 * not a line chart, the category sort mode is forced to 1.
	 */
	boolean axisXUseConstant = false;
	/**
	 * Rounding mode handed to the platform. It starts at 6 and is replaced by the environment's
	 * mode or by the data resource's display mode, depending on how init gets the data.
	 */
	int roundingMode = 6;

	/**
	 * Copy of the runtime column name map for this template. Lookups in this class upper-case the
	 * name before calling containsKey, so only keys stored that way are found.
	 */
	Hashtable runtimeColNameT = new Hashtable();
	
	/**
	 * Names whose cell values getCellValue blanks with setNull; init replaces this empty set with
	 * the environment's deny list.
	 */
	HashSet<String> chartDenyList = new HashSet<String>();
	/**
	 * Per other-field row of SQL type, precision and scale, filled while the other-data cube is
	 * built and passed to the platform.
	 */
	int[][] otherfieldType;
	/**
	 * Result of the previous triggerLinkReport call, fed back into the next call so the
	 * environment always receives the last contact info.
	 */
	private LinkContactInfo lastLinkContactInfo = null;
	/**
	 * Original reference names found in conditional expressions, in the same order
	 * collectDependentDataNames collected their resolved runtime names; stays null when none are
	 * found.
	 */
	String[] otherQualifyName = null;
	/**
	 * Upper-cased runtime category field chosen in fillChartData, passed together with
	 * runtimeSeriesName to ChartRangeCreator for data labels; both stay empty when the branches
	 * that set them do not run.
	 */
	private String categoryFieldName = "";
	private String runtimeSeriesName = "";
	/**
	 * SQL type, precision and scale of the first category range group name, recorded only when the
	 * category range is in use.
	 */
	private int[] categoryRangeSqlType;
	/**
	 * True when the category range data label shows a value label; getRangeCellValues then also
	 * sums values per range into rangeSums.
	 */
	private boolean useRangeName = false;
	/**
	 * Value name mapped to range name mapped to the running sum of that value's numeric chart data
	 * inside the range; created in init only when useRangeName is true.
	 */
	private Hashtable<String, Hashtable<String, Double>> rangeSums = null;
	/**
	 * Value names of the last fillChartData run; createDataLabels pairs them by index with the
	 * platform's display value names to rename rangeSums keys.
	 */
	private String[] otherFieldNames = null;
	
	/**
	 * Environment passed to the constructor before wrapping; init reads its current group for
	 * charts placed in section containers.
	 */
	private ExecuteEnv outerEnv = null;
	
	/**
	 * Wraps the caller's environment in a child ExecuteEnv for this template while keeping the
	 * caller's own in outerEnv; the flow layout manager shares the wrapped environment, so
	 * positions and space are measured through it.
	 */
	public ChartCreator(JetRptChartPlatform template, ExecuteEnv env)
	{
		super(template);
		this.template = template;
		this.env = new ExecuteEnv(env, template);
		this.env.setRptEngine(env.getEngine());
		this.outerEnv = env;
		layoutManager = new BasicFlowLayoutManager();
		layoutManager.setEnv(this.env);
	}

	/**
	 * Decides where the chart's data comes from and records naming state before doLayout. With its
	 * own query it registers sub-links, fetches a new group tree and registers it; otherwise it
	 * reuses the outer current group (and will not load data) or the parent layout manager's tree.
	 * It then copies the runtime column map, the deny list and the range-label flag.
	 */
	@Override
	public void init(LayoutManager manager) throws JRScheduleException,
			JRStopEngineException
	{
		// doLayout's break test compares the chart height against this value, the page's available
		// height at the time init runs.
		setPossibleMaxHeight(env.getCurPage().getAvailableHeight());
		curRecord = manager.getCurrentRecord();
		parentLM = manager;
		// Both checks must pass for the chart to run its own query; otherwise it shares the data
		// of its container.
		bufferForSelf = env.canGetGroupQuery(template)
				&& env.canGetQueryForSelf(template);
		JRecord synRecord = null;
		if (bufferForSelf)
		{
			// A CLS denial only sets the flag; root stays null and doLayout returns early.
			if(env.isDenyByCLS(template, template))
			{
				denyByCLS = true;
			}
			else
			{
				// Every sub-link child is registered with one shared container, created lazily, so
				// a chart without sub-links passes null to fetchGroupTree.
				Vector children = template.getChildren();
				int iSize = children.size();
				JSubLinkContainer jSubLinkContainer = null;
				for (int i = 0; i < iSize; i++)
				{
					Object child = children.get(i);
					if (child instanceof JetRptSubLink)
					{
						JetRptSubLink jetRptSubLink = (JetRptSubLink) child;
						if (jSubLinkContainer == null)
						{
							jSubLinkContainer = new JSubLinkContainer(template);
						}
						env.initialSubLinks(jSubLinkContainer, jetRptSubLink,
								curRecord);
						// Only the first parameter link wraps curRecord in a SynRecord; later
						// sub-links are initialised with the already wrapped record.
						if ((synRecord == null)
								&& (jetRptSubLink instanceof JetRptParamLink))
						{
							synRecord = new SynRecord(env, curRecord);
							curRecord = synRecord;
						}
					}
				}

				// Fetches the chart's own data using the collected sub-links; the fetch result can
				// also replace roundingMode.
				root = fetchGroupTree(jSubLinkContainer);

				// Registers the new tree with the environment, paired with the
				// notifyFreeGroupFromCreator call in finish.
				env.addGroupTree(root);
			}

		}
		else
		{
			// Shared data keeps the environment's rounding mode because no fetch result supplies
			// one here.
			roundingMode = env.getCurRoundingMode();
			
			// Inside a section, section object or table cell the chart reads the outer
			// environment's current group and does not load its own data in doLayout.
			if(isSectionContainer( (JRObjectTemplate) template.getParent() ))
			{
				root = outerEnv.getCurrentGroup();
				makeData = false;
			}
			else
			{
				// Anywhere else the chart shares the parent layout manager's group tree but still
				// loads data in doLayout.
				root = parentLM.getGroupTree();
			}
		}
		// Make the mapping relation.
		env.registerIterateInfo(template, isIterateLastTime());
		// Marks this template as the current data container before its runtime column map is
		// requested.
		env.setCurrentDataContainer(template);
		// Copies the runtime names entry by entry into the field instead of keeping the returned
		// map.
		HashMap valueMap = env.getCurrentRuntimeColMap(template)
				.getRuntimeColumnNames(template, (short) 1);
		Set<String> keys = valueMap.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext())
		{
			String tempKey = (String) it.next();
			runtimeColNameT.put(tempKey, valueMap.get(tempKey));
		}

		// The deny list is read after the fetch and the sub-links, so names denied for this query
		// are included.
		chartDenyList = env.getDenyListByQualify();
		
		// Range sums are only collected when a value label is shown for category ranges; rangeSums
		// stays null otherwise.
		useRangeName = isCategoryRangeValueLabelShown();
		if ( useRangeName )
		{
			rangeSums = new Hashtable<String, Hashtable<String,Double>>();
		}
		
	}

	/**
	 * Marks the creator finished and, only for a chart that fetched its own tree, tells the
	 * environment it may free that group.
	 */
	@Override
	public void finish()
	{
		stateCode = FINISHED;
		if (bufferForSelf)
		{
			env.notifyFreeGroupFromCreator(this, template);
		}
		return;
	}

	/**
	 * Builds the DSChartPlatform for this chart. It returns null after finish when CLS denies the
	 * chart or there is no group tree (except organization and heat map charts), and returns null
	 * with state BREAKED when the chart must break. Otherwise it configures the platform, fills
	 * data and formulas when makeData is set, assigns a chart ID, adds child results, translates
	 * names, applies links, adds data labels, range and gauge objects, finishes and records TOC
	 * info.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bPrep)
			throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		
		JRLog.indent("new DSChartPlatform");
		// Start time for the total layout time traced at the end of this method.
		Long startTime = System.currentTimeMillis();
		/* prepare data */
		if (denyByCLS)
		{
			finish();
			return null;
		}

		// Without a group tree only organization and heat map charts continue, since their nodes
		// and rects are built by their own creators.
		if (root == null)
		{
			//chart's group tree can be null sometime...eg onsheet pie chart.
			if(JRLog.isTrace(5))
			{

				JRLog.trace(5, 5300062,
						new Object[]
						{ template });
			}
			ChartDefinition def = template.getChartDefinition();
			// heatmap and organization chart does not need to check
			// the groupTree is null.
			if (!def.isORGChart() && !def.isHeatMapChart())
			{
				/* close data */
				finish();
				return null;
			}
		}

		// Charts placed directly in a section or a KPI component skip the break test.
		int height = template.iNHeight;
		if (!(template.getParent() instanceof JetRptSection) 
			&& !(template.getParent() instanceof JetRptKPIComponent))
		{
            // Breaks only when the chart does not fit the remaining container height yet fits the
            // possible maximum: with container 200, chart 300 and maximum 800 it breaks, while a
            // 900-high chart exceeds the maximum and is laid out anyway. finish is not called on
            // this path.
            if(height > layoutManager.spaceManager.getContainerHeight() && height < getPossibleMaxHeight())
            {
                stateCode = BREAKED;
                return null;
            }
		}

		/* do layout */
		DSChartPlatform platform = new DSChartPlatform();
		platform.setTemplate(template);
		platform.setTemplateIndex((short) template.getTemplateIndex());
		// Display names resolved in the environment's scope are stored first; translateNlsNames
		// later replaces them with translated text.
		platform.setCategoryAndSeriesDisplayName(template.getCategoryAndSeriesDisplayName(env.getScope(template)));
		platform.setRunTimeColumnTab(runtimeColNameT);
		// The data loader must exist before registerCatalogNames and fillChartData, which both
		// read the chart definition from it.
		platform.initDataLoader();
		// Registers NLS catalog items for the defined category, series and show values before any
		// data is loaded.
		registerCatalogNames(platform);
		RunTimeTools.checkCategoryAndSeries(env.getParameters(), platform);
		platform.setRoundingMode(roundingMode);
		Vector children = ((JetContainable) template).getChildren();
		int iSize = children.size();

		// here judge the onDemand
		if(isSectionContainer( (JRObjectTemplate) template.getParent() ) && env.isDhtmlOnDemand() )
		{
			// For on-demand DHTML in a section, enableOnDemand may turn data loading back on when
			// the group buffer is not parallel.
			platform = enableOnDemand(platform);
		}
		// In pipe mode a chart that will not load its own data is flagged dirty and its current
		// group name is recorded with the environment.
		if (env.isPipe() && !makeData)
		{
			platform.setDirty(true);
			env.addDirtyInfo(env.getCurrentGroup().getGroupByName());
		}
		
		// Only paper children set the constant-scale flag, so with several papers the last one
		// wins; the flag must be read before fillChartData uses it for the category sort.
		for (int i = 0; i < iSize; i++)
		{
			Object child = children.elementAt(i);
			if (child instanceof JetRptChartPaper)
			{
				axisXUseConstant = ((Boolean) ((JetRptChartPaper) child)
						.getPropertyByName("AxisXScaleUseConstant").getObject())
						.booleanValue();
			}
		}
		// Data and formulas follow a fixed order: load the cube, point curRecord at the root
		// buffer, position and refresh it, fetch the formula object, run page-level formulas, then
		// switch to calcRecord for chart-level values.
		if (makeData)
		{
			boolean canRefresh = true;
			platform.getDataLoader().init();
			fillChartData(platform);
			ChartDefinition def = template.getChartDefinition();
			// A new record from the root buffer replaces the inherited one, so positioning it does
			// not move the parent's record.
			if (root != null && root.getDbBuffer() != null)
			{
				curRecord = root.getDbBuffer().createRecord();
			}

			// Non-organization charts look for the first available record and refresh only when
			// one was found; a failed peek is traced at level 4.
			if (root != null && !def.isORGChart())
			{
				canRefresh = root.peekFirstAvailRecord(curRecord);
			}

			else if (root != null && def.isORGChart())
			{
				// Organization charts take the first record regardless and refresh with true
				// rather than false.
				root.peekFirstRecord(curRecord);
			}

			platform.getDataLoader();
			if (!def.isORGChart())
			{
				if (canRefresh)
				{
					curRecord.refresh(false);
				}
				else
				{
					if (JRLog.isTrace(4))
					{

						JRLog.trace(4,
								"Chart Record can't do refresh");
					}
				}
			}
			else
			{
				curRecord.refresh(true);
			}
			// The formula object must be fetched before initFormulas, because setSystemVariables
			// and execFormulas use it.
			chartFormula = env.getJavaFormula(template);

			initFormulas();
			
			// From here on curRecord is the calculation record, so chart-level values, child
			// values and TOC info include page-level formula results.
			curRecord = calcRecord;	
			addChartLevelValues((JRVisiableResult) platform,
					(JRObjectTemplate) template);
		}
		else
		{
			// Without its own data the platform still receives the names of the fields its
			// conditional fill controls depend on.
			String[] otherValueNames = null;
			otherValueNames = collectDependentDataNames();
			platform.setOtherFieldRunTimeN(otherValueNames);
		}
		
		//preppared for chartexport maps certain charts to appropriate charts.
		//get the instance name of the chart
		String chartName=template.getInstName();
		//this chart's order number among the charts of the same name
		int chartIndex=0;
		//get the hashtable from the env
		Hashtable<String,Integer> index = ((ChartExportInfoImpl)env.getChartExportTimeInfo()).getChartIndex();
		//set initial value of chartorder
		int allIndex=0;
		// allIndex adds each known chart name's counter plus one, giving the number of charts
		// registered before this one across all names; with counters {A:1, B:0} it is
		// (1+1)+(0+1)=3.
		if(index != null)
		{
			Enumeration keys = index.keys();
			while(keys.hasMoreElements())
			{
				//add the chart counts of all names together
				allIndex=allIndex+index.get(keys.nextElement()).intValue()+1;
			}
		}
		// The per-name counter is 0 for a name's first chart and grows by one for each later chart
		// with that name, so A at 1 becomes 2.
		if(index != null)
		{
			//if this chart is one of the past charts
			if(index.containsKey(chartName))
			{
				chartIndex=index.get(chartName).intValue()+1;
				index.remove(chartName);
				index.put(chartName, chartIndex);
			}
			else
			{
				//simply a new chart
				chartIndex=0;
				index.put(chartName, chartIndex);
			}
		}
		((ChartExportInfoImpl)env.getChartExportTimeInfo()).setChartIndex(index);
		// allIndex marks the order of this chart among all charts, including the charts in other level containers.
		String key = template.getInstName()+"+"+allIndex;
		// The chart ID joins the instance name and the overall position, for example "A+3"; the
		// per-name counter only updates the shared table.
		platform.setChartID(key);
		
		// add Values of template Levels
		addTemplatibleLevelValues(platform, template);

		// Every template child becomes a result object through addChildByType, with the platform
		// acting as parent of top-level children.
		for (int i = 0; i < iSize; i++)
		{
			Object child = children.elementAt(i);
			if (child instanceof JRObjectTemplate)
			{
				addChildByType(platform, (JRObjectTemplate) child, makeData,
						platform);
			}
		}
		platform.setWidth(template.iNWidth);
		platform.setHeight(template.iNHeight);
		platform.setX(layoutManager.spaceManager.getX());
		platform.setY(layoutManager.spaceManager.getY());

		// Checks qualified value names against the platform once the children are built.
		RunTimeTools.CheckQualifyValueNames(template.getChartDefinition(),
				platform, env);
		translateNlsNames(platform);
		if (makeData)
		{
			ChartDefinition def = template.getChartDefinition();
			// Link indexes are only built for ordinary charts that loaded data; organization, heat
			// map, motion and real-time charts skip them.
			if (!def.isORGChart() && !def.isHeatMapChart() && !def.isMotionChart() && !def.getIsRealTimeChart())
			{
				boolean used = false;
				used = hasAnyLink(platform, template);
				if (used)
				{
					// Data records are created only when some axis, legend or graph link is
					// present, because applyLinkInfo reads them.
					platform.creatDataRecords();
					applyLinkInfo(platform, template);
				}
			}
		}

		if(hasDataLabels())
		{
			Vector<DSChartDataLabel> dsDataLabel = null;
			// The second tree is the root's special group root when one exists, otherwise null.
			if(root.getSpecGroupRoot() == null)
			{
				dsDataLabel = createDataLabels(root, null, template, platform);
			}
			else
			{
				dsDataLabel = createDataLabels(root, root.getSpecGroupRoot(), template, platform);
			}
			
			dsDataLabel.size();
			DSChartCoordinatepaper dsPaper = null;
			// Labels are added to the last coordinate paper found among the platform's children.
			for (int i = 0; i < platform.getChildren().size(); i++)
			{
				Object child = platform.getChildren().elementAt(i);
				if (child instanceof DSChartCoordinatepaper)
				{
					dsPaper = (DSChartCoordinatepaper) child;
				}
			}
			for (int i = 0; i < dsDataLabel.size(); i++)
			{
				dsPaper.add(dsDataLabel.get(i));
			}
		}
		
		// The flag is set only when the chart supports category ranges and the X-axis range
		// function of the first paper is enabled.
		if(isCategoryRangeUsed())
		{
			platform.setUseCategoryRange(true);
		}
		
		createRangeObject(platform, template);
		
		// Gauge graphs are added to the coordinate paper after the regular children exist, because
		// createGaugeGraphs looks that paper up.
		if(template.getDefinition().isGaugeChart())
		{
			createGaugeGraphs(platform,template);
		}
		
		// finish runs before the TOC node and TOC info are recorded; the TOC info uses curRecord,
		// which is calcRecord when data was made.
		finish();
		JRLog.deIndent("return DSChartPlatform");
		env.createTOCNode(parentLM, layoutManager, template);
		// add TOC Node Info
		env.setTOCNodeInfo(layoutManager, platform, curRecord);
		// Elapsed milliseconds are traced with the template at level 6.
		Long endTime = System.currentTimeMillis();
		if(JRLog.isTrace(6))
		{

			JRLog.trace(6, 6300001,
					new Object[]
					{ getTemplate(), (endTime-startTime) });
		}
		return platform;
	}

	/**
	 * Wraps a line-node or bar-size pattern as a coordinate paper child; its component-level
	 * values are read from curRecord and stored on the platform only when data is being made.
	 */
	private void addPaperChild( DSChartPlatform platform, JetRptTemplatible obj, boolean makedata,JRObjectResult parent)
	{
		DSChartCoordinatePaperChild dsPaperC=new DSChartCoordinatePaperChild();
		dsPaperC.setTemplate(obj);
		dsPaperC.setTemplateIndex((short) obj.getTemplateIndex());
		if(makedata)
		{
			addTemplatibleLevelValues( platform, obj);
		}
		((DSChartCoordinatepaper)parent).add(dsPaperC);
	}
	
	/**
	 * Creates the result for one template child by object type and adds it to the given parent.
	 * Heat map and organization types delegate to their own creators, a coordinate paper recurses
	 * through its children with the new paper as parent, nodes, organization lines and bar-size
	 * patterns become paper children, and every other type becomes a direct platform child.
	 */
	private void addChildByType(DSChartPlatform platform, JRObjectTemplate obj, boolean makedata,JRObjectResult parent)
	{
		int type = obj.getObjectType();
		
		switch( type ) 
		{
		case DSTemplatible.CHARTHEATMAPGROUPRECT:
			// Heat map rects are built from the chart template and the root field, not from obj.
			Vector<DSChartHeatMapGroupRect> dsHeatMaps = createHeatMapRects(root, template, platform);
			int heatMapsize = dsHeatMaps.size();
			for (int i = 0; i < heatMapsize; i++)
			{
				((DSChartCoordinatepaper)parent).add(dsHeatMaps.get(i));
			}
			break;
		case DSTemplatible.CHARTORGNODE:
			Vector<JRVisiableResult> dsORGNodes = createORGNodes(root, obj, platform);
			int size = dsORGNodes.size();
			for (int i = 0; i < size; i++)
			{
				((DSChartCoordinatepaper)parent).add(dsORGNodes.get(i));
			}
			break;
		case DSTemplatible.CHARTCOORDINATEPAPER:
			DSChartCoordinatepaper dsPaper = new DSChartCoordinatepaper();
			dsPaper.setTemplate(obj);
			dsPaper.setTemplateIndex((short) obj.getTemplateIndex());
			Vector paperChildren = ((JetContainable) obj).getChildren();
			// The paper's component-level values are stored on the platform, not on the paper
			// result.
			if(makedata)
			{
				addObjectLevelValues((JRVisiableResult) platform, obj);
			}
			platform.add(dsPaper);
			// Group rects inside a paper produce heat map rects, other template children recurse,
			// and pattern children that are not JRObjectTemplates go through addPaperChild.
			for (int j = 0; j < paperChildren.size(); j++)
			{
				if (paperChildren.elementAt(j) instanceof JetRptChartGroupRect)// paper中的geometrygraph中的heatMap也有GROUP_RECT
				{
					dsHeatMaps = createHeatMapRects(root, template, platform);
					heatMapsize = dsHeatMaps.size();
					for (int i = 0; i < heatMapsize; i++)
					{
						dsPaper.add(dsHeatMaps.get(i));
					}
				}
				else if(paperChildren.elementAt(j) instanceof JRObjectTemplate)
				{
					addChildByType( platform,(JRObjectTemplate)paperChildren.elementAt(j), makedata, dsPaper);
				}
				else if(paperChildren.elementAt(j) instanceof JetRptChartLineNodePattern)
				{
					addPaperChild( platform,(JetRptTemplatible) paperChildren.elementAt(j), makedata, dsPaper);
				}
				else if(paperChildren.elementAt(j) instanceof JetRptChartBarSizePattern)
				{
					addPaperChild( platform,(JetRptTemplatible) paperChildren.elementAt(j), makedata, dsPaper);
				}
			}

			break;
		case DSTemplatible.CHARTNODE:
		case DSTemplatible.CHARTORGNODELINE:
		case DSTemplatible.CHARTBARSIZEPATTERN:
			// these objects belong to the coordinate paper
			DSChartCoordinatePaperChild dsPaperC = new DSChartCoordinatePaperChild();
			dsPaperC.setTemplate(obj);
			dsPaperC.setTemplateIndex((short) obj.getTemplateIndex());
			// As for the paper, these component-level values are stored on the platform result.
			if(makedata)
			{
				addObjectLevelValues((JRVisiableResult) platform, obj);
			}
			((DSChartCoordinatepaper)parent).add(dsPaperC);
			break;
		default:
			// Any other type hangs directly under the platform, whatever parent was passed in.
			DSChartPlatformChild dsObj = new DSChartPlatformChild();
			dsObj.setTemplate(obj);
			dsObj.setTemplateIndex((short) obj.getTemplateIndex());
			if(makedata)
			{	
				addObjectLevelValues((JRVisiableResult) platform, obj);
			}
			platform.add(dsObj);
		}
	}
	
	/**
	 * The group accessors map onto root, so a caller can swap the tree doLayout reads.
	 */
	@Override
	public void setGroup(Group g)
    {
        setRoot(g);
    }

	@Override
    public Group getGroup()
    {
        return getRoot();
    }

	/**
	 * Turns on on-demand inheritance and data making only when the root has no parallel buffer or
	 * that buffer's record model is not parallel; the same platform object is returned either way.
	 */
	private DSChartPlatform enableOnDemand(DSChartPlatform platform)
	{
		JParallelDbBuffer parallelBuffer = null;
		ArrayList formulaNames = null;
		if (root != null)
			parallelBuffer = root.getParaDbBuffer();
		boolean bParallel = false;

		if (parallelBuffer != null)
			bParallel = parallelBuffer.getRecordModel().isParallel();
		if (!bParallel)
		{
			platform.setOnDemandAndInherit(true);
			makeData = true;
		}
		return platform;
	}

	/**
	 * For each formula name the template's properties refer to, copies the cell of that name from
	 * curRecord into the result's component-level values; names that are report parameters are
	 * skipped.
	 */
	private void addObjectLevelValues(JRVisiableResult dsObj, JRObjectTemplate jet1)
	{
		String formulaName;
		ArrayList formulaNames = RunTimeTools.parseComponentProperty(jet1, env);
		for (int i = 0; i < formulaNames.size(); i++)
		{
			formulaName = (String) formulaNames.get(i);

			if (RunTimeTools.checkParameterName(env, formulaName))
			{
				continue;
			}
			dsObj.addCompLevelValue(formulaName, curRecord.getCell(formulaName));
		}

	}

	/**
	 * Same as addObjectLevelValues but for templatible objects such as patterns and gauge parts,
	 * which need not be JRObjectTemplates.
	 */
	private void addTemplatibleLevelValues(JRVisiableResult dsObj, JetRptObject jet1)
	{
		String formulaName;
		ArrayList formulaNames = RunTimeTools.parseComponentProperty(jet1, env);
		for (int i = 0; i < formulaNames.size(); i++)
		{
			formulaName = (String) formulaNames.get(i);

			if (RunTimeTools.checkParameterName(env, formulaName))
			{
				continue;
			}
			dsObj.addCompLevelValue(formulaName, curRecord.getCell(formulaName));
		}

	}
	
	/**
	 * Fills chart-level values from two name lists: names resolved against the parent layout
	 * manager's current record, and names resolved against curRecord, which is calcRecord when
	 * doLayout calls this. Parameter names are skipped in both.
	 */
	private void addChartLevelValues(JRVisiableResult dsObj, JRObjectTemplate jet1)
	{
		String formulaName;

		// Index 0 holds names taken from the parent, index 1 names taken from the chart itself.
		ArrayList temp[] = RunTimeTools.parseChartComponentProperty(jet1, env);
		ArrayList formulaNamesWithParent = temp[0];
		ArrayList formulaNames = temp[1];
		
		// for parent
		
		for (int i = 0; i < formulaNamesWithParent.size(); i++)
		{
			formulaName = (String) formulaNamesWithParent.get(i);

			if (RunTimeTools.checkParameterName(env, formulaName))
			{
				continue;
			}
		dsObj.addCompLevelValue(formulaName, parentLM.getCurrentRecord().getCell(formulaName));
			
		}
		

		// for self
	
		for (int i = 0; i < formulaNames.size(); i++)
		{
			formulaName = (String) formulaNames.get(i);

			if (RunTimeTools.checkParameterName(env, formulaName))
			{
				continue;
			}
			dsObj.addCompLevelValue(formulaName, curRecord.getCell(formulaName));
				
			
		}

	}

	/**
	 * True for section objects, table cells and sections, the parents whose charts share the outer
	 * current group and whose on-demand mode is checked.
	 */
	private boolean isSectionContainer( JetObject parent)
	{
		if ((parent instanceof JetRptSectionObject)
				|| (parent instanceof JetRptTableCell)
				|| parent instanceof JetRptSection)
			return true;
		else
			return false;
	}

	/**
	 * Fetches the chart's own data through the environment and returns its group tree; the last
	 * fetch flag is true only when there are no sub-links. When the result carries data resource
	 * info, its display rounding mode replaces roundingMode.
	 */
	private Group fetchGroupTree(JSubLinkContainer subLinkContainer)
			throws JRScheduleException, JRStopEngineException
	{
		Group groupTree = null;
		IDataResultInfo info = env.fetch(template,false,
				subLinkContainer, false, subLinkContainer == null);
		
		if(info.getDCResourceInfo() != null)
		{
			this.roundingMode = info.getDCResourceInfo().getDisplayRoundingMode();
		}
		
		groupTree = info.getGroupTree();

		return groupTree;
	}


	// Loads categories, series and value cubes from the group tree into the chart platform.
	private void fillChartData(DSChartPlatform platform) {
		// The chart definition comes from the data loader, so platform.initDataLoader must have
		// run first.
		DSChartDataLoader dataLoader = platform.getDataLoader();
		ChartDefinition def = dataLoader.getChartDefinition();
		// Organization charts without a tree simply load nothing; other charts without a tree also
		// return, after the ready check is skipped.
		if (root == null && def.isORGChart()) {
			return;
		}
		// Every chart except organization charts waits until the whole tree is ready before
		// reading it.
		if (!def.isORGChart() && root != null) {
			root.waitWholeReady();
		}
		if (root == null) {
			return;
		}
		// With a cursor buffer one record is created up front; without one, the parallel buffer
		// later creates a record for the column each branch needs.
		JDbBufferCursor buff = root.getDbBuffer();
		JParallelDbBuffer dbBuffer = null;
		JRecord rec = null;
		if (buff == null) {
			dbBuffer = root.getParaDbBuffer();
		} else {
			try {
				rec = buff.createRecord();
			} catch (DSException e1) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e1);
				}
				rec = null;
			}
		}
		// Raw DbValues are gathered in tree order: serValues per series, catValues per category,
		// and valGroups as valGroups[series][category] holding one list of values per value name.
		List serValues = new ArrayList();
		List catValues = new ArrayList();
		List valGroups = new ArrayList();

		// Motion lists are filled only by the motion branches and, when motionVal is non-empty,
		// replace the categories, series and cube at the end.
		List motionCat = new ArrayList();
		List motionSer = new ArrayList();
		List motionVal = new Vector();
		List motionGroups = new ArrayList();
		// Organization and heat map charts load no cube here; their nodes and rects are built by
		// their own creators.
		if (!def.isORGChart() && !def.isHeatMapChart()) {
			List categories = new ArrayList();
			// serieses, seriesA and seriesL stay null when the definition has no series, and that
			// null selects the series-less branches below.
			List serieses = def.getSeries() == null ? null : new ArrayList();
			List dataCube = new ArrayList();
			List categoryRanges = new ArrayList();
			List cateRangeValues = new ArrayList();
			boolean usedCategoryR = isCategoryRangeUsed();
			List otherValGroups = new ArrayList();
			List otherDataCube = new ArrayList();
			Hashtable rangeIndex = new Hashtable();
			String[] valueNames = null;
			getDisplayNameProperties();
			List categoryAxisDNS = new ArrayList();
			List seriesAxisDNS = new ArrayList();
			List categoryLegendDNS = new ArrayList();
			List seriesLegendDNS = new ArrayList();
			// These lists receive axis and legend display names in sorted category or series
			// order.
			List categoryA = new ArrayList();
			List seriesA = def.getSeries() == null ? null : new ArrayList();
			List categoryL = new ArrayList();
			List seriesL = def.getSeries() == null ? null : new ArrayList();

			String runCategAName = null;
			String runCategANameNLS = null;
			String runSeriAName = null;
			String runSeriANameNLS = null;

			String runCategLName = null;
			String runCategLNameNLS = null;
			String runSeriLName = null;
			String runSeriLNameNLS = null;

			boolean isChangeByCategA = false;
			boolean isChangeBySeriA = false;
			boolean isChangeByCategL = false;
			boolean isChangeBySeriL = false;

			boolean isBV = false;
			// Each display-name property can be auto, a fixed text or changed at runtime by a
			// column. A fixed text becomes one DbChar shared by every category or series; a
			// runtime one records the upper-cased column name to read per group and registers an
			// NLS catalog item for the property's source name.
			Propertiable bProp = template.getPaper().getPropertyByName("AxisXCategoryLabelText");
			String chartInstanceName = template.getInstName();
			isBV = template.isBVData.booleanValue();
			if (!bProp.isCurrentAutoValue()) {
				if (!bProp.isSetRuntimeChgBy()) {
					String name = bProp.toString();
					DbValue namedb = new DbChar(name);
					categoryAxisDNS.add(namedb);
				} else {
					isChangeByCategA = true;
					// For business-view data the NLS key comes from the change-by business-level
					// name, otherwise from the property value itself.
					if (isBV) {
						runCategANameNLS = bProp.getChangeByBL().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 0, runCategANameNLS);
					} else {
						runCategANameNLS = bProp.getObject().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 0, runCategANameNLS);
					}
					runCategAName = bProp.getRuntimeChangeBy().toString().toUpperCase();
				}
			}

			Propertiable bPropS = template.getPaper().getPropertyByName("AxisZSeriesLabelText");
			if (!bPropS.isCurrentAutoValue()) {
				if (!bPropS.isSetRuntimeChgBy()) {
					String name = bPropS.toString();
					DbValue namedb = new DbChar(name);
					seriesAxisDNS.add(namedb);
				} else {
					isChangeBySeriA = true;
					runSeriAName = bPropS.getRuntimeChangeBy().toString().toUpperCase();
					if (isBV) {
						runSeriANameNLS = bPropS.getChangeByBL().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 1, runSeriANameNLS);
					} else {
						runSeriANameNLS = bPropS.getObject().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 1, runSeriANameNLS);
					}
				}
			}
			// KPI charts have no legend, so no legend display names are read for them.
			if (!def.isKPIChart()) {
				Propertiable bPropL = template.getLegend().getPropertyByName("CategoryLabelText");
				if (!bPropL.isCurrentAutoValue()) {
					if (!bPropL.isSetRuntimeChgBy()) {
						String name = bPropL.toString();
						DbValue namedb = new DbChar(name);
						categoryLegendDNS.add(namedb);
					} else {
						isChangeByCategL = true;
						runCategLName = bPropL.getRuntimeChangeBy().toString().toUpperCase();
						if (isBV) {
							runCategLNameNLS = bPropL.getChangeByBL().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 4, runCategLNameNLS);
						} else {
							runCategLNameNLS = bPropL.getObject().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 4, runCategLNameNLS);
						}

					}
				}

				Propertiable bPropSL = template.getLegend().getPropertyByName("SeriesLabelText");
				if (!bPropSL.isCurrentAutoValue()) {
					if (!bPropSL.isSetRuntimeChgBy()) {
						String name = bPropSL.toString();
						DbValue namedb = new DbChar(name);
						seriesLegendDNS.add(namedb);
					} else {
						isChangeBySeriL = true;
						runSeriLName = bPropSL.getRuntimeChangeBy().toString().toUpperCase();
						if (isBV) {
							runSeriLNameNLS = bPropSL.getChangeByBL().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 5, runSeriLNameNLS);
						} else {
							runSeriLNameNLS = bPropSL.getObject().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 5, runSeriLNameNLS);
						}
					}
				}
			}
			// Runtime value names come from the platform's RuntimeValue property; valueNames stays
			// null when it is missing or empty.
			Vector valuesVec = ((Vector) platform.getPropertyByName("RuntimeValue").getNormalObject());
			if (valuesVec != null && valuesVec.size() > 0) {
				valueNames = new String[valuesVec.size()];
				for (int i = 0; i < valuesVec.size(); i++) {
					valueNames[i] = (String) valuesVec.get(i);
				}
			}
			// Starts with the names conditional fill controls depend on; collectOtherValueNames
			// later adds the record's remaining columns.
			String[] otherValueNames = null;
			otherValueNames = collectDependentDataNames();

			boolean haveOtherValue = true;
			if (serieses == null) {
				// With no category and no real-time mode the chart shows one pseudo-category
				// holding one value per value name, and this method returns early.
				if (def.getCategory() == null && !def.getIsRealTimeChart()) {
					categories.add("Report");// no category
					// A leaf group with running aggregate formulas is fetched to its end and its
					// last record used, so running totals are complete; otherwise the first
					// available record is read.
					if (root.getGroupType() == GroupConstant.LEAF_GROUP && root.getGroupModel().hasRunningAggFml()) {
						while ((root.fetchRecord()) != null) {

						}
						root.peekLastRecord(rec);
					} else {
						root.peekFirstAvailRecord(rec);
					}
					rec.refresh(false);
					// valueNames is dereferenced here; each value name gets a slice holding one
					// series with a single value.
					this.showValueDbValueType = new int[valueNames.length][3];
					for (int i = 0; i < valueNames.length; i++) {
						List slice = new ArrayList();
						List series = new ArrayList();
						DbValue db = getCellValue(valueNames[i], rec);
						if (db != null) {
							this.showValueDbValueType[i][0] = db.getSqlType();
							this.showValueDbValueType[i][1] = db.getPrecision();
							this.showValueDbValueType[i][2] = db.getScale();
						}
						series.add(DSChartDataLoader.getChartData(db));
						slice.add(series);
						dataCube.add(slice);
					}
					String[] tempN = null;
					// Rebuilds the other-field list to include every record column that is not a
					// value name.
					tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
					otherValueNames = null;
					otherValueNames = tempN;
					int otherVSize = 0;
					if (otherValueNames != null && otherValueNames.length > 0) {
						otherVSize = otherValueNames.length;
						otherfieldType = new int[otherValueNames.length][3];
					}
					for (int i = 0; i < otherVSize; i++) {
						List otherSlice = new ArrayList();
						List otherSeries = new ArrayList();
						DbValue db = getCellValue(otherValueNames[i], rec);
						if (db != null) {
							otherfieldType[i][0] = db.getSqlType();
							otherfieldType[i][1] = db.getPrecision();
							otherfieldType[i][2] = db.getScale();
						}
						otherSeries.add(DSChartDataLoader.getChartData(db));
						otherSlice.add(otherSeries);
						otherDataCube.add(otherSlice);
					}
					platform.setCategories(categories);
					platform.setDataCube(dataCube);
					platform.setDataReady(true);
					// haveOtherValue is set once to true above, so this path stores the other
					// cube.
					if (haveOtherValue) {
						platform.setOtherDataCube(otherDataCube);
					}
					// For gauge minimum, maximum and target, records the index of the other field
					// whose name matches the runtime name ignoring case, or -1 when the name is
					// empty or nothing matches; with several matches the last one wins.
					if (def.isGaugeChart()) {
						int[] otherGaugeFieldIndex = new int[3];
						for (int i = 0; i < 3; i++) {
							otherGaugeFieldIndex[i] = -1;
						}
						int length = otherValueNames.length;
						String[] otherGaugeF = getGaugeChangeNames(def);
						for (int i = 0; i < length; i++) {
							if (!otherGaugeF[0].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[0])) {
								otherGaugeFieldIndex[0] = i;
							}
							if (!otherGaugeF[1].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[1])) {
								otherGaugeFieldIndex[1] = i;
							}
							if (!otherGaugeF[2].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[2])) {
								otherGaugeFieldIndex[2] = i;
							}
						}
						platform.setOtherGaugeFieldIndex(otherGaugeFieldIndex);
					}
					// Returning here skips the sorting, series and display-name steps below.
					return;
				} else if (def.isDetail()) {
					// Real-time charts using the system refresh time take each category from the
					// last column of the record model, one category per detail record.
					if (def.getIsRealTimeChart() && def.isUsedSystemRefreshTimeForCategory()) {
						int sysTimeColIndex = buff.getRecordModel().getColDescs().length - 1;
						int[] recordIndexes = root.allRecords();
						List ser = new ArrayList();
						valGroups.add(ser);
						for (int j = 0; j < recordIndexes.length; j++) {
							rec.setPosition(recordIndexes[j]);
							rec.refresh(true);
							catValues.add((DbValue) rec.getCell(sysTimeColIndex).clone());
							ser.add(getCellValues(valueNames, rec));
						}
					} else {
						// Category column: the first RuntimeCategory entry upper-cased, or the
						// first alias when the platform has aliases, or "" when there is none.
						Vector catagoryVec = ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
						String categoryName = def.getCategory();
						if (platform.hasAliasName()) {
							catagoryVec = platform.getAliasCategory();
						}
						if (catagoryVec != null && catagoryVec.size() > 0) {
							categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
						} else {
							categoryName = "";
						}
						categoryFieldName = categoryName;
						// With a parallel buffer the record is created for the buffer column
						// holding the category; a failure is logged and the earlier record kept.
						if (dbBuffer != null) {
							try {
								int index = dbBuffer.getIndexByField(categoryName);
								rec = dbBuffer.createRecord(index);
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
						}
						// Detail charts have one series and one category per record, in the root's
						// record order.
						if (rec.indexOfCell(categoryName) != -1) {
							int[] recordIndexes = root.allRecords();
							List ser = new ArrayList();
							valGroups.add(ser);
							// other field values
							List otherSer = new ArrayList();
							otherValGroups.add(otherSer);
							for (int j = 0; j < recordIndexes.length; j++) {
								rec.setPosition(recordIndexes[j]);
								rec.refresh(true);
								catValues.add(rec.getCell(categoryName).clone());

								if (isChangeByCategA && runCategAName != null) {
									categoryAxisDNS.add(rec.getCell(runCategAName).clone());
								}
								if (isChangeByCategL && runCategLName != null) {
									categoryLegendDNS.add(rec.getCell(runCategLName).clone());
								}
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								// Other-field names are settled from the first record only and
								// reused for every later record.
								if (j == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
							}
						} else {
							// category field not found in the record: one empty category per row
							int size = 0;
							// buff.size() gives the row count; values are read from the record
							// without repositioning it, so every row receives the values at the
							// record's current position.
							try {
								size = buff.size();
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
							for (int i = 0; i < size; i++) {
								catValues.add(null);
							}
							List ser = new ArrayList();
							valGroups.add(ser);
							// other field values
							List otherSer = new ArrayList();
							otherValGroups.add(otherSer);
							for (int i = 0; i < size; i++) {
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								if (i == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
							}
						}
					}
				} else {
					// Grouped category without series: each available subgroup of the root becomes
					// one category.
					Vector catagoryVec = ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
					String categoryName = def.getCategory();
					if (platform.hasAliasName()) {
						catagoryVec = platform.getAliasCategory();
					}
					if (catagoryVec != null && catagoryVec.size() > 0) {
						categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
					} else {
						categoryName = "";
					}
					categoryFieldName = categoryName;
					// For on-demand inheritance, when the category is the root's own group field,
					// the chart shows just that group as a single category read from its first
					// available record.
					if (categoryName.equals(root.getGroupByName()) && platform.isOnDemandAndInherit()) {
						List ser = new ArrayList();
						valGroups.add(ser);
						List otherSer = new ArrayList();
						otherValGroups.add(otherSer);
						catValues.add(root.getGroupName()); // for on-demand drill down
						root.peekFirstAvailRecord(rec);
						rec.refresh(false);
						ser.add(getCellValues(valueNames, rec));
						String[] tempN = null;
						tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
						otherValueNames = null;
						otherValueNames = tempN;

						if (otherValueNames != null && otherValueNames.length > 0) {
							otherSer.add(getCellValues(otherValueNames, rec));
						}
					} else {
						if (dbBuffer != null) {
							try {
								int index = dbBuffer.getIndexByField(categoryName);
								rec = dbBuffer.createRecord(index);
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
						}
						Vector subGroups = null;
						// With a category range the root's children are ranges and their children
						// the categories; categories are flattened in order and each range name
						// maps to its positions, so ranges R1 with two subgroups and R2 with one
						// give R1→[0,1] and R2→[2].
						if (usedCategoryR) {
							Vector rangeGroups = root.getAvailSubgroups();
							int size = 0;
							size = rangeGroups.size();
							subGroups = new Vector();
							int cIndex = 0;
							for (int i = 0; i < size; i++) {
								Vector oneG = ((Group) rangeGroups.get(i)).getAvailSubgroups();
								int groupS = oneG.size();
								String groupN = ((Group) rangeGroups.get(i)).getGroupName().toString();
								if (i == 0) {
									categoryRangeSqlType = new int[3];
									DbValue db = ((Group) rangeGroups.get(i)).getGroupName();
									categoryRangeSqlType[0] = db.getSqlType();
									categoryRangeSqlType[1] = db.getPrecision();
									categoryRangeSqlType[2] = db.getScale();
								}
								Vector index = new Vector();
								for (int j = 0; j < groupS; j++) {
									subGroups.add(oneG.get(j));
									index.add(Integer.valueOf(cIndex));
									cIndex++;
								}
								rangeIndex.put(groupN, index);
							}
						} else {
							subGroups = root.getAvailSubgroups();
						}
						// Motion charts build their values from all groups first and then continue
						// with the subgroups of the first group for the normal cube.
						if (def.isMotionChart()) {
							int sortX = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
							motionGroups = getGroupNames(subGroups);
							motionCat = getSortedGroupNames(sortX, dataLoader, subGroups, false);
							motionVal = buildChartValues(valueNames, subGroups, null, motionCat);
							subGroups = subGroups.get(0) != null ? ((Group) subGroups.get(0)).getAvailSubgroups() : new Vector();
						}
						if (subGroups != null) {
							List ser = new ArrayList();
							List otherSer = new ArrayList();
							valGroups.add(ser);
							otherValGroups.add(otherSer);
							for (int j = 0; j < subGroups.size(); j++) {
								Group cur = (Group) subGroups.get(j);
								// The special function name of the first category group is stored
								// on the platform once.
								if (j == 0) {
									platform.setCatSpecF(cur.getGroupModel().specFuncName);
								}
								catValues.add(cur.getGroupName());
								if (usedCategoryR) {
									cateRangeValues.add(((Group) subGroups.get(j)).getParent().getGroupName());
								}
								// Same running-aggregate rule as above: read the last record of a
								// fully fetched leaf, otherwise the first available one.
								if (cur.getGroupType() == GroupConstant.LEAF_GROUP
										&& cur.getGroupModel().hasRunningAggFml()) {
									while (cur.fetchRecord() != null) {

									}
									cur.peekLastRecord(rec);
								} else {
									cur.peekFirstAvailRecord(rec);
								}
								rec.refresh(false);
								if (valueNames != null && valueNames.length > 0) {
									// With range labels the values are also added into rangeSums
									// under the range that holds this category position.
									if (useRangeName) {
										String name = findRangeNameByIndex(j, rangeIndex);
										ser.add(getRangeCellValues(valueNames, rec, name));
									} else {
										ser.add(getCellValues(valueNames, rec));
									}
								}
								// other field values
								String[] tempN = null;
								if (j == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
								// Runtime display names are read from the record positioned for
								// this category, one per category.
								if (isChangeByCategA && runCategAName != null) {
									categoryAxisDNS.add(rec.getCell(runCategAName).clone());
								}
								if (isChangeByCategL && runCategLName != null) {
									categoryLegendDNS.add(rec.getCell(runCategLName).clone());
								}
							}
						}
					}
				}
			} else {

				// Detail rows with series: each root subgroup is a series and each of its records
				// is a new category.
				if (def.isDetail()) {
					Vector catagoryVec = ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
					String categoryName = def.getCategory();
					if (platform.hasAliasName()) {
						catagoryVec = platform.getAliasCategory();
					}
					if (catagoryVec != null && catagoryVec.size() > 0) {
						categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
					} else {
						categoryName = "";
					}
					Vector serGroups = root.getAvailSubgroups();
					// With a parallel buffer the record is created for the series column before
					// series names are read.
					if (dbBuffer != null) {
						Vector SeriesVec = ((Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject());
						String SeriesName = def.getSeries();
						if (platform.hasAliasName()) {
							SeriesVec = platform.getAliasCategory();
						}
						if (SeriesVec != null && SeriesVec.size() > 0) {
							SeriesName = ((String) SeriesVec.elementAt(0)).toUpperCase();
						} else {
							SeriesName = "";
						}
						try {
							int index = dbBuffer.getIndexByField(SeriesName.toString());
							rec = dbBuffer.createRecord(index);
						} catch (DSException e) {
							if (JRLog.isError(2)) {
								JRLog.error(2, e);
							}
						}
					}
					// collect all the series in order
					for (int i = 0; i < serGroups.size(); i++) {
						// First pass records each series name and, from the series' representative
						// record, its runtime display names.
						Group serG = (Group) serGroups.get(i);
						serValues.add(serG.getGroupName());
						if (i == 0) {
							platform.setSeriSpecF(serG.getGroupModel().specFuncName);
						}
						if (serG.getGroupType() == GroupConstant.LEAF_GROUP
								&& serG.getGroupModel().hasRunningAggFml()) {
							while (serG.fetchRecord() != null) {

							}
							serG.peekLastRecord(rec);
						} else {
							serG.peekFirstAvailRecord(rec);
						}

						rec.refresh(false);
						if (isChangeBySeriA && runSeriAName != null) {
							seriesAxisDNS.add(rec.getCell(runSeriAName).clone());
						}
						if (isChangeBySeriL && runSeriLName != null) {
							seriesLegendDNS.add(rec.getCell(runSeriLName).clone());
						}
					}
					int otherIndex = -1;
					// categoryIndex counts the categories added by earlier series.
					int categoryIndex = 0;
					for (int i = 0; i < serGroups.size(); i++) {
						Group serG = (Group) serGroups.get(i);
						Vector ser = new Vector();
						valGroups.add(ser);

						// other field values
						Vector otherSer = new Vector();
						// Sized to the current category count before this series adds its own
						// rows.
						otherSer.setSize(catValues.size());
						otherValGroups.add(otherSer);
						if (dbBuffer != null) {
							try {
								int index = dbBuffer.getIndexByField(categoryName);
								rec = dbBuffer.createRecord(index);
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
						}
						if (rec.indexOfCell(categoryName) != -1) {
							int[] recordIndexes = serG.allRecords();
							// Padding with nulls puts this series' values at the category
							// positions it creates: if the first series had 3 records, the second
							// series' values start at position 3.
							for (int g = 0; g < categoryIndex; g++) {
								DbValue tempD = null;
								ser.add(tempD);
							}
							for (int k = 0; k < recordIndexes.length; k++) {
								rec.setPosition(recordIndexes[k]);
								rec.refresh(true);
								catValues.add(rec.getCell(categoryName).clone());
								if (isChangeByCategA && runCategAName != null) {
									categoryAxisDNS.add(rec.getCell(runCategAName).clone());
								}
								if (isChangeByCategL && runCategLName != null) {
									categoryLegendDNS.add(rec.getCell(runCategLName).clone());
								}
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								if (k == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
							}
							// Moves past this series' categories for the next series' padding.
							categoryIndex += recordIndexes.length;
						} else {
							// category field not found in the record: one empty category per row
							int size = 0;
							try {
								size = buff.size();
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
							for (int k = 0; k < size; k++) {
								catValues.add(null);
							}
							valGroups.add(ser);
							// other field values
							otherValGroups.add(otherSer);
							for (int k = 0; k < size; k++) {
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								if (k == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
							}
						}
					}
				} else {
					// Grouped category with series: root subgroups are series (or ranges holding
					// series when the category range is used), and each series' subgroups are
					// categories.
					Vector serGroups = null;
					Hashtable rangeSeriesIndex = new Hashtable();
					// Ranges are flattened into series order and each range name maps to its
					// series positions, in the same way as categories above.
					if (usedCategoryR) {
						Vector rangeGroups = root.getAvailSubgroups();
						int size = 0;
						size = rangeGroups.size();
						serGroups = new Vector();
						int sIndex = 0;
						for (int i = 0; i < size; i++) {
							Vector oneG = ((Group) rangeGroups.get(i)).getAvailSubgroups();
							int groupS = oneG.size();
							String groupN = ((Group) rangeGroups.get(i)).getGroupName().toString();
							Vector index = new Vector();
							for (int j = 0; j < groupS; j++) {
								serGroups.add(oneG.get(j));
								index.add(Integer.valueOf(sIndex));
								sIndex++;
							}
							rangeSeriesIndex.put(groupN, index);
							if (i == 0) {
								categoryRangeSqlType = new int[3];
								DbValue db = ((Group) rangeGroups.get(i)).getGroupName();
								categoryRangeSqlType[0] = db.getSqlType();
								categoryRangeSqlType[1] = db.getPrecision();
								categoryRangeSqlType[2] = db.getScale();
							}
						}

						Vector SeriesVec = ((Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject());
						String SeriesName = def.getSeries();
						if (platform.hasAliasName()) {
							SeriesVec = platform.getAliasCategory();
						}
						if (SeriesVec != null && SeriesVec.size() > 0) {
							SeriesName = ((String) SeriesVec.elementAt(0)).toUpperCase();
						} else {
							SeriesName = "";
						}

						Vector catagoryVec = ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
						String categoryName = def.getCategory();
						if (platform.hasAliasName()) {
							catagoryVec = platform.getAliasCategory();
						}
						if (catagoryVec != null && catagoryVec.size() > 0) {
							categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
						} else {
							categoryName = "";
						}
						// These names are recorded for the data label creator.
						categoryFieldName = categoryName;
						runtimeSeriesName = SeriesName;
					} else {
						serGroups = root.getAvailSubgroups();
					}
					// Motion charts with series sort categories and series over all groups, build
					// the motion cube, and continue with the first group's subgroups.
					if (def.isMotionChart()) {
						int sortX = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
						motionGroups = getGroupNames(serGroups);
						motionCat = getSortedGroupNames(sortX, dataLoader, serGroups, true);
						int sortZ = ((Number) platform.getPropertyByName("SortSeries").getObject()).intValue();
						motionSer = getSortedSubgroupNames(sortZ, dataLoader, serGroups);
						motionVal = buildChartValues(valueNames, serGroups, motionSer, motionCat);
						serGroups = serGroups.get(0) != null ? ((Group) serGroups.get(0)).getAvailSubgroups() : new Vector();
					}
					if (dbBuffer != null) {
						Vector SeriesVec = ((Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject());
						String SeriesName = def.getSeries();
						if (platform.hasAliasName()) {
							SeriesVec = platform.getAliasCategory();
						}
						if (SeriesVec != null && SeriesVec.size() > 0) {
							SeriesName = ((String) SeriesVec.elementAt(0)).toUpperCase();
						} else {
							SeriesName = "";
						}
						runtimeSeriesName = SeriesName;
						try {
							int index = dbBuffer.getIndexByField(SeriesName.toString());
							rec = dbBuffer.createRecord(index);
						} catch (DSException e) {
							if (JRLog.isError(2)) {
								JRLog.error(2, e);
							}
						}
					}
					int otherIndex = -1;
					// Maps a later series position to the first position with the same name, which
					// occurs when one series appears under several ranges.
					Hashtable sameSeries = new Hashtable();
					// collect all the series in order
					for (int i = 0; i < serGroups.size(); i++) {
						Group serG = (Group) serGroups.get(i);
						DbValue serGN = serG.getGroupName();
						// indexOf relies on DbValue equality; a ClassCastException from that
						// comparison counts as not found.
						int sidx = -1;
						try {
							sidx = serValues.indexOf(serGN);
						} catch (ClassCastException e) {
							sidx = -1;
						}
						if (serG.getGroupType() == GroupConstant.LEAF_GROUP
								&& serG.getGroupModel().hasRunningAggFml()) {
							while (serG.fetchRecord() != null) {

							}
							serG.peekLastRecord(rec);
						} else {
							serG.peekFirstAvailRecord(rec);
						}
						rec.refresh(false);
						// Under a category range a repeated series name is recorded once and its
						// later position mapped through sameSeries; without a range every series
						// is added.
						if (usedCategoryR) {
							if (sidx == -1) {
								serValues.add(serGN);
								if (isChangeBySeriA && runSeriAName != null) {
									seriesAxisDNS.add(rec.getCell(runSeriAName).clone());
								}
								if (isChangeBySeriL && runSeriLName != null) {
									seriesLegendDNS.add(rec.getCell(runSeriLName).clone());
								}
							} else {
								sameSeries.put(Integer.valueOf(i), Integer.valueOf(sidx));
							}
						} else {
							serValues.add(serGN);
							if (isChangeBySeriA && runSeriAName != null) {
								seriesAxisDNS.add(rec.getCell(runSeriAName).clone());
							}
							if (isChangeBySeriL && runSeriLName != null) {
								seriesLegendDNS.add(rec.getCell(runSeriLName).clone());
							}
						}
						if (i == 0) {
							platform.setSeriSpecF(serG.getGroupModel().specFuncName);
						}
						Vector catGroups = serG.getAvailSubgroups();
						String rangeName = "";
						if (usedCategoryR) {
							rangeName = findRangeNameByIndex(i, rangeSeriesIndex);
						}
						// First pass over categories: each distinct category name gets a position
						// in order of first appearance across all series.
						for (int j = 0; j < catGroups.size(); j++) {
							Group catG = (Group) catGroups.get(j);

							if (j == 0) {
								platform.setCatSpecF(catG.getGroupModel().specFuncName);
							}
							DbValue groupName = catG.getGroupName();
							// When comparing fails with ClassCastException the category is added
							// and otherIndex keeps its position for the second pass.
							int idx = -1;
							try {
								idx = catValues.indexOf(groupName);
							} catch (ClassCastException e) {
								idx = -1;
								otherIndex = catValues.size();
							}
							if (idx == -1) {
								catValues.add(groupName);
								idx = catValues.size() - 1;
								if (usedCategoryR) {
									cateRangeValues.add(catG.getParent().getParent().getGroupName());
								}
							}
							// Records which category positions fall under this series' range,
							// without duplicates.
							if (usedCategoryR) {
								if (rangeIndex.get(rangeName) != null) {
									Vector cIndex = (Vector) rangeIndex.get(rangeName);
									if (!cIndex.contains(Integer.valueOf(idx))) {
										cIndex.add(Integer.valueOf(idx));
									}
								} else {
									Vector cIndex = new Vector();
									cIndex.add(Integer.valueOf(idx));
									rangeIndex.put(rangeName, cIndex);
								}
							}
						}
					}
					// Second pass fills values: each series gets a vector sized to the final
					// category count, so values land at their category positions and missing
					// categories stay null.
					for (int i = 0; i < serGroups.size(); i++) {
						Group serG = null;
						serG = (Group) serGroups.get(i);
						Vector ser;
						Vector otherSer;
						// A repeated series writes into the row of its first occurrence; that row
						// index is valid because rows are appended only for first occurrences, in
						// the same order as serValues.
						if (sameSeries.size() > 0) {
							if (sameSeries.containsKey(Integer.valueOf(i))) {
								ser = (Vector) valGroups.get(((Integer) sameSeries.get(Integer.valueOf(i))).intValue());
								otherSer = (Vector) otherValGroups.get(((Integer) sameSeries.get(Integer.valueOf(i)))
										.intValue());
							} else {
								ser = new Vector();
								ser.setSize(catValues.size());
								valGroups.add(ser);

								// other field values
								otherSer = new Vector();
								otherSer.setSize(catValues.size());
								otherValGroups.add(otherSer);
							}
						} else {
							ser = new Vector();
							ser.setSize(catValues.size());
							valGroups.add(ser);
							// other field values
							otherSer = new Vector();
							otherSer.setSize(catValues.size());
							otherValGroups.add(otherSer);
						}
						Vector catGroups = serG.getAvailSubgroups();
						for (int j = 0; j < catGroups.size(); j++) {
							Group catG = (Group) catGroups.get(j);
							DbValue groupName = catG.getGroupName();
							if (catG.getGroupType() == GroupConstant.LEAF_GROUP
									&& catG.getGroupModel().hasRunningAggFml()) {
								while (catG.fetchRecord() != null) {

								}
								catG.peekLastRecord(rec);
							} else {
								catG.peekFirstAvailRecord(rec);
							}
							rec.refresh(false);
							int idx = -1;
							// A failed comparison falls back to the position recorded in the first
							// pass.
							try {
								idx = catValues.indexOf(groupName);
							} catch (ClassCastException e) {
								idx = otherIndex;
							}
							if (valueNames != null && valueNames.length > 0) {
								if (useRangeName) {
									String name = findRangeNameByIndex(idx, rangeIndex);
									ser.setElementAt(getRangeCellValues(valueNames, rec, name), idx);
								} else {
									ser.setElementAt(getCellValues(valueNames, rec), idx);
								}
							}
							String[] tempN = null;
							// Other-field names are settled from the first category of the first
							// series.
							if (i == 0 && j == 0) {
								tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
								otherValueNames = null;
								otherValueNames = tempN;
							}
							if (otherValueNames != null && otherValueNames.length > 0) {
								otherSer.setElementAt(getCellValues(otherValueNames, rec), idx);
							}
							if (isChangeByCategA && runCategAName != null) {
								categoryAxisDNS.add(rec.getCell(runCategAName).clone());
							}
							if (isChangeByCategL && runCategLName != null) {
								categoryLegendDNS.add(rec.getCell(runCategLName).clone());
							}
						}
					}
				}
			}
			// Sort modes come from the platform; sort returns a permutation, so sortedX[i] is the
			// original index of the i-th category shown.
			int sortX = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
			int sortZ = ((Number) platform.getPropertyByName("SortSeries").getObject()).intValue();
			// A constant X scale forces category sort mode 1 except for line charts.
			if (axisXUseConstant && !def.isLineChart()) {
				sortX = 1;
			}
			// sort order used to align cell values to categories and series
			int[] sortedX = dataLoader.sort(catValues, sortX);
			int[] sortedZ = dataLoader.sort(serValues, sortZ);
			// Character categories are reformatted with the group value format, character series
			// with the series value encoding.
			String encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
			String encodingZ = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
			boolean setCatSqlType = false;
			for (int i = 0; i < catValues.size(); i++) {
				DbValue tempValue = (DbValue) catValues.get(sortedX[i]);
				// The first non-null category in sorted order supplies the category SQL type,
				// precision and scale.
				if (!setCatSqlType && tempValue != null) {
					categorySqlType = tempValue.getSqlType();
					categoryPrecision = tempValue.getPrecision();
					categoryScale = tempValue.getScale();
					setCatSqlType = true;
				}
				if (tempValue != null && tempValue instanceof DbChar) {
					tempValue = format((DbChar) tempValue, encodingX);
				}
				categories.add(DSChartDataLoader.getChartData(tempValue));
				// Range names are reordered with the same permutation, so each category keeps its
				// own range.
				if (usedCategoryR) {
					DbValue tempR = (DbValue) cateRangeValues.get(sortedX[i]);
					if (tempR != null && tempR instanceof DbChar) {
						tempR = format((DbChar) tempR, encodingX);
					}
					categoryRanges.add(DSChartDataLoader.getChartData(tempR));
				}
				if (categoryAxisDNS != null && categoryAxisDNS.size() > 0) {
					int cSize = categoryAxisDNS.size();
					DbValue tempValueCA = null;
					// A single display name is shared by every category; several are taken per
					// category by original index, so their count must match the categories.
					if (cSize > 1) {
						tempValueCA = (DbValue) categoryAxisDNS.get(sortedX[i]);
					} else {
						tempValueCA = (DbValue) categoryAxisDNS.get(0);
					}
					if (tempValueCA != null && tempValueCA instanceof DbChar) {
						tempValueCA = format((DbChar) tempValueCA, encodingX);
					}
					categoryA.add(DSChartDataLoader.getChartData(tempValueCA));
				}
				if (categoryLegendDNS != null && categoryLegendDNS.size() > 0) {
					int cSize = categoryLegendDNS.size();
					DbValue tempValueLA = null;
					if (cSize > 1) {
						tempValueLA = (DbValue) categoryLegendDNS.get(sortedX[i]);
					} else {
						tempValueLA = (DbValue) categoryLegendDNS.get(0);
					}
					if (tempValueLA != null && tempValueLA instanceof DbChar) {
						tempValueLA = format((DbChar) tempValueLA, encodingX);
					}
					categoryL.add(DSChartDataLoader.getChartData(tempValueLA));
				}
			}
			// After sorting, range positions are translated into sorted positions: with sortedX
			// [2,0,1], a range holding original positions [0,1] becomes [1,2].
			if (usedCategoryR && sortX != 0) {
				Hashtable newRIndex = new Hashtable();
				Set keys = rangeIndex.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					String tempKey = (String) it.next();
					Vector index = (Vector) rangeIndex.get(tempKey);
					Vector newIndex = new Vector();
					for (int i = 0; i < index.size(); i++) {
						for (int j = 0; j < sortedX.length; j++) {
							if (((Integer) index.get(i)).intValue() == sortedX[j]) {
								newIndex.add(Integer.valueOf(j));
							}
						}
					}
					newRIndex.put(tempKey, newIndex);
				}
				rangeIndex = null;
				rangeIndex = newRIndex;
			}

			// Series values and series display names are converted in sorted order the same way.
			boolean setSeriesSqlType = false;
			for (int i = 0; i < serValues.size(); i++) {
				DbValue tempValue = (DbValue) serValues.get(sortedZ[i]);
				if (!setSeriesSqlType && tempValue != null) {
					seriesSqlType = tempValue.getSqlType();
					seriesPrecision = tempValue.getPrecision();
					seriesScale = tempValue.getScale();
					setSeriesSqlType = true;
				}
				if (tempValue != null && tempValue instanceof DbChar) {
					tempValue = format((DbChar) tempValue, encodingZ);
				}
				serieses.add(DSChartDataLoader.getChartData(tempValue));
				if (seriesAxisDNS != null && seriesAxisDNS.size() > 0) {
					int sSize = seriesAxisDNS.size();
					DbValue tempValueSA = null;
					if (sSize > 1) {
						tempValueSA = (DbValue) seriesAxisDNS.get(sortedZ[i]);
					} else {
						tempValueSA = (DbValue) seriesAxisDNS.get(0);
					}
					if (tempValueSA != null && tempValueSA instanceof DbChar) {
						tempValueSA = format((DbChar) tempValueSA, encodingZ);
					}
					seriesA.add(DSChartDataLoader.getChartData(tempValueSA));
				}
				if (seriesLegendDNS != null && seriesLegendDNS.size() > 0) {
					int sSize = seriesLegendDNS.size();
					DbValue tempValueLS = null;
					if (sSize > 1) {
						tempValueLS = (DbValue) seriesLegendDNS.get(sortedZ[i]);
					} else {
						tempValueLS = (DbValue) seriesLegendDNS.get(0);
					}
					if (tempValueLS != null && tempValueLS instanceof DbChar) {
						tempValueLS = format((DbChar) tempValueLS, encodingZ);
					}
					seriesL.add(DSChartDataLoader.getChartData(tempValueLS));
				}
			}
			// Without series a single null series is added, so the cube still has one series slice
			// per value name.
			if (serValues.size() == 0) {
				sortedZ = new int[1];
				sortedZ[0] = 0;
				serValues.add(null);
			}
			// dataCube is indexed [value name][series][category] in sorted order, while valGroups
			// is read as [series][category][value name].
			if (valueNames != null && valueNames.length > 0) {
				showValueDbValueType = new int[valueNames.length][3];
				for (int i = 0; i < valueNames.length; i++) {
					List slice = new ArrayList();
					dataCube.add(slice);
					boolean isSetSqlType = false;
					for (int j = 0; j < serValues.size(); j++) {
						List series = new ArrayList();
						slice.add(series);
						for (int k = 0; k < catValues.size(); k++) {
							DbValue v = null;
							try {
								// Missing rows or cells give null, which becomes an empty chart
								// value.
								v = getValueAt(valGroups, i, sortedZ[j], sortedX[k]);
							} catch (NullPointerException e) {
								v = null;
							}
							// Each value name's type comes from its first non-null value in the
							// sorted cube.
							if (!isSetSqlType && v != null) {
								showValueDbValueType[i][0] = v.getSqlType();
								showValueDbValueType[i][1] = v.getPrecision();
								showValueDbValueType[i][2] = v.getScale();
								isSetSqlType = true;
							}
							series.add(DSChartDataLoader.getChartData(v));
						}
					}
				}
			}
			// build the data cube for the other fields the same way

			if (otherValueNames != null && otherValueNames.length > 0) {
				// The other cube is built the same way from otherValGroups, with its types kept in
				// otherfieldType.
				otherfieldType = new int[otherValueNames.length][3];
				for (int i = 0; i < otherValueNames.length; i++) {
					List otherSlice = new ArrayList();
					otherDataCube.add(otherSlice);
					boolean isSetSqlType = false;
					for (int j = 0; j < serValues.size(); j++) {
						List otherSeries = new ArrayList();
						otherSlice.add(otherSeries);
						for (int k = 0; k < catValues.size(); k++) {
							DbValue v = null;
							try {
								v = getValueAt(otherValGroups, i, sortedZ[j], sortedX[k]);
							} catch (NullPointerException e) {
								v = null;
							}
							if (!isSetSqlType && v != null) {
								otherfieldType[i][0] = v.getSqlType();
								otherfieldType[i][1] = v.getPrecision();
								otherfieldType[i][2] = v.getScale();
								isSetSqlType = true;
							}
							otherSeries.add(DSChartDataLoader.getChartData(v));
						}
					}
				}
			}

			// All collected lists go to the platform together; rangeIndex holds sorted positions
			// when a sort was applied.
			platform.setCategories(categories);
			platform.setSerieses(serieses);
			platform.setDataCube(dataCube);
			platform.setDataReady(true);
			platform.setOtherDataCube(otherDataCube);
			platform.setOtherFieldType(otherfieldType);
			platform.setOtherFieldRunTimeN(otherValueNames);
			platform.setOtherQualifyName(otherQualifyName);
			platform.setRangeIndex(rangeIndex);
			platform.setCategoryRanges(categoryRanges);
			platform.setCategoryAxisN(categoryA);
			platform.setCategoryLegendN(categoryL);
			platform.setSeriesAxisN(seriesA);
			platform.setSeriesLegendN(seriesL);
			// Runtime-changed display names also pass on the NLS key recorded for their property.
			if (isChangeByCategA && runCategANameNLS != null) {
				platform.setCategoryAxisOtherDN(runCategANameNLS);
			}
			if (isChangeBySeriA && runSeriANameNLS != null) {
				platform.setSeriesAxisOtherDN(runSeriANameNLS);
			}
			if (isChangeByCategL && runCategLNameNLS != null) {
				platform.setCategoryLegendOtherDN(runCategLNameNLS);
			}
			if (isChangeBySeriL && runSeriLNameNLS != null) {
				platform.setSeriesLegendOtherDN(runSeriLNameNLS);
			}
			// Kept for createDataLabels, which renames rangeSums keys by the same index.
			otherFieldNames = valueNames;
			if (def.isGaugeChart()) {
				int[] otherGaugeFieldIndex = new int[3];
				for (int i = 0; i < 3; i++) {
					otherGaugeFieldIndex[i] = -1;
				}
				// otherValueNames is dereferenced here, so a gauge needs at least the collected
				// other fields.
				int length = otherValueNames.length;
				String[] otherGaugeF = getGaugeChangeNames(def);
				for (int i = 0; i < length; i++) {
					if (!otherGaugeF[0].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[0])) {
						otherGaugeFieldIndex[0] = i;
					}
					if (!otherGaugeF[1].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[1])) {
						otherGaugeFieldIndex[1] = i;
					}
					if (!otherGaugeF[2].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[2])) {
						otherGaugeFieldIndex[2] = i;
					}
				}
				platform.setOtherGaugeFieldIndex(otherGaugeFieldIndex);
			}
			// Motion data replaces the categories, series and cube set above, and the cube shown
			// is that of the first group.
			if (motionVal != null && motionVal.size() > 0) {
				// Original group names are kept as DbValues before the list is converted to chart
				// data; null entries are skipped in both lists.
				ArrayList motionOrignGroups = new ArrayList();
				for (int i = 0; i < motionCat.size(); i++) {
					if (motionCat.get(i) != null) {
						motionCat.set(i, DSChartDataLoader.getChartData((DbValue) motionCat.get(i)));
					}
				}
				for (int i = 0; i < motionSer.size(); i++) {
					if (motionSer.get(i) != null) {
						motionSer.set(i, DSChartDataLoader.getChartData((DbValue) motionSer.get(i)));
					}
				}
				for (int i = 0; i < motionGroups.size(); i++) {
					if (motionGroups.get(i) != null) {
						motionOrignGroups.add(motionGroups.get(i));
						motionGroups.set(i, DSChartDataLoader.getChartData((DbValue) motionGroups.get(i)));
					}
				}
				platform.setOrignMotionChartGroupNames(motionOrignGroups);
				platform.setMotionChartGroupNames(motionGroups);
				platform.setMotionChartDataCubeList(motionVal);
				platform.setCategories(motionCat);
				platform.setSerieses(motionSer);
				platform.setDataCube((List) motionVal.get(0));
			}
		}
	}
    
    /**
     * Get active record.
     *
     * @return active record.
     */
    public JRecord getActiveRecord() {
        // After doLayout with data this is calcRecord, not the root buffer record.
        return curRecord;
    }
   
    /**
     * Set active record.
     *
     * @param activeRecord active record.
     */
    public void setActiveRecord(JRecord activeRecord) {
        curRecord = activeRecord;
    }

	 
	/**
	 * Returns the record that will be used for calculations
	 * of formulas. It contains columns mentioned in page level
	 * formulas.
	 * 
	 * @return record to perform calculations with
	 */
	private JRecord buildPageLevelRecord() throws DSException{
		// Only the page-level formulas of this template's queue contribute columns.
		FormulaQueue formulaQ =  env.getFormulaQueue(template);
		
		Vector containerQueue = formulaQ.getPageLevelFormular();
		
		// Keyed by formula name, so a name repeated in the queue adds one column, whose descriptor
		// is renamed to that formula name.
		Hashtable pageLevelF = new Hashtable();
		
		DbColDesc[] dbColdescs = null;
		
		// With no page-level list curRecord itself is returned; an empty list still builds a
		// record with no formula columns.
		if(containerQueue != null){
			int formulaSize = containerQueue.size();
			for(int i = 0; i < formulaSize; i++){
				JetRptFormula f = (JetRptFormula)containerQueue.elementAt(i);
				//get formula name
				String fn = f.getName();
				DbColDesc desc = (DbColDesc)pageLevelF.get(fn);
				if(desc == null){
					desc = f.getColDesc();
					desc.setColName(fn);
					pageLevelF.put(fn, desc);
				}
			}
			int existSize = 0;
			// Hashtable enumeration order is unspecified, so the column order need not follow the
			// formula queue.
			dbColdescs = new DbColDesc[pageLevelF.size()];

			Enumeration e = pageLevelF.keys();
			while(e.hasMoreElements()){
			    dbColdescs[existSize] = (DbColDesc) pageLevelF.get(e.nextElement());
				existSize++;
			}

			// The calculation record is built over curRecord with the formula column descriptors.
			JRecord calculatingRec = new RecordWithoutBuffer(curRecord,dbColdescs);
			
			return calculatingRec;
		}
		
		return curRecord;
	}
    
    /**
     * Builds the calculation record, sets the system variables and
     * executes the page level formulas.
     *
     * @exception DSException
     */
    public void initFormulas()  throws DSException, JRStopEngineException {
    		// Requires chartFormula to be set, as doLayout does first; formulas run once, with
    		// record index 0, only when there are page-level formulas and a calculation record.
    		calcRecord = buildPageLevelRecord();
    		
    			setSystemVariables();
    			
    			FormulaQueue fq =  env.getFormulaQueue(template);
    			
    			if(fq != null){
    				Vector containerQ = fq.getPageLevelFormular();
    				
    				if(containerQ != null && containerQ.size() > 0 && calcRecord != null){
    					updateRecord(0, false, containerQ);
    				}
    			}
    }
    
	
	
	/**
	 * Set system variables.
	 *
	 * @exception JRStopEngineException
	 */
	private final void setSystemVariables() throws JRStopEngineException {
		// set system variables
		chartFormula.__sys__USERNAME().set(env.getSystemVariable().getUserName());
		// Each system variable is set on the formula's holder and then passed back through the
		// one-argument method of the same name; every variable below follows that two-step
		// pattern.
		chartFormula.__sys__USERNAME(chartFormula.__sys__USERNAME());
		
		// Fetch and modified dates are optional; their variables are left untouched when the
		// environment has none.
		if(env.getSystemVariable().getFetchDate() != null){
			chartFormula.__sys__FETCHDATE().set(env.getSystemVariable().getFetchDate().getTime());
			chartFormula.__sys__FETCHDATE(chartFormula.__sys__FETCHDATE());
			chartFormula.__sys__FETCHTIME().set(env.getSystemVariable().getFetchDate().getTime());
			chartFormula.__sys__FETCHTIME(chartFormula.__sys__FETCHTIME());
		}
		
		if(env.getSystemVariable().getModifiedDate() != null){
			chartFormula.__sys__MODIFIEDDATE().set(env.getSystemVariable().getModifiedDate().getTime());
			chartFormula.__sys__MODIFIEDDATE(chartFormula.__sys__MODIFIEDDATE());
			chartFormula.__sys__MODIFIEDTIME().set(env.getSystemVariable().getModifiedDate().getTime());
			chartFormula.__sys__MODIFIEDTIME(chartFormula.__sys__MODIFIEDTIME());			
		}
		
		// Print date and time come from the first data stream, which is cast to DSSubStream.
		DSSubStream stream = (DSSubStream)env.getDataStream(0);
		
		chartFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
		chartFormula.__sys__PRINTDATE(chartFormula.__sys__PRINTDATE());
		chartFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
		chartFormula.__sys__PRINTTIME(chartFormula.__sys__PRINTTIME());
		
		// page number starts at 1
		chartFormula.__sys__PAGENUMBER().set(1L);  
		chartFormula.__sys__PAGENUMBER(chartFormula.__sys__PAGENUMBER());
		
	}  

	/**
	 * Overrides the page number variable that setSystemVariables set to 1; chartFormula must
	 * already exist.
	 */
	void setPageNum(int pageNum){
		chartFormula.__sys__PAGENUMBER().set(pageNum);
		chartFormula.__sys__PAGENUMBER(chartFormula.__sys__PAGENUMBER());
	}
   
   
    /**
     * Executes the given formulas on the calculation record.
     *
     * @param curRecordIdx current record index.
     * @param formulas formulas to execute.
     * @return the calculation record.
     */
    JRecord updateRecord(int curRecordIdx, boolean withoutGroup,
    		List formulas) {
    	// Locks the calculation record for the whole formula run, so calcRecord must be non-null.
    	synchronized(calcRecord){
    	execFormulas(formulas, curRecordIdx);
    	}
    	
    	return calcRecord;
    }
    
    
    /**
     * Execute formulas in the list
     *
     */
    private void execFormulas(List formulas, int curRecIdx){
    	// A null list does nothing and the record stays as it was.
    	if (formulas != null) {
			int size = formulas.size();
		synchronized(chartFormula) {
			// Binding the record and executing the formulas both happen under the chartFormula
			// lock, so another caller locking it cannot rebind the record midway.
			chartFormula.setRecord(calcRecord);
			if (!template.getDefinition().isORGChart()) {
				// RECORDNUMBER is the root's record count, or its subgroup count for organization
				// charts; root must be non-null.
				chartFormula.__sys__RECORDNUMBER().set(root.getRecordIndexs().size());
			} else {
				chartFormula.__sys__RECORDNUMBER().set(root.getSubgroups().size());
			}
    		chartFormula.__sys__RECORDNUMBER(chartFormula.__sys__RECORDNUMBER());
			for (int i = 0; i < size; i++) {
				JetRptFormula formula = (JetRptFormula) formulas.get(i);
				// Formulas flagged next/prev are skipped here.
				if (!formula.isNextPrev()) {
					formula.exec(chartFormula);					
				}				
			}			
		}
		}
    }
    
    /**
     * Returns null when the record has no such column; otherwise a clone of the cell, set to null
     * when the name is on the deny list, so the column stays present but empty.
     */
    private DbValue getCellValue(String name, JRecord rec) {
		DbValue ret = null;
		if (rec.indexOfCell(name) != -1) {
			ret = (DbValue) rec.getCell(name).clone();
			if (chartDenyList != null && chartDenyList.contains(name))
				ret.setNull();
		}
		return ret;
	}
   
    /**
     * One value per name in the order of valueNames; missing columns give null entries.
     */
    private List getCellValues(String[] valueNames, JRecord rec) {
		List values = new ArrayList();
		for(int i = 0; i < valueNames.length; i ++) {
			values.add(getCellValue(valueNames[i], rec));
		}
		return values;
	}

   /**
	 * Collects the values and adds the numeric ones to the sums of the range.
	 */
   private List getRangeCellValues(String[] valueNames, JRecord rec, String rangeName) {
	    List values = new ArrayList();
		for(int i = 0; i < valueNames.length; i ++) {
			DbValue value = getCellValue(valueNames[i], rec);
			values.add(value);
			Object v = DSChartDataLoader.getChartData(value);
			// Example: with empty sums, SALES 10 in range R1 gives {SALES:{R1:10.0}}, and a later
			// SALES 5 in R1 gives 15.0. A non-numeric value adds 0 but still creates the entry.
			if (this.rangeSums.containsKey(valueNames[i])) {
				Hashtable<String, Double> rangeValue = this.rangeSums.get(valueNames[i]);
				if (rangeValue.containsKey(rangeName)) {
					double sum = rangeValue.get(rangeName);
					if (v instanceof Number)
						sum = sum + toDouble((Number)v);
					rangeValue.remove(rangeName);
					rangeValue.put(rangeName, sum);
				} else {
					double sum = 0.0;
					if (v instanceof Number){
						sum = sum + toDouble((Number)v);
					}
					rangeValue.put(rangeName, sum);
				}
				this.rangeSums.remove(valueNames[i]);
				this.rangeSums.put(valueNames[i], rangeValue);
			} else {
				double sum = 0.0;
				if (v instanceof Number) {
					sum = sum + toDouble((Number)v);
				}
				Hashtable<String, Double> rangeValue = new Hashtable<String, Double>();
				rangeValue.put(rangeName, sum);
				this.rangeSums.put(valueNames[i], rangeValue);
			}			
		}
		return values;
	}
	
	/**
	 * Reads valGroups[series][category][value]; any exception, such as a short or null row, yields
	 * null.
	 */
	private DbValue getValueAt(List valGroups, int valIndex, int serIndex, int catIndex) {
		DbValue db = null;
		try {
			db = (DbValue)((List)((List)valGroups.get(serIndex)).get(catIndex)).get(valIndex);
		} catch(Exception e) {
			db = null;
		}		
		return db;
	}
	
	/**
	 * Reformats a character value's text through CharBinaryFormat with the given encoding; the
	 * null flag is read first and set again because the new DbChar is built from text.
	 */
	public static DbValue format(DbChar chartData, String encoding) {
		boolean isNull = chartData.isNull();
		CharBinaryFormat charFormat = new CharBinaryFormat(encoding);
		DbChar c = new DbChar(charFormat.format(chartData.toString()));
		
		if (isNull) {
			c.setNull();
		}
		return c;
	}
	
	public Group getRoot() {
		return root;
	}

	public void setRoot(Group root) {
		this.root = root;
	}
	
	
	/**
	 * Builds the DSChartConditional for the chart from a fresh parse of the ChartDefinition
	 * property: the category, series and range types recorded in fillChartData, plus one
	 * DSChartShowValueInfo per show value filled by the fill-color helper for its graph type. The
	 * result is stored both in the export-time conditional info under the chart ID and on the
	 * platform.
	 */
	private void setConditionalInfo(DSChartPlatform platform, JRObjectTemplate obj) {
    	ChartDefinition def = new ChartDefinition();
    	def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());
    	List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
    	List showValueInfo = null;
    	DSChartConditional conditional = new DSChartConditional();
    	conditional.setCategoryPrecision(this.categoryPrecision);
    	conditional.setCategorySqlType(this.categorySqlType);
    	conditional.setCategoryScale(this.categoryScale);
    	
    	conditional.setSeriesSqlType(this.seriesSqlType);
    	conditional.setSeriesPrecision(this.seriesPrecision);
    	conditional.setSeriesScale(this.seriesScale);
    	
    	boolean usedCateRange = this.isCategoryRangeUsed();
    	conditional.setUseCategoryRange(usedCateRange);
    	
        if(usedCateRange){
        	conditional.setCategoryRangeSqlType(this.categoryRangeSqlType);
    	}
	    // notConstantVIndex counts non-constant show values and indexes showValueDbValueType,
	    // which has rows only for runtime value names.
	    int notConstantVIndex = 0;
	    boolean isConstantV = false;  
    	for (int i = 0; i < valueInfo.size(); i++) {
    		// value type 1 is a constant value
    		if(valueInfo.get(i).getValueType() == 1) {
    			isConstantV = true;
    		} 
    		DSChartShowValueInfo info = new DSChartShowValueInfo();
    		JetRptChartShowValueFunc f = null;
			f = ((JetRptChartPlatform)obj).getShowValueFunction(valueInfo.get(i)); 	
			info.setShowValueInfo(valueInfo.get(i));
    		if(!isConstantV) {	
	    		if (this.showValueDbValueType != null) {
	    			info.setSqlType(this.showValueDbValueType[notConstantVIndex][0]);
	    			info.setPrecision(this.showValueDbValueType[notConstantVIndex][1]);
	    			info.setScale(this.showValueDbValueType[notConstantVIndex][2]);
	    		}
    		} else {
    			// Constant values get fixed type 3 with zero precision and scale.
    			info.setSqlType(3);
    			info.setPrecision(0);
    			info.setScale(0);
    		}
	    	int Fillsize = 0;
	    	int fillType = 0;
	    	int backTBackType = 0;
	    	int lineFillType = 0;
	    	
			Vector fills = null;
			if(f != null ) {
				fills = f.getChildren();
				Fillsize = fills.size();
			}
	    	JetRptChartShValFillColorFunction func = null;
	    	JetRptChartShValConditionalCtrl  control = null;
	    	int graphType = 0;
	    	boolean isLineC = false;
			// The dispatch runs for each child; func, control and graphType keep the values of the
			// last fill-color function seen, and graphType starts at 0.
			for(int j = 0; j < Fillsize; j++){ 
				Object obj1 = fills.get(j);
				if(obj1 instanceof JetRptChartShValFillColorFunction){					 
					 func = (JetRptChartShValFillColorFunction)obj1;
					if (func == null) {
						continue;
					}
					 // graph type: 0 bar, 1 line, 2 back to back bar
					 graphType = func.getGraphFillType();
					 if( graphType  == 1 ) {
						 lineFillType = func.getFillColorType();
					 } else if ( graphType == 0 ) {
						 fillType = func.getFillColorType();
					 } else if ( graphType == 2 ) {
						 backTBackType = func.getFillColorType();
					 }
					 control = func.getFillColorFunctionSetting();
			 	}
  			 	if ( graphType == 0 ) {
  			 		applyShowValueFillColor(func, control, info, fillType,
  			 			platform, obj);
  			 	} else if ( graphType == 1 ) {
  			 		applyConditionalFillInfo(func, control, info, lineFillType,
  			 			platform, obj);
  			 	} else if ( graphType == 2 ) {
  			 		applyBackToBackCondition(func, control, info, backTBackType,
  			 			platform, obj);
  			 	}
	    	}  
	    	// Every show value adds one info, so infos follow the definition's show value order,
	    	// which applyLinkInfo relies on.
	    	conditional.setShowValueInfo(info);
	    	// Only non-constant values advance the type row index.
	    	if(valueInfo.get(i).getValueType() != 1) {
	    		notConstantVIndex++;
	    	}
    	}
    	ConditionalExportTimeInfo exportInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo();
    	exportInfo.setDSChartConditionalInfo(platform.getChartID(), conditional);
    	platform.setDSChartConditional(conditional);
	}

	/**
	 * Sets up the conditional direction info of a back to back bar graph.
	 */
	private void applyBackToBackCondition(JetRptChartShValFillColorFunction function, JetRptChartShValConditionalCtrl control,
			DSChartShowValueInfo info, int backTBackType,
			DSChartPlatform platform, JRObjectTemplate obj) {

		// Without a control the type becomes 0, which reaches the default case and only sets the
		// type and graph type.
		if (control == null)
			backTBackType = 0;
		info.setBTBConditionalType(backTBackType);
		info.setGraphType(2);
		
		List<ConditionalControlItem> items = null;
		List<ControlledProperty> otherPropertes = null;
		int basicExpressionSize = 0;
		
		if(control != null) {
			items = control.getConditionalControlItems();
			otherPropertes = control.getDefaultControlledProperties(); 
			basicExpressionSize = items.size();
		}
				 
		CacheChartInfo chartInfo = null;
		CacheShowValue_ConditionInfo cacheShowValueInfo = null;
		ConditionalControlObject cacheControlObj = null;
		List<ControlledProperty> properties = null;
		DSChartShowValueFillColorByExpression  expression = null;	 
		int directionStyle = 0;
		int otherDirectionStyle = 0;

		// property name 14 holds the direction style
		switch(backTBackType) {
			// Type 1: each control item adds an expression carrying the direction from property 14
			// and its item index; the default properties give the other direction.
			case 1:
				chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
				// Back-to-back controls are cached under the instance name plus "_BackToBack",
				// apart from the bar and line entries of the same control.
				cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				if (cacheShowValueInfo == null) {
					chartInfo.addShowValue_ConditionInfo(control.getInstName() + "_BackToBack", new CacheShowValue_ConditionInfo(control.getInstName() + "_BackToBack"));
					cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				}
				
				cacheControlObj = cacheShowValueInfo.getControlObj();
				// An existing cached control object is left in place; only an empty entry receives
				// this control.
				if (null == cacheControlObj) {
					cacheShowValueInfo.setControlObj(control);
				}

				info.setBTBControlObjKey(control.getInstName() + "_BackToBack");
				
				for (int j = 0; j < basicExpressionSize; j++) {
					expression = new DSChartShowValueFillColorByExpression();
					properties = ((JetRptChartShValRangeCtrlItem) items.get(j)).getControlledProperties();
					directionStyle = 0;
					for (int k = 0; k < properties.size(); k++) {
						if (properties.get(k).getPropertyName() == 14) {
							// parseInt throws NumberFormatException for non-numeric text.
							directionStyle = Integer.parseInt(properties.get(k).getUnitStringValue());
						}
					}
					
					expression.setDirection(directionStyle);
					expression.setExpressionIndex(j);
					info.setShowValueBTBByExpression(expression);
				}
				
				for (int k = 0; k < otherPropertes.size(); k++) {
					if (otherPropertes.get(k).getPropertyName() == 14) {
						otherDirectionStyle = Integer.parseInt(otherPropertes.get(k).getUnitStringValue());
					}
				}
				
				info.setDirection(otherDirectionStyle);
				break;
			
			// Types 4, 7 and 8 cache the control as it is and add one expression per item, each
			// with direction 0.
			case 4:
			case 7:
			case 8:	
				int queryExpressionSize = basicExpressionSize;
				chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
				cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				if (cacheShowValueInfo == null) {
					chartInfo.addShowValue_ConditionInfo(control.getInstName() + "_BackToBack", new CacheShowValue_ConditionInfo(control.getInstName() + "_BackToBack"));
					cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				}
				
				cacheControlObj = cacheShowValueInfo.getControlObj();
				
				if (null == cacheControlObj) {
					ConditionalControlObject controlObject = null;
					if (controlObject == null) {
						cacheShowValueInfo.setControlObj(control);
					} else {
						cacheShowValueInfo.setControlObj(controlObject);
					}
				}
				
				info.setBTBControlObjKey(control.getInstName() + "_BackToBack");		
				directionStyle = 0;
				for (int j = 0; j < queryExpressionSize; j++) {
					expression = new DSChartShowValueFillColorByExpression();
					expression.setDirection(directionStyle);
					info.setShowValueBTBByExpression(expression);
				}
				
				for (int k = 0; k < otherPropertes.size(); k++) {
					if (otherPropertes.get(k).getPropertyName() == 14) {
						otherDirectionStyle = Integer.parseInt(otherPropertes.get(k).getUnitStringValue());
					}
				}
				
				info.setDirection(otherDirectionStyle);
				break;
				
			// Type 5 tries the engine's expander first and caches the expanded object, falling
			// back to the control itself when expansion returns null.
			case 5:
		        IConditionControlExpander expander = env.getEngine().getConditionCtrlExpander();
		        ConditionalControlObject controlObject = null;
		        queryExpressionSize = basicExpressionSize;
		        			        
		        try {
					chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
					cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
										
					if (cacheShowValueInfo == null) {
						chartInfo.addShowValue_ConditionInfo(control.getInstName() + "_BackToBack", new CacheShowValue_ConditionInfo(control.getInstName() + "_BackToBack"));
						cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
					}
							
					cacheControlObj = cacheShowValueInfo.getControlObj();
					if (null == cacheControlObj) {
						controlObject = expander.expand(obj.getInstName(), control.getInstName());
						if (controlObject == null) {
							cacheShowValueInfo.setControlObj(control);
						} else {
							cacheShowValueInfo.setControlObj(controlObject);	
						}
					}
					info.setBTBControlObjKey(control.getInstName() + "_BackToBack");
		        } catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				
		        } catch (JRScheduleException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				
		        } catch (JRStopEngineException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				
		        } catch (SQLException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
		        } catch (ConditionException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			        
		        directionStyle = 0;
				for (int j = 0; j < queryExpressionSize; j++) {
					expression = new DSChartShowValueFillColorByExpression();
					expression.setDirection(directionStyle);
					info.setShowValueBTBByExpression(expression);
				}
				
				for (int k = 0; k < otherPropertes.size(); k++) {
					if (otherPropertes.get(k).getPropertyName() == 14) {
						otherDirectionStyle = Integer.parseInt(otherPropertes.get(k).getUnitStringValue());
					}
				}
				
				info.setDirection(otherDirectionStyle);
				break;
			default:
				break;
		}
	}

	/**
	 * Fills the bar part of a show value info from its conditional control: type 2 by value
	 * ranges, type 1 by range items with node styling, type 5 by expanded expressions; any other
	 * type, or no control, only sets the type and graph type. Values no property sets keep the "No
	 * Fill", "0", "true" and "1" defaults, and the other label is the customized default label or
	 * "Other".
	 */
	private void applyShowValueFillColor(JetRptChartShValFillColorFunction showValueFunction,
			JetRptChartShValConditionalCtrl controlObj, DSChartShowValueInfo info,
			int type, DSChartPlatform platform, JRObjectTemplate objTemplate) {

		// without a control object no conditional fill is applied
		if (controlObj == null) {
			type = 0;
		}
		info.setFillType(type);
		info.setGraphType(0);

		List<ConditionalControlItem> items = null;
		List<ControlledProperty> otherPropertes = null;
		int basicExpressionSize = 0;

		if (controlObj != null) {
			items = controlObj.getConditionalControlItems();
			otherPropertes = controlObj.getDefaultControlledProperties();
			basicExpressionSize = items.size();
		}

		CacheChartInfo ccInfo = null;
		CacheShowValue_ConditionInfo cacheShowValueInfo = null;
		ConditionalControlObject cacheControlObj = null;

		String otherColor = "No Fill";
		String otherTran = "0";
		String otherLabel = "";

		String otherNodeStyle = "0";
		String otherNodeShow = "true";
		String otherNodeWidth = "0";
		String otherNodeHeight = "0";
		String otherNodeBStyle = "0";
		String otherNodeBColor = "No Fill";
		String otherNodeBTran = "0";
		String otherNodeBThickness = "1";

		switch (type) {
		case 2:

			// Type 2: each range item adds its start and end values parsed as floats, its label,
			// and the color from property 0.
			int rangeSize = basicExpressionSize;

			for (int i = 0; i < rangeSize; i++) {

				JetRptChartShValRangeCtrlItem pre = (JetRptChartShValRangeCtrlItem) items.get(i);
				float startV = 0;
				float endV = 0;
				int starVT = 0;
				int endVT = 0;
				String label = "";

				label = pre.getCustomizedLabel();

				// starVT and endVT are fixed at 0, so both bounds are parsed; parseFloat throws on
				// non-numeric text.
				if (starVT == 0) {
					startV = Float.parseFloat(pre.getStartValue());
				}

				if (endVT == 0) {
					endV = Float.parseFloat(pre.getEndValue());
				}

				label = pre.getCustomizedLabel();

				List<ControlledProperty> properties = ((JetRptChartShValRangeCtrlItem) items.get(i))
						.getControlledProperties();
				String color = "No Fill";
				String tran = "0";

				for (int j = 0; j < properties.size(); j++) {
					if (properties.get(j).getPropertyName() == 0) {
						color = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 1) {
						tran = properties.get(j).getUnitStringValue();
					}
				}
				DSChartShowValueFillColorByRange rangeInfo = new DSChartShowValueFillColorByRange();
				rangeInfo.setStartV(startV);
				rangeInfo.setEndV(endV);
				rangeInfo.setFillColor(color);
				rangeInfo.setShowLabel(label);
				info.setShowValueFillColorByRange(rangeInfo);
			}

			// Default properties supply the other color for values outside every range.
			otherColor = "No Fill";
			otherTran = "0";
			for (int i = 0; i < otherPropertes.size(); i++) {

				if (otherPropertes.get(i).getPropertyName() == 0) {
					otherColor = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 1) {
					otherTran = otherPropertes.get(i).getUnitStringValue();
				}
			}

			if (((JetRptChartShValRangeCtrlItems) (Object) controlObj).isCustomizedDefaultLabel()) {
				String label = ((JetRptChartShValRangeCtrlItems) (Object) controlObj).getCustomizedDefaultLabel();
				otherLabel = label;
			} else {
				otherLabel = "Other";
			}

			info.setOtherColor(otherColor);
			info.setCustomizedOtherLabel(otherLabel);

			break;
		case 1:
			// Type 1 caches the control under its instance name, keeps an earlier cached object,
			// and records the key on the info.
			ccInfo = (env.getChartExportTimeInfo().getConditionalChartExportInfo()).getCacheChartInfo(platform
					.getTemplate());
			cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
			if (cacheShowValueInfo == null) {
				ccInfo.addShowValue_ConditionInfo(controlObj.getInstName(), new CacheShowValue_ConditionInfo(controlObj
						.getInstName()));
				cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
			}
			cacheControlObj = cacheShowValueInfo.getControlObj();
			if (null == cacheControlObj) {
				cacheShowValueInfo.setControlObj(controlObj);
			}
			info.setControlObjKey(controlObj.getInstName());
			for (int i = 0; i < basicExpressionSize; i++) {
				DSChartShowValueFillColorByExpression expInfo = new DSChartShowValueFillColorByExpression();
				String label = ((JetRptChartShValRangeCtrlItem) items.get(i)).getCustomizedLabel();

				List<ControlledProperty> properties = ((JetRptChartShValRangeCtrlItem) items.get(i))
						.getControlledProperties();
				String color = "No Fill";
				String tran = "0";
				String nodeStyle = "0";
				String nodeShow = "true";
				String nodeWidth = "0";
				String nodeHeight = "0";
				String nodeBStyle = "0";
				String nodeBColor = "No Fill";
				String nodeBTran = "0";
				String nodeBThickness = "1";

				// Property codes map as the assignments show: 0 color, 1 tran, 2 nodeStyle, 9
				// nodeShow, 7 nodeWidth, 8 nodeHeight, 12 nodeBStyle, 10 nodeBColor, 11 nodeBTran,
				// 13 nodeBThickness.
				for (int j = 0; j < properties.size(); j++) {
					if (properties.get(j).getPropertyName() == 0) {
						color = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 1) {
						tran = properties.get(j).getUnitStringValue();
					}

					if (properties.get(j).getPropertyName() == 2) {
						nodeStyle = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 9) {
						nodeShow = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 7) {
						nodeWidth = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 8) {
						nodeHeight = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 12) {
						nodeBStyle = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 10) {
						nodeBColor = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 11) {
						nodeBTran = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 13) {
						nodeBThickness = properties.get(j).getUnitStringValue();
					}
				}

				// Border colors are normalized to start with "c" and end with the transparency:
				// "FF0000" with "50" becomes "cFF000050", an empty color becomes "cNo_Color50",
				// and a value already starting with "c" is kept.
				if (nodeBColor.equals("")) {
					nodeBColor = "cNo_Color" + nodeBTran;
				} else if (nodeBColor.indexOf("c") != 0) {
					nodeBColor = "c" + nodeBColor + nodeBTran;
				}

				expInfo.setColor(color);
				expInfo.setExpressionLabel(label);
				expInfo.setExpressionIndex(i);

				ChartNodeProperties cfCNP = new ChartNodeProperties();
				cfCNP.setShapeStyle(Integer.parseInt(nodeStyle));

				if (nodeShow.equalsIgnoreCase("true")) {
					cfCNP.setCusNFill(true);
				} else {
					cfCNP.setCusNFill(false);
				}
				// Widths, heights and thickness are parsed as integers and converted from units to
				// pixels.
				cfCNP.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(nodeWidth)));
				cfCNP.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(nodeHeight)));

				cfCNP.setBorderStyle(Integer.parseInt(nodeBStyle));
				cfCNP.setBorderStringColor(nodeBColor);
				cfCNP.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(nodeBThickness)));

				expInfo.setNodeProperties(cfCNP);
				info.setShowValueFillColorByExpression(expInfo);

			}
			for (int i = 0; i < otherPropertes.size(); i++) {

				if (otherPropertes.get(i).getPropertyName() == 0) {
					otherColor = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 1) {
					otherTran = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 2) {
					otherNodeStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 9) {
					otherNodeShow = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 7) {
					otherNodeWidth = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 8) {
					otherNodeHeight = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 12) {
					otherNodeBStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 10) {
					otherNodeBColor = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 11) {
					otherNodeBTran = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 13) {
					otherNodeBThickness = otherPropertes.get(i).getUnitStringValue();
				}
			}

			// The percent flag comes from the range control's based-on-function setting.
			boolean enable = ((JetRptChartShValRangeCtrlItems) (Object) controlObj).isEnableBasedOnFunction();
			info.setIsUsePercent(enable);

			if (otherNodeBColor.equals("")) {
				otherNodeBColor = "cNo_Color" + otherNodeBTran;
			} else if (otherNodeBColor.indexOf("c") != 0) {
				otherNodeBColor = "c" + otherNodeBColor + otherNodeBTran;
			}

			if (((JetRptChartShValRangeCtrlItems) (Object) controlObj).isCustomizedDefaultLabel()) {
				String label = ((JetRptChartShValRangeCtrlItems) (Object) controlObj).getCustomizedDefaultLabel();
				otherLabel = label;
			} else {
				otherLabel = "Other";
			}
			info.setOtherColor(otherColor);
			info.setCustomizedOtherLabel(otherLabel);

			ChartNodeProperties cfcOtherNodeP = new ChartNodeProperties();
			cfcOtherNodeP.setShapeStyle(Integer.parseInt(otherNodeStyle));
			if (otherNodeShow.equalsIgnoreCase("true")) {
				cfcOtherNodeP.setCusNFill(true);
			} else {
				cfcOtherNodeP.setCusNFill(false);
			}
			cfcOtherNodeP.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(otherNodeWidth)));
			cfcOtherNodeP.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(otherNodeHeight)));

			cfcOtherNodeP.setBorderStyle(Integer.parseInt(otherNodeBStyle));
			cfcOtherNodeP.setBorderStringColor(otherNodeBColor);
			cfcOtherNodeP.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(otherNodeBThickness)));
			info.setOtherNodeProperties(cfcOtherNodeP);

			break;
		// Type 5 expands the control through the engine and caches it, then adds one unfilled
		// expression per item labelled with its customized label.
		case 5:

			IConditionControlExpander conditionCtrlExpander = env.getEngine().getConditionCtrlExpander();

			int queryExpressionSize = basicExpressionSize;

			try {
				ccInfo = (env.getChartExportTimeInfo().getConditionalChartExportInfo()).getCacheChartInfo(platform
						.getTemplate());
				cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
				if (cacheShowValueInfo == null) {
					ccInfo.addShowValue_ConditionInfo(controlObj.getInstName(),
							new CacheShowValue_ConditionInfo(controlObj.getInstName()));
					cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
				}
				cacheControlObj = cacheShowValueInfo.getControlObj();
				if (null == cacheControlObj) {
					ConditionalControlObject ccObj = conditionCtrlExpander.expand(objTemplate.getInstName(), controlObj
							.getInstName());
					if (ccObj == null) {
						cacheShowValueInfo.setControlObj(controlObj);
					} else
						cacheShowValueInfo.setControlObj(ccObj);
				}
				info.setControlObjKey(controlObj.getInstName());
			} catch (DSException e1) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e1);
				}
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (JRStopEngineException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (SQLException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}

			for (int i = 0; i < queryExpressionSize; i++) {
				DSChartShowValueFillColorByExpression expInfo = new DSChartShowValueFillColorByExpression();
				String label = ((JetRptChartShValExpCtrlItem) items.get(i)).getCustomizedLabel();

				expInfo.setExpressionLabel(label);
				expInfo.setColor("No Fill");

				// One customized item label is enough to mark the info as using custom labels.
				if (((JetRptChartShValExpCtrlItem) items.get(i)).isCustomizedLabel() == true) {
					info.setIsCustomLabel(true);
				}
				info.setShowValueFillColorByExpression(expInfo);
			}

			otherColor = "No Fill";
			otherTran = "0";
			for (int i = 0; i < otherPropertes.size(); i++) {

				if (otherPropertes.get(i).getPropertyName() == 0) {
					otherColor = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 1) {
					otherTran = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 2) {
					otherNodeStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 9) {
					otherNodeShow = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 7) {
					otherNodeWidth = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 8) {
					otherNodeHeight = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 12) {
					otherNodeBStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 10) {
					otherNodeBColor = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 11) {
					otherNodeBTran = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 13) {
					otherNodeBThickness = otherPropertes.get(i).getUnitStringValue();
				}
			}
			if (((JetRptChartShValExpCtrlItems) (Object) controlObj).isCustomizedDefaultLabel()) {
				String label = ((JetRptChartShValExpCtrlItems) (Object) controlObj).getCustomizedDefaultLabel();
				otherLabel = label;
			} else {
				otherLabel = "Other";
			}

			info.setCustomizedOtherLabel(otherLabel);
			info.setOtherColor(otherColor);

			ChartNodeProperties cfcOtherNode = new ChartNodeProperties();
			cfcOtherNode.setShapeStyle(Integer.parseInt(otherNodeStyle));
			if (otherNodeShow.equalsIgnoreCase("true")) {
				cfcOtherNode.setCusNFill(true);
			} else {
				cfcOtherNode.setCusNFill(false);
			}
			cfcOtherNode.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(otherNodeWidth)));
			cfcOtherNode.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(otherNodeHeight)));

			cfcOtherNode.setBorderStyle(Integer.parseInt(otherNodeBStyle));
			cfcOtherNode.setBorderStringColor(otherNodeBColor);
			cfcOtherNode.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(otherNodeBThickness)));
			info.setOtherNodeProperties(cfcOtherNode);
			break;
		default:
			break;
		}
	}

    /**
     * Line-graph counterpart of applyShowValueFillColor: type 1 builds line style, thickness,
     * color and area color per range item and for the other case; type 5 expands and caches the
     * control and gives each expression a default line; other types, or no control, set only the
     * type and graph type.
     */
    private void applyConditionalFillInfo( JetRptChartShValFillColorFunction fillQuery, JetRptChartShValConditionalCtrl fillRange, DSChartShowValueInfo codeValueInfo, int lineType ,DSChartPlatform chartPlatform,JRObjectTemplate template){
    	if (fillRange == null)
            lineType = 0;
    	
        codeValueInfo.setLineFillType(lineType);
        codeValueInfo.setGraphType(1);
        
        List<ConditionalControlItem> basicExperssions = null;
        List<ControlledProperty> otherPropertes = null;
        int basicExpressionSize = 0;
        if(fillRange != null)
        {
        	basicExperssions = fillRange.getConditionalControlItems();
        	otherPropertes = fillRange.getDefaultControlledProperties();
        	basicExpressionSize = basicExperssions.size();
        }
        
        CacheChartInfo cacheChartInfo = null;
        CacheShowValue_ConditionInfo cacheShowValueInfo = null;
        ConditionalControlObject cacheControlObj = null;
        String None = "No Fill";
        String otherColor = None;
        String otherTran = "0";
        String otherLabel = "";
        String otherAreaColor = None;
        String otherAreaT = "0";
        
        int otherLineStyle = 0;
        float otherLineWidth = 0.0f;
        
        IConditionControlExpander expander = null;
        int queryExpressionSize = 0;
        switch(lineType){
        	case 1:{
        		cacheChartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chartPlatform.getTemplate());
	            // Line controls are cached under the instance name plus "_Line".
	            cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            if(cacheShowValueInfo == null){
	            	cacheChartInfo.addShowValue_ConditionInfo(fillRange.getInstName() + "_Line", new CacheShowValue_ConditionInfo(fillRange.getInstName() + "_Line"));
	            	cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            }
	            cacheControlObj = cacheShowValueInfo.getControlObj();
	            if(null == cacheControlObj)
	            	cacheShowValueInfo.setControlObj(fillRange);
	            
	            codeValueInfo.setLineControlObjKey(fillRange.getInstName() + "_Line");
	            for (int j = 0; j < basicExpressionSize; j++) {
	                DSChartShowValueFillColorByExpression basicExp = new DSChartShowValueFillColorByExpression();
	                List<ControlledProperty> values = ((JetRptChartShValRangeCtrlItem) basicExperssions.get(j)).getControlledProperties();
	                String color = None;
	                String tran = "0";
	                float tempWidth = 0f;
	                int tempStyle = 0;
	                String tempAreaColor = None;
	                String tempAreaTran = "0";
	                // Property codes used: 0 color, 1 tran, 6 width converted to pixels at the
	                // environment's resolution, 5 line style, 3 area color, 4 area tran.
	                for(int k = 0;k<values.size();k++){
	                    if(values.get(k).getPropertyName() == 0)
	                {
	                    	color = values.get(k).getUnitStringValue();
	                    }
	                    if(values.get(k).getPropertyName() == 1)
	                    {
	                    	tran = values.get(k).getUnitStringValue();
	                    }
	                     if(values.get(k).getPropertyName() == 6)
	                    	 tempWidth = Unit.convertUnitToPixel(Float.parseFloat(values.get(k).getUnitStringValue()),env.getResolution());
	                     if(values.get(k).getPropertyName() == 5)
	                     	tempStyle = Integer.parseInt(values.get(k).getUnitStringValue());
	                      if(values.get(k).getPropertyName() == 3)
	                      	 tempAreaColor = values.get(k).getUnitStringValue();
	                      if(values.get(k).getPropertyName() == 4)
	                      	 tempAreaTran = values.get(k).getUnitStringValue();
	                     
	                }
	                ChartLineProperties lineP = new ChartLineProperties();
	                lineP.setLineStyle(tempStyle);
	                lineP.setThickness(tempWidth);
	                lineP.setLineStringColor(color);
	                
	                basicExp.setLineProperties(lineP);
	                
	                basicExp.setAreaColor(tempAreaColor);
	                basicExp.setExpressionIndex(j);
	                codeValueInfo.setShowValueLineFillColorByExpression(basicExp);
	
	            }
	            //place the other condition
	            for(int k = 0;k<otherPropertes.size();k++){
	                if(otherPropertes.get(k).getPropertyName() == 0)
	                {
	                    	otherColor = otherPropertes.get(k).getUnitStringValue();
	                }
	                if(otherPropertes.get(k).getPropertyName() == 1)
	                {
	                    	otherTran = otherPropertes.get(k).getUnitStringValue();
	                }
	                 if(otherPropertes.get(k).getPropertyName() == 6)
	                	 otherLineWidth = Unit.convertUnitToPixel(Float.parseFloat(otherPropertes.get(k).getUnitStringValue()),env.getResolution());
	                 if(otherPropertes.get(k).getPropertyName() == 5)
	                 	otherLineStyle = Integer.parseInt(otherPropertes.get(k).getUnitStringValue());
	                
	                  if(otherPropertes.get(k).getPropertyName() == 3)
	                  	 otherAreaColor = otherPropertes.get(k).getUnitStringValue();
	                  if(otherPropertes.get(k).getPropertyName() == 4)
	                  	 otherAreaT = otherPropertes.get(k).getUnitStringValue();
	                 
	            }
	            ChartLineProperties otherLineP = new ChartLineProperties();
	            // The percent flag comes from the range control's based-on-function setting.
	            boolean usePer = ((JetRptChartShValRangeCtrlItems)(Object)fillRange).isEnableBasedOnFunction();
	            codeValueInfo.setIsUsePercent(usePer);
	            
	            otherLineP.setLineStyle(otherLineStyle);
	            otherLineP.setLineStringColor(otherColor);
	            otherLineP.setThickness(otherLineWidth);
	            
	            codeValueInfo.setOtherLineProperties(otherLineP);
	           
	            codeValueInfo.setOtherAreaColor(otherAreaColor);
        	}
            break;
        	case 5:{
                expander = env.getEngine().getConditionCtrlExpander();
                queryExpressionSize = basicExpressionSize;
                try {
                    cacheChartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chartPlatform.getTemplate());
                    cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            	if(cacheShowValueInfo == null)
	            	{
	            		cacheChartInfo.addShowValue_ConditionInfo(fillRange.getInstName() + "_Line", new CacheShowValue_ConditionInfo(fillRange.getInstName() + "_Line"));
		            	cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            	}
	            	cacheControlObj = cacheShowValueInfo.getControlObj();
	            	if(null == cacheControlObj)
	            	{
	            		ConditionalControlObject ccObj = expander.expand(template.getInstName(),fillRange.getInstName());
                    	if(ccObj == null){
                    		cacheShowValueInfo.setControlObj(fillRange);
                    	}
                    	else
                    		cacheShowValueInfo.setControlObj(ccObj);
	            	}
	            	codeValueInfo.setLineControlObjKey(fillRange.getInstName() + "_Line");
                   
                } catch (DSException e1) {
                    // Errors are logged only; the expression loop below still runs.
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( JRScheduleException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( JRStopEngineException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( SQLException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( ConditionException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                
                
                
                for (int j = 0; j < queryExpressionSize; j++) {
                    
                	DSChartShowValueFillColorByExpression expressionInfo = new DSChartShowValueFillColorByExpression();

                    String expressionlabel = ((JetRptChartShValExpCtrlItem) basicExperssions.get(j)).getCustomizedLabel();
                    expressionInfo.setExpressionLabel(expressionlabel);
                    expressionInfo.setColor(None);
                    
                    if(((JetRptChartShValExpCtrlItem)basicExperssions.get(j)).isCustomizedLabel()){
                        codeValueInfo.setIsCustomLabel(true);
                    }
                    // Each expression gets a default line of style 0, thickness 1 and the given
                    // color string, with no area fill.
                    ChartLineProperties line = new ChartLineProperties();
                    line.setLineStyle(0);
                    line.setLineStringColor("0x000000000");
                    line.setThickness(1f);
                    expressionInfo.setLineProperties(line);
                    expressionInfo.setAreaColor(None);
                    codeValueInfo.setShowValueLineFillColorByExpression(expressionInfo);

                }
                
                otherColor = None;
                otherTran = "0";
                for(int k = 0;k<otherPropertes.size();k++){
                    if(otherPropertes.get(k).getPropertyName() == 0)
                    {
                        otherColor = otherPropertes.get(k).getUnitStringValue();
                    }
                    if(otherPropertes.get(k).getPropertyName() == 1)
                    {
                        otherTran = otherPropertes.get(k).getUnitStringValue();
                    }
                     if(otherPropertes.get(k).getPropertyName() == 6)
                    	 otherLineWidth =Unit.convertUnitToPixel(Float.parseFloat(otherPropertes.get(k).getUnitStringValue()));
                     if(otherPropertes.get(k).getPropertyName() == 5)
                      	otherLineStyle = Integer.parseInt(otherPropertes.get(k).getUnitStringValue());
                    
                      if(otherPropertes.get(k).getPropertyName() == 3)
                      	 otherAreaColor = otherPropertes.get(k).getUnitStringValue();
                      if(otherPropertes.get(k).getPropertyName() == 4)
                      	 otherAreaT = otherPropertes.get(k).getUnitStringValue();
                 
                }
                if(((JetRptChartShValExpCtrlItems)(Object)fillRange).isCustomizedDefaultLabel()){
                    String codevaluelabel = ((JetRptChartShValExpCtrlItems)(Object)fillRange).getCustomizedDefaultLabel();
                    otherLabel = codevaluelabel;
                }
                else {
                    otherLabel = "Other";
                }
                ChartLineProperties otherLine = new ChartLineProperties();
                otherLine.setLineStyle(otherLineStyle);
                otherLine.setLineStringColor(otherColor);
                otherLine.setThickness(otherLineWidth);
                
                codeValueInfo.setOtherLineProperties(otherLine);
                
                codeValueInfo.setOtherAreaColor(otherAreaColor);
                break;
        	}
        	default:
        		break;
        }
    }
    
    /**
     * Collects distinct group names two levels below the given groups, or three levels when
     * isSeries is true, in order of first appearance, and returns them in the loader's sort order.
     * An exception during collection returns the names found so far, unsorted.
     */
    private List getSortedGroupNames(int sortType,DSChartDataLoader loader,
            List subGroup,boolean isSeries) {
        ArrayList all = new ArrayList();
        Vector subG = null;
        Group serG = null;
        Group catG = null;
        DbValue grpName = null;
        boolean b = false;
        int k;
        if(subGroup==null)
            return all;
        
        try {
            if(!isSeries){
                for (int i=0;i<subGroup.size();i++){
                    subG = (subGroup.get(i)==null?null : ((Group)subGroup.get(i)).getAvailSubgroups());
                    if(subG!=null){
                        for (int j=0;j<subG.size();j++){
                            catG =(Group) subG.get(j);
                            grpName = (catG ==null? null :catG.getGroupName());
                            if (grpName!=null){
                                b = false;
                                // A linear search keeps only the first occurrence, using DbValue
                                // equality.
                                for(k=0;k<all.size();k++){
                                    if(all.get(k).equals(grpName)){
                                        b= true;
                                        break;
                                    }
                                }
                                if(!b)
                                    all.add(grpName);
                            }
                        }
                    }
                }
            }
            else{
                for (int i=0;i<subGroup.size();i++){
                    subG = (subGroup.get(i)==null?null:((Group)subGroup.get(i)).getAvailSubgroups());
                    if(subG!=null){
                        for (int j=0;j<subG.size();j++){
                            serG = (Group)subG.get(j);
                            if(serG != null){
                                Vector catL = serG.getAvailSubgroups();
                                if(catL!=null){
                                    b = false;
                                    for(int l=0;l<catL.size();l++){
                                        b = false;
                                        catG = (Group)catL.get(l);
                                        grpName = (catG ==null? null :catG.getGroupName());
                                        for(k=0;k<all.size();k++){
                                            if(all.get(k).equals(grpName)){
                                                b= true;
                                                break;
                                            }
                                        }
                                        if(!b)
                                            all.add(grpName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return all;
        }
        
        int [] sort = loader.sort(all,sortType);
        ArrayList sortAll = new ArrayList();
        for(int i=0;i<sort.length;i++){
            sortAll.add(all.get(sort[i]));
        }
        return sortAll;
    }
    
    /**
     * Distinct names of the given groups' direct subgroups, null names skipped, returned in the
     * loader's sort order; a null list gives an empty result.
     */
    private List getSortedSubgroupNames(int sortType,DSChartDataLoader loader,
            List subGroup) {
        ArrayList all = new ArrayList();
        Vector subG = null;
        Group serG = null;
        DbValue grpName = null;
        boolean b = false;
        int k;
        if(subGroup==null)
            return all;
        
        for (int i=0;i<subGroup.size();i++){
            subG = (subGroup.get(i)==null?null:((Group)subGroup.get(i)).getAvailSubgroups());
            if(subG!=null){
                for (int j=0;j<subG.size();j++){
                    serG =(Group) subG.get(j);
                    grpName = (serG ==null? null :serG.getGroupName());
                    if (grpName!=null){
                        b = false;
                        for(k=0;k<all.size();k++){
                            if(all.get(k).equals(grpName)){
                                b= true;
                                break;
                            }
                        }
                        if(!b)
                            all.add(grpName);
                    }
                }
            }
        }
        int [] sort = loader.sort(all,sortType);
        ArrayList sortAll = new ArrayList();
        for(int i=0;i<sort.length;i++){
            sortAll.add(all.get(sort[i]));
        }
        return sortAll;
    }
    
    
    
    /**
     * Builds the motion cube values[group][value name][series][category] from group-level values.
     * Without series there is one series slot; series and category positions come from allSeries
     * and allCategory, and cells with no matching group stay null.
     */
    private List buildChartValues(String [] valueNames, List group,
            List allSeries, List allCategory) {
        
        Vector values = new Vector();
        
        DbValue grpName = null;
        
        if ( group != null )
        {
            boolean b=false;
            int j,k,m,n,i,n1;
            int [] vIndexs = new int[valueNames.length];
            // collect the distinct value names
            Vector names = new Vector();
            // Duplicate value names share one column: ["SALES","QTY","SALES"] gives names
            // [SALES,QTY] and vIndexs [0,1,0], used to index getGroupLevelValues.
            for(j = 0;j<valueNames.length;j++){
                b = false;
                for(int j1 = 0;j1<names.size();j1++){
                    if(valueNames[j].equals(names.get(j1))){
                        b = true;
                        break;
                        
                    }
                }
                if(!b)
                    names.add(valueNames[j]);
            }
            for(j = 0;j<valueNames.length;j++){
                vIndexs[j] = 0;
                for(int j1 = 0;j1<names.size();j1++){
                    if(valueNames[j].equals(names.get(j1))){
                        vIndexs[j] = j1;
                        break;
                        
                    }
                }
            }
            if(allSeries==null){// no series
                for ( i = 0; i < group.size(); i++ )
                {
                    Vector serG = ((Group) group.get( i )).getAvailSubgroups();
                    Vector mgroup = new Vector();
                    values.add(mgroup);
                    for ( j = 0; j < valueNames.length; j++ )
                    {
                        Vector vgroup = new Vector();
                        mgroup.add(vgroup);
                        // This single-iteration loop creates the one series slot of a series-less
                        // chart.
                        for(k=0;k<1;k++){
                            Vector catgroup = new Vector();
                            vgroup.add(catgroup);
                            // Pre-filled with nulls so set can place values by category position.
                            for(n = 0;n<allCategory.size();n++){
                                catgroup.add(null);
                            }
                            for(m = 0;m<serG.size();m++){
                                grpName = ((Group)serG.get(m)).getGroupName();
                                for(n = 0;n<allCategory.size();n++){
                                    if(grpName.equals((DbValue)allCategory.get(n))){
                                        DbValue [] v= ((Group)serG.get(m)).getGroupLevelValues();
                                        if(v!=null){
                                            catgroup.set(n,DSChartDataLoader.getChartData(v[vIndexs[j]]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else //with series
            {
                for ( i = 0; i < group.size(); i++ )
                {
                    Vector ser = ((Group) group.get( i )).getAvailSubgroups();
                    Vector mgroups = new Vector();
                    values.add(mgroups);
                    List serV;
                    for (j = 0; j < valueNames.length; j++ )
                    {
                        Vector vgroups = new Vector();
                        mgroups.add(vgroups);
                        for(k=0;k<allSeries.size();k++){
                            Vector catgroup = new Vector();
                            vgroups.add(catgroup);
                            for(n = 0;n<allCategory.size();n++){
                                catgroup.add(null);
                            }
                        }
                        // Each series subgroup is matched by name to its position in allSeries,
                        // then its category subgroups to positions in allCategory.
                        for(k=0;k<ser.size();k++){
                            grpName = ((Group)ser.get(k)).getGroupName();
                            for(m = 0;m<allSeries.size();m++){
                                if(grpName.equals(allSeries.get(m))){
                                    serV = (List)vgroups.get(m);
                                    List catG = ((Group)ser.get(k)).getAvailSubgroups();
                                    for(n = 0;n<catG.size();n++){
                                        grpName = ((Group)catG.get(n)).getGroupName();
                                        for(n1 = 0;n1<allCategory.size();n1++){
                                            if(grpName.equals((DbValue)allCategory.get(n1))){
                                                DbValue [] v= ((Group)catG.get(n)).getGroupLevelValues();
                                                if(v!=null){
                                                    serV.set(n1, DSChartDataLoader.getChartData(v[vIndexs[j]]));
                                                }
                                            }
                                        }
                                    }
                                    
                                    
                                }
                            }
                        }
                    }
                }
            }
        }
        return values;
    }
    
    
    /**
     * Group names of the list in the same order; a null list gives an empty result.
     */
    private List getGroupNames(List groups)
    {
        ArrayList l = new ArrayList(); 
        if (groups != null)
        {
            for (int i = 0; i < groups.size(); i++)
            {
            	DbValue name = ((Group) groups.get(i)).getGroupName();
                l.add(name);
            }
        }
    	return l;
    }
    
    /**
     * Delegates organization nodes to ChartORGCreator with the chart platform as parent and the
     * given root; init and layout errors are logged and whatever nodes the creator holds are
     * returned.
     */
    private Vector<JRVisiableResult>createORGNodes(Group root,JRObjectTemplate template,DSChartPlatform parent)
    {
    	JetRptTextBox ttemplate = (JetRptTextBox)template;
    	ChartORGCreator orgCreator = new ChartORGCreator(ttemplate,parent,env);
    	orgCreator.setEntityTree(root);
    	try
    	{
			orgCreator.init(layoutManager);
		}
    	catch ( JRScheduleException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
    	catch ( JRStopEngineException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
    	
		try
		{
			orgCreator.doLayoutForORG();
		}
		catch (UserException e)
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRScheduleException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch (DSException e)
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRStopEngineException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		return orgCreator.getDSChartORGNodes();
    }
    
    /**
     * Heat map rects follow the same pattern through ChartHeatMapCreator, with the root field as
     * its entity tree; errors are logged and the creator's rect groups returned.
     */
    private Vector<DSChartHeatMapGroupRect>createHeatMapRects(Group rootGroup,JRObjectTemplate template,DSChartPlatform platform)
    {
    	JetRptChartPlatform ttemplate = (JetRptChartPlatform)template;
    	ChartHeatMapCreator heatMapCreator = new ChartHeatMapCreator(ttemplate,platform,env);
    	heatMapCreator.setEntityTree(root);  	
    	try
    	{
    		heatMapCreator.init(layoutManager);
    	} 	
    	catch ( JRScheduleException e )
    	{
    		if (JRLog.isError(2))
			    JRLog.error(2, e);
    	}
    	catch ( JRStopEngineException e )
    	{
    		if (JRLog.isError(2))
			    JRLog.error(2, e);
    	} 		
		try 
		{
			heatMapCreator.doLayoutForHeatMap();
		}
		catch (UserException e)
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRScheduleException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( DSException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRStopEngineException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		return heatMapCreator.getDSChartHeatMapRectGroups();
    }

	/**
	 * Gathers the field names conditional fill controls depend on. Only fill types 1 and 5 with a
	 * control count: range controls based on types 3 to 6 add their specified runtime name, and
	 * expression controls add the referenced, parameter and formula names of every condition,
	 * mapped through runtimeColNameT when possible. Returns null when the template has no show
	 * value functions, otherwise a possibly empty array that keeps duplicates.
	 */
	private String[] collectDependentDataNames() {
		String[] dataNames = null;
		Vector names = new Vector();
		Vector qulifyN = new Vector();
		List funcs = template.getAllShowValueFunction();
		if (funcs != null) {
			int size = funcs.size();
			for (int i = 0; i < size; i++) {
				JetRptChartShowValueFunc func = (JetRptChartShowValueFunc) funcs
						.get(i);
				Vector fills = null;
				int fillSize = 0;
				if (func != null) {
					fills = func.getChildren();
					fillSize = fills.size();
				}
				JetRptChartShValFillColorFunction function = null;
				JetRptChartShValConditionalCtrl control = null;
				int fillType = 0;
				// When a function has several fill-color children, the last one decides the fill
				// type and control.
				for (int j = 0; j < fillSize; j++) {
					if (fills.get(j) instanceof JetRptChartShValFillColorFunction) {
						function = (JetRptChartShValFillColorFunction) fills
								.get(j);
						fillType = function.getFillColorType();

					}
				}
				if (function != null) {
					control = function.getFillColorFunctionSetting();
				}
				// Without a control the fill type drops to 0 and nothing is collected for this
				// function.
				if (control == null) {
					fillType = 0;
				}
				if (fillType == 1 || fillType == 5) {
					List controlItems = null;
					List otherPropertes = null;
					int basicExpressionSize = 0;
					if (control != null) {
						if (control instanceof JetRptChartShValRangeCtrlItems) {
							int valueType = ((JetRptChartShValRangeCtrlItems) control)
									.getCalculteBasedOnType();
							if (valueType == 3 || valueType == 4
									|| valueType == 5 || valueType == 6) {
								String name = ((JetRptChartShValRangeCtrlItems) control)
										.getRuntimeBasedOnSpecified();
								// An empty specified name skips straight to the next show value
								// function.
								if (name.equals("")) {
									continue;
								} else {
									names.add(name);
								}
							}

						} else if (control instanceof JetRptChartShValExpCtrlItems) {
							List cont = ((JetRptChartShValExpCtrlItems) control)
									.getConditionalControlItems();
							int nSize = cont.size();
							for (int j = 0; j < nSize; j++) {
								IExpression ex = ((ConditionalControlItem) cont
										.get(j)).getCondition();
								String[] name = null;
								String temp;
								int s = 0;
								try {
									name = ExpressionToolKit
											.getDependentRefNames(ex);
									if (name != null) {
										s = name.length;
									}
									for (int k = 0; k < s; k++) {
										// Known names are replaced by their runtime column name,
										// unknown ones kept as written; both are paired with the
										// original name in qulifyN.
										if (runtimeColNameT
												.containsKey(name[k]
														.toUpperCase())) {
											temp = (String) runtimeColNameT
													.get(name[k].toUpperCase());
											names.add(temp);

											qulifyN.add(name[k]);
										} else {
											temp = name[k];
											names.add(temp);

											qulifyN.add(name[k]);
										}

									}

								} catch (DSException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								}
								try {
									s = 0;

									String[] name1 = ExpressionToolKit
											.getDependentParNames(ex);

									if (name1 != null) {
										s = name1.length;
									}
									for (int k = 0; k < s; k++) {
										if (runtimeColNameT.containsKey(name1[k]
												.toUpperCase())) {
											temp = (String) runtimeColNameT
													.get(name1[k].toUpperCase());
											names.add(temp);

											qulifyN.add(name1[k]);
										} else {
											temp = name1[k];
											names.add(temp);

											qulifyN.add(name1[k]);
										}
									}

								} catch (DSException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								} catch (ConditionException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								}

								try {
									s = 0;
									String[] name2 = ExpressionToolKit
											.getDependentForNames(ex);

									if (name2 != null) {
										s = name2.length;
									}
									for (int k = 0; k < s; k++) {
										if (runtimeColNameT.containsKey(name2[k]
												.toUpperCase())) {
											temp = (String) runtimeColNameT
													.get(name2[k].toUpperCase());
											names.add(temp);

											qulifyN.add(name2[k]);
										} else {
											temp = name2[k];
											names.add(temp);

											qulifyN.add(name2[k]);
										}
									}

								} catch (DSException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								}
							}

						}
					}
				}

			}
			// Copies into an array; otherQualifyName is only replaced when at least one name was
			// found.
			int namesSize = names.size();
			dataNames = new String[namesSize];
			for (int i = 0; i < namesSize; i++) {
				dataNames[i] = (String) names.get(i);
			}
			int qNS=0;
			if (qulifyN != null&&qulifyN.size()>0) {
				qNS = qulifyN.size();
				otherQualifyName = new String[qNS];
				for (int i = 0; i < qNS; i++) {
					otherQualifyName[i] = (String) qulifyN.get(i);
				}
			}
			return dataNames;
		} else {
			return null;
		}

	}

	/**
	 * Registers NLS catalog items for the definition's category, series and those show values
	 * whose first entry is "0", using each entry's third element as the name.
	 */
	private void registerCatalogNames(DSChartPlatform platform) {
		ChartDefinition def = platform.getDataLoader().getChartDefinition();
		Vector categoryNames = new Vector();
		Vector seriesNames = new Vector();
		Vector showValueNames = new Vector();
		String cate = def.getCategory();
		String ser = def.getSeries();
		List showV = def.getAllShowValues();
		if (cate != null && !cate.equals("")) {
			categoryNames.add(cate);
		}
		if (ser != null && !ser.equals("")) {
			seriesNames.add(ser);
		}
		if (showV != null && showV.size() > 0) {
			int size = showV.size();
			for (int i = 0; i < size; i++) {
				String[] value = (String[]) showV.get(i);
				if (value[0].equals("0"))
					showValueNames.add(value[2]);
			}
		}

		setCatalogNlsItems(categoryNames, seriesNames, showValueNames, null);

	}

	/**
	 * Registers each name as an NLS prefix item under the chart's instance name, with 0 for
	 * categories, 1 for series, 2 for show values and 3 for other fields; null or empty vectors
	 * add nothing.
	 */
	private void setCatalogNlsItems(Vector categoryNames, Vector seriesNames,
			Vector showValueNames, Vector otherFieldNames) {
		String chartInstanceName = template.getInstName();
		int categorySize = 0;
		if (categoryNames != null && categoryNames.size() > 0) {
			categorySize = categoryNames.size();
		}

		for (int i = 0; i < categorySize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 0, (String) categoryNames.get(i));
		}
		// series Name
		int seriesSize = 0;
		if (seriesNames != null && seriesNames.size() > 0) {
			seriesSize = seriesNames.size();
		}

		for (int i = 0; i < seriesSize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 1, (String) seriesNames.get(i));
		}

		// register svf NLS items
		int showValueSize = 0;
		if (showValueNames != null && showValueNames.size() > 0) {
			showValueSize = showValueNames.size();
		}

		for (int i = 0; i < showValueSize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 2, (String) showValueNames.get(i));

		}

		// other field
		int otherFieldSize = 0;
		if (otherFieldNames != null && otherFieldNames.size() > 0) {
			otherFieldSize = otherFieldNames.size();

		}
		for (int i = 0; i < otherFieldSize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 3, (String) otherFieldNames.get(i));
		}

	}

	/**
	 * Replaces the platform's display value names and category and series display names with
	 * translated text: dynamic display text wins, then the NLS bundle's type 9 text, then metadata
	 * NLS, then the name itself. Translations are also stored in the platform's name tables. Any
	 * exception is logged at level 3 and stops the rest, leaving what was already set on the
	 * platform.
	 */
	private void translateNlsNames(DSChartPlatform platform) {
		try {

			ChartDefinition def = template.getChartDefinition();
			String[] valueNames = null;
			String[] runtimeGroupN = new String[2];
			List valueNames1 = def.getAllShowValues();
			if (valueNames1 != null) {
				valueNames = new String[valueNames1.size()];
				for (int i = 0; i < valueNames1.size(); i++) {
					// Element 2 of each show value holds the runtime name used for dynamic text
					// lookup; element 1 holds the display name.
					valueNames[i] = ((String[]) valueNames1.get(i))[2];
				}
			}

			String categoryName = def.getCategory();
			runtimeGroupN[0] = categoryName;
			String seriesName = def.getSeries();
			runtimeGroupN[1] = seriesName;

			NLSApplyParam NLS = env.getLayoutRunTimeInfo().getNlsParam();
			NLSBundle bundle = NLS.getNLSBundle();

			String[] displayV = platform.getDisplayValueNames();
			String[] nval = null;
			if (displayV == null) {
				List names1 = def.getAllShowValues();
				if (names1 != null) {
					displayV = new String[names1.size()];
					for (int i = 0; i < names1.size(); i++) {
						displayV[i] = ((String[]) names1.get(i))[1];
					}
				}
			} else {
				// When the platform already has display names they fill only entries whose first
				// element is "0", in order, and the other entries use the definition's name: types
				// ["0","1","0"] with platform names [A,B] give [A, definition name, B].
				List names1 = def.getAllShowValues();
				int normalVIndex = 0;
				if (names1 != null) {
					String[] displayV1 = new String[names1.size()];
				
					for (int i = 0; i < names1.size(); i++) {
						if (((String[]) names1.get(i))[0].equals("0") == false) {
							displayV1[i] = ((String[]) names1.get(i))[1];
						} else {
							displayV1[i] = displayV[normalVIndex];
							normalVIndex++;
						}
					}
					displayV = new String[names1.size()];
					displayV = displayV1;
				}
			}

             // deal with displayV
			if (displayV != null) {
				nval = new String[displayV.length];
				for (int i = 0; i < nval.length; i++) {
					// valueNames is read at the same index, so it must have at least as many
					// entries as displayV.
					String dynamic = getDynamicDisplayText(platform,
							valueNames[i], displayV[i]);
					if (dynamic == null) {
						NLSValue v = null;
						if (bundle != null) {
							v = bundle.getText(9,
									displayV[i]);
							if (v == null || v.isEmptyValue()) {
								nval[i] = MetaNLSKit
										.getMetaDataNLS(
												displayV[i],
												env
														.getLayoutRunTimeInfo()
														.getNlsParam());
								// A null metadata translation falls back to the original name,
								// which is then also stored in the table.
								nval[i] = (nval[i] == null ? displayV[i]
										: nval[i]);
								if (nval[i] != null) {
									platform.getNlsShowVNamesTable().put(
											displayV[i], nval[i]);
								}
							} else {
								nval[i] = v.getStringValue();
								platform.getNlsShowVNamesTable().put(
										displayV[i], nval[i]);
							}
						} else {
							nval[i] = MetaNLSKit
									.getMetaDataNLS(displayV[i], env
											.getLayoutRunTimeInfo()
											.getNlsParam());
							nval[i] = (nval[i] == null ? displayV[i]
									: nval[i]);
							if (nval[i] != null) {
								platform.getNlsShowVNamesTable().put(
										displayV[i], nval[i]);
							}

						}

					} else {
						nval[i] = dynamic;
					}
				}
				platform.setDisplayValueNames(nval);
			}

            // deal with group names
			String[] groups = platform.getCategoryAndSeriesDisplayName();
			// Without platform group names the definition's category and series names are used,
			// empty when undefined.
			if (groups == null
					|| (groups[0] == null && groups[1] == null)) {
				String[] names1 = new String[2];
				names1[0] = def.getCategory();
				names1[1] = def.getSeries();
				names1[0] = (names1[0] == null ? "" : names1[0]);
				names1[1] = (names1[1] == null ? "" : names1[1]);
				groups = names1;
			}
			if (groups != null && groups.length > 0) {
				String[] newgroups = new String[groups.length];
				for (int i = 0; i < newgroups.length; i++) {
					String dynamic = getDynamicDisplayText(platform,
							runtimeGroupN[i], groups[i]);
					if (dynamic == null) {
						NLSValue v = null;
						if (bundle != null) {
							v = bundle.getText(9,
									groups[i]);
							if (v == null || v.isEmptyValue()) {
								newgroups[i] = MetaNLSKit.getMetaDataNLS(
										groups[i], env.getLayoutRunTimeInfo()
												.getNlsParam());
								if (newgroups[i] != null) {
									platform.getNlsGroupNamesTable().put(
											groups[i], newgroups[i]);
								} else {
									newgroups[i] = groups[i];
								}

							} else {
								newgroups[i] = v.getStringValue();
								platform.getNlsGroupNamesTable().put(groups[i],
										newgroups[i]);
							}
						} else {
							newgroups[i] = MetaNLSKit.getMetaDataNLS(
									groups[i], env.getLayoutRunTimeInfo()
											.getNlsParam());
							if (newgroups[i] != null) {
								platform.getNlsGroupNamesTable().put(
										groups[i], newgroups[i]);
							} else {
								newgroups[i] = groups[i];
							}

						}
					} else {
						newgroups[i] = dynamic;
					}
				}
				platform.setCategoryAndSeriesDisplayName(newgroups);
			}
		} catch (Exception e) {
			if (JRLog.isError(3)) {
				JRLog.error(3, "Chart's NLS do error.");
			}

		}

	}

	/**
	 * A null link is empty; a conditional link is empty when its value is null or isEmpty; a
	 * simple link when its value is null.
	 */
	private boolean isLinkEmpty(Linkable link) {
		boolean isNull = true;
		if (link == null) {
			return true;
		}
		if (link.isEnableConditionalLink()) { // linkCondition Enabled
			if (link.getConditionalLinkValue() == null
					|| link.getConditionalLinkValue().isEmpty()) {
				return true;
			}
			return false;
		} else { // link Simple
			if (link.getSimpleLinkValue() == null)
				return true;
			return false;
		}
	}

	/**
	 * True when the paper's X or Z axis link, the legend link or any show value function's graph
	 * link is not empty. The axis check runs after each child, using the links gathered so far.
	 */
	private boolean hasAnyLink(DSChartPlatform platform, JRObjectTemplate obj) {
		boolean used = false;
		Vector children = ((JetContainable) template).getChildren();
		int iSize = children.size(), i;
		JetRptChartAxisLinkFunction xLink = null, zLink = null;
		Linkable legendLink = null;
		for (i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptChartPaper) {
				xLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						true, false); // X-Axis
				zLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						false, false); // Z-Axis
			}
			if (child instanceof JetRptChartLegend) {
				legendLink = (Linkable) child; // legend object
			}
			if (isLinkEmpty(xLink) == false || isLinkEmpty(zLink) == false
					|| isLinkEmpty(legendLink) == false) {
				used = true;
				break;
			}
		}

		// Show value infos come from a fresh parse of the ChartDefinition property.
		ChartDefinition def = new ChartDefinition();
		def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());

		List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
		List showValueInfo = null;

		for (i = 0; i < valueInfo.size(); i++) {
			JetRptChartShowValueFunc func = ((JetRptChartPlatform) obj)
					.getShowValueFunction(valueInfo.get(i));
			JetRptChartShValLinkFunction graphLink = null;
			if (func != null) {
				graphLink = func.getRptShowValueLinkFunctionInst();
			}
			if (isLinkEmpty(graphLink) == false) {
				used = true;
				break;
			}
		}
		return used;
	}

	/**
	 * For each non-empty axis, legend and graph link, asks the environment for link contact info
	 * for every data-used record and stores a three-int link on it: [report index, -1, comparer
	 * index] for report links, [-1, -1, non-report index] otherwise, and all -1 when no contact
	 * info is returned. The platform's DSChartConditional must be set.
	 */
	private void applyLinkInfo(DSChartPlatform platform, JRObjectTemplate obj) {
		Vector children = ((JetContainable) template).getChildren();
		int iSize = children.size(), i;
		JetRptChartAxisLinkFunction xLink = null, zLink = null;
		Linkable legendLink = null;

		// condition is dereferenced for each non-empty link below.
		DSChartConditional condition = platform.getDSChartConditional();
		for (i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptChartPaper) {
				xLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						true, false); // X-Axis
				zLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						false, false); // Z-Axis
			}
			if (child instanceof JetRptChartLegend) {
				legendLink = (Linkable) child; // legend object
			}
		}

		// Handle X-Axis linkage
		if (isLinkEmpty(xLink) == false) {
			ChartGraphAdditionalInfo info = null;
			ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
			impl.setLinkObject(xLink);
			impl.setGraphType("Axis");
			info = impl;
			List<ChartDataUsedInfo> usedInfos = condition.getCategoryDataUsedInfo();
			int xSize = 0;
			if (usedInfos != null)
				xSize = usedInfos.size();
			for (i = 0; i < xSize; i++) {
				ChartDataUsedInfoImpl usedInfo;
				int[] link = new int[3];
				link[0] = link[1] = link[2] = -1;
				usedInfo = (ChartDataUsedInfoImpl) usedInfos.get(i);
				LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(), info,
						(JetRptChartPlatform) obj, platform);
				if (contactInfo != null) {
					if (contactInfo.isLinkReport()) {
						link[0] = contactInfo.getLinkRptIdx();
						link[1] = -1;
						link[2] = contactInfo.getLinkRptComparerIdx()[0];
					} else {
						link[0] = -1;
						link[1] = -1;
						link[2] = contactInfo.getNoRptLinkinfoIdx();
					}
				}
				usedInfo.setChartLinkInfo(link);
			}
		}

		// Handle Z-Axis linkage
		if (isLinkEmpty(zLink) == false) {
			ChartGraphAdditionalInfo info = null;
			ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
			impl.setLinkObject(zLink);
			impl.setGraphType("Axis");
			info = impl;
			List<ChartDataUsedInfo> usedInfos = condition.getSeriesDataUsedInfo();
			int xSize = 0;
			if (usedInfos != null)
				xSize = usedInfos.size();
			for (i = 0; i < xSize; i++) {
				ChartDataUsedInfoImpl usedInfo;
				int[] link = new int[3];
				link[0] = link[1] = link[2] = -1;
				usedInfo = (ChartDataUsedInfoImpl) usedInfos.get(i);
				LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(), info,
						(JetRptChartPlatform) obj, platform);
				if (contactInfo != null) {
					if (contactInfo.isLinkReport()) {
						link[0] = contactInfo.getLinkRptIdx();
						link[1] = -1;
						link[2] = contactInfo.getLinkRptComparerIdx()[0];
					} else {
						link[0] = -1;
						link[1] = -1;
						link[2] = contactInfo.getNoRptLinkinfoIdx();
					}
				}
				usedInfo.setChartLinkInfo(link);
			}
		}

		// Handle legend linkage
		if (isLinkEmpty(legendLink) == false) {
			ChartGraphAdditionalInfo info = null;
			ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
			impl.setLinkObject(legendLink);
			impl.setGraphType("Legend");
			info = impl;
			List<ChartDataUsedInfo> usedInfos = condition.getLegendDataUsedInfo();
			int xSize = 0;
			if (usedInfos != null)
				xSize = usedInfos.size();
			for (i = 0; i < xSize; i++) {
				ChartDataUsedInfoImpl usedInfo;
				int[] link = new int[3];
				link[0] = link[1] = link[2] = -1;
				usedInfo = (ChartDataUsedInfoImpl) usedInfos.get(i);
				LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(), info,
						(JetRptChartPlatform) obj, platform);
				if (contactInfo != null) {
					if (contactInfo.isLinkReport()) {
						link[0] = contactInfo.getLinkRptIdx();
						link[1] = -1;
						link[2] = contactInfo.getLinkRptComparerIdx()[0];
					} else {
						link[0] = -1;
						link[1] = -1;
						link[2] = contactInfo.getNoRptLinkinfoIdx();
					}
				}
				usedInfo.setChartLinkInfo(link);

			}
		}

		// handle graph linkage
		ChartDefinition def = new ChartDefinition();
		def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());

		List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
		List showValueInfo = null;

		for (i = 0; i < valueInfo.size(); i++) {
			JetRptChartShowValueFunc func = ((JetRptChartPlatform) obj)
					.getShowValueFunction(valueInfo.get(i));
			JetRptChartShValLinkFunction graphLink = null;
			if (func != null) {
				graphLink = func.getRptShowValueLinkFunctionInst();
			}
			if (isLinkEmpty(graphLink) == false) {
				// Show value infos are matched to definition entries by position, as
				// setConditionalInfo adds them.
				DSChartShowValueInfo info = (DSChartShowValueInfo) condition
						.getShowValueInfos().get(i);
				ChartGraphAdditionalInfo graphInfo = null;
				ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
				impl.setLinkObject(graphLink);
				impl.setGraphType("Graph");
				graphInfo = impl;
				List<List<ChartDataUsedInfo>> graphUsedInfo = info.getShowValueDataUsedInfo();
				int row = graphUsedInfo.size();
				// The column count comes from the first row, so every row is taken to be as wide.
				int col = graphUsedInfo.get(0).size();
				for (int k = 0; k < row; k++)
					for (int j = 0; j < col; j++) {
						ChartDataUsedInfoImpl usedInfo;
						int[] link = new int[3];
						link[0] = link[1] = link[2] = -1;
						usedInfo = ((ChartDataUsedInfoImpl) graphUsedInfo
								.get(k).get(j));
						LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(),
								graphInfo, (JetRptChartPlatform) obj, platform);
						if (contactInfo != null) {
							if (contactInfo.isLinkReport()) {
								link[0] = contactInfo.getLinkRptIdx();
								link[1] = -1;
								link[2] = contactInfo.getLinkRptComparerIdx()[0];
							} else {
								link[0] = -1;
								link[1] = -1;
								link[2] = contactInfo.getNoRptLinkinfoIdx();
							}
						}
						usedInfo.setChartLinkInfo(link);
					}
			}
		}
	}



	/**
	 * Passes the previous contact info to triggerLinkReport and keeps the returned one for the
	 * next call.
	 */
	private LinkContactInfo createLinkContactInfo(JRecord record,ChartGraphAdditionalInfo linkInfo,JetRptChartPlatform template, DSChartPlatform dsChart)
	{
	    lastLinkContactInfo = env.triggerLinkReport(dsChart,record, lastLinkContactInfo, linkInfo);
	    return lastLinkContactInfo;
	}
	
	/**
	 * Returns otherValueNames extended with every named record column that is not a value name,
	 * skipping duplicates, in column order: columns [CAT, SALES, QTY] with value names [SALES] and
	 * nothing given yield [CAT, QTY]. Returns null when rec or valueNames is null or the record
	 * has no more columns than value names, even if otherValueNames was given.
	 */
	private String[] collectOtherValueNames(JRecord rec, String[] valueNames, String[] otherValueNames)
	{
	    String[] newOtherValueNames = null;
	    if(valueNames != null && rec != null && rec.getRecordModel().getColDescs().length >  valueNames.length)
	    {
		int size = rec.getRecordModel().getColDescs().length;
		for(int n = 0; n < size; n ++)
		{
		    String name = rec.getRecordModel().getColDescs()[n].getColName();
		    if(name != null)
		    {
			int valueSize = valueNames.length;
			boolean isV = false;
			for(int k = 0; k < valueSize; k ++)
			{
			    if(valueNames[k].equals(name))
			    {
				isV = true;
				break;
			    }
			}
			if(!isV)
			{
			    if(otherValueNames == null || otherValueNames.length <= 0)
			    {
				otherValueNames = new String[1];
				otherValueNames[0] = name;
			    }
			    else
			    {
				boolean isIn = false;
				for(int k = 0; k < otherValueNames.length; k ++)
				{
				   if(otherValueNames[k].equals(name))
				   {
				       isIn = true;
				       break;
				   }
				}
				if(!isIn)
				{
				    String[] tempN = new String[otherValueNames.length + 1];
				    for(int m = 0; m < otherValueNames.length; m ++)
				    {
					tempN[m] = otherValueNames[m];
				    }
				    tempN[otherValueNames.length] = name;
				    otherValueNames = null;
				    // The array grows by one element for each added name.
				    otherValueNames = tempN.clone();
				}
			    }
			}
		    }
		}
		if(otherValueNames != null && otherValueNames.length > 0)
		{
		    newOtherValueNames = otherValueNames.clone();
		}
	    }
	    return newOtherValueNames;
	}
	
	/**
	 * Builds data labels for the first paper's X-axis range through ChartRangeCreator, using the
	 * runtime category and series names and both trees. Init errors are logged and layout
	 * continues; layout errors are logged and rethrown.
	 */
	private Vector<DSChartDataLabel> createDataLabels(Group root, Group secondEntityTree,JRObjectTemplate obj,DSChartPlatform platform)
			throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
	    Vector children = ((JetContainable)obj).getChildren();
	    int iSize = children.size();
	    JetRptChartRangeFunction xRange = null;
	    for (int i = 0; i < iSize; i++)
	    {
	        Object child = children.elementAt(i);
	        if (child instanceof JetRptChartPaper)
	        {
	            xRange = ((JetRptChartPaper) child).getRptAxisRangeFunctionInst(true, false);
	            break;
	        }
	    }
	    // The template must have a paper with an X-axis range function, which hasDataLabels checks
	    // before doLayout calls this.
	    JetRptChartDataLabel datalabel = xRange.getRptDataLabelInst();
	    ChartRangeCreator rangeCreator = new ChartRangeCreator(datalabel, platform, env);
	    rangeCreator.setRuntimeCategoryName(categoryFieldName);
	    rangeCreator.setRuntimeSeriesName(runtimeSeriesName);
	    rangeCreator.setDsChart(platform);
	    rangeCreator.setEntityTree(root);
	    rangeCreator.setSecondEntityTree(secondEntityTree);
	    if (rangeSums != null)
	    {
	        // rangeSums is re-keyed from value name to the display name at the same index, so sums
	        // for SALES displayed as Revenue move to Revenue; the shared map itself changes.
	        String[] displayN = platform.getDisplayValueNames();
	        if(otherFieldNames != null && displayN != null)
	        {
	            for(int i = 0; i < otherFieldNames.length; i ++)
	            {
	        	if (rangeSums.containsKey(otherFieldNames[i]))
	        	{
	        	    Hashtable<String,Double> sum = rangeSums.get(otherFieldNames[i]);
	        	    rangeSums.remove(otherFieldNames[i]);
	        	    rangeSums.put(displayN[i], sum);
	        	}
	            }
	        }
	        rangeCreator.setSumValueList(rangeSums);
	    }
	    try
	    {
	        rangeCreator.init(layoutManager);
	    }
	    catch (JRScheduleException e)
	    {
	        if (JRLog.isError(2))
	        {
	            JRLog.error(2, e);
	        }
	    }
	    catch (JRStopEngineException e)
	    {
	        if (JRLog.isError(2))
	        {
	            JRLog.error(2, e);
	        }
	    }
	    try
	    {
	        rangeCreator.doLayoutForRange();
	    }
	    catch (UserException e)
	    {
	        if (JRLog.isError(2))
	        {
	            JRLog.error(2, e);
	        }
	        throw e;
	    }
	    catch (JRScheduleException e)
	    {
	        if (JRLog.isError(2))
	        {
	            JRLog.error(2, e);
	        }
	        throw e;
	    }
	    catch (DSException e)
	    {
	        if (JRLog.isError(2))
	        {
	            JRLog.error(2, e);
	        }
	        throw e;
	    }
	    catch (JRStopEngineException e)
	    {
	        if (JRLog.isError(2))
	        {
	            JRLog.error(2, e);
	        }
	        throw e;
	    }
	    return rangeCreator.getDSChartDataLabels();
	}

	
	/**
	 * True only when the chart type supports category ranges and the first paper child has an
	 * enabled X-axis range function; later papers are not examined.
	 */
	private boolean isCategoryRangeUsed()
	{
	    boolean used = false;
	    ChartDefinition def = new ChartDefinition();
	    def.readFromString((String)template.getPropertyByName("ChartDefinition").getObject());
	    boolean supportU = def.canUsedCategoryRange();
	    if(!supportU)
	    {
		return supportU;
	    }
	    Vector children = ((JetContainable)template).getChildren();
	    int iSize = children.size();
	    JetRptChartRangeFunction xRange = null;
	    Linkable legendLink = null;
	    int i = 0;
	    for(i = 0 ; i < iSize; i ++)
	    {
		Object child = children.elementAt(i);
		if(child instanceof JetRptChartPaper )
		{
		    xRange = ((JetRptChartPaper)child).getRptAxisRangeFunctionInst(true, false);
		    if(xRange != null )
		    {
			if(xRange!= null && xRange.isEnabled())
			{
			    used = true;
			}
		    }
		    break;
		}
	    }
	    return used;
	}
	
	/**
	 * Same test as isCategoryRangeUsed, plus the range's data label must be enabled.
	 */
	private boolean hasDataLabels()
	{
	    boolean used = false;
	    ChartDefinition def = new ChartDefinition();
	    def.readFromString((String)template.getPropertyByName("ChartDefinition").getObject());
	    boolean supportU = def.canUsedCategoryRange();
	    if(!supportU)
	    {
		return supportU;
	    }
	    Vector children = ((JetContainable)template).getChildren();
	    int iSize = children.size();
	    JetRptChartRangeFunction xRange = null;
	    Linkable legendLink = null;
	    int i = 0;
	    for(i = 0 ; i < iSize; i ++)
	    {
		Object child = children.elementAt(i);
		if(child instanceof JetRptChartPaper )
		{
		    xRange = ((JetRptChartPaper)child).getRptAxisRangeFunctionInst(true, false);
		    if(xRange != null )
		    {
			JetRptChartDataLabel datalabel = xRange
					.getRptDataLabelInst();
			boolean show = datalabel.isEnabled();
			if(xRange!= null && xRange.isEnabled() && show)
			{
			    used = true;
			}
		    }
		    break;
		}
	    }
	    return used;
	}
	
	/**
	 * Returns the first range whose position list contains the index, or "" when none does;
	 * Hashtable iteration order is unspecified, so an index under several ranges gives no fixed
	 * result.
	 */
	private String findRangeNameByIndex(int index, Hashtable<String, Vector<Integer>> rangeSeriersIndex)
	{
	    Set<String> keys = rangeSeriersIndex.keySet();
	    Iterator it = keys.iterator();
	    float rangeStart = 0;
	    float rangeEnd = 0;
	    String name = "";
	    while(it.hasNext())
	    {
		String tempKey = (String)it.next();
		Vector<Integer> indexs = rangeSeriersIndex.get(tempKey);
		if(indexs.contains(index))
		{
		    name = tempKey;
		    break;
		}
	    }
	    return name;
	}
	
	/**
	 * Range info is created from the first paper when it has an X-axis range function, whether or
	 * not that function is enabled.
	 */
	void createRangeObject(DSChartPlatform platform,JRObjectTemplate obj)
	{
	    JetRptChartRangeFunction xRange = null;

	    Vector children = ((JetContainable) template).getChildren();
	    for (int i = 0; i < children.size(); i++)
	    {
	        Object child = children.get(i);
	        if (child instanceof JetRptChartPaper)
	        {
	            xRange = ((JetRptChartPaper) child).getRptAxisRangeFunctionInst(true, false);
	            
	            if (xRange != null)
	            {
	                DSChartRangeInfo info = new DSChartRangeInfo();
	                info.createRangeInfo((JetRptChartPaper) child, platform);
	                platform.setRangeInfo(info);
	            }
	            break;
	        }
	    }
	}
	
	/**
	 * Same test as hasDataLabels, plus a ValueLabelType other than 0.
	 */
	private boolean isCategoryRangeValueLabelShown()
	{
	    boolean show = false;
	    ChartDefinition def = new ChartDefinition();
	    def.readFromString((String)template.getPropertyByName("ChartDefinition").getObject());
	    boolean used = def.canUsedCategoryRange();
	    if(!used)
	    {
		return used;
	    }
	    Vector children = ((JetContainable)template).getChildren();
	    int iSize = children.size();
	    JetRptChartRangeFunction xRange = null;
	    Linkable legendLink = null;
	    int i = 0;
	    for(i = 0 ; i < iSize; i ++)
	    {
		Object child = children.elementAt(i);
		if(child instanceof JetRptChartPaper )
		{
		    xRange = ((JetRptChartPaper)child).getRptAxisRangeFunctionInst(true, false);
		    if(xRange != null )
		    {
			JetRptChartDataLabel datalabel = xRange
				.getRptDataLabelInst();
			boolean showlabel = datalabel.isEnabled();
			int valueType = (Integer) datalabel
				.getPropertyByName("ValueLabelType").getObject();
			if(xRange!= null && xRange.isEnabled() && showlabel && valueType != 0)
			{
			    show = true;
			}
		    }
		    break;
		}
	    }
	    return show;
	}
	
	/**
	 * Widens the standard boxed types directly; other Number types go through parseDouble of their
	 * text, so a BigDecimal 1.5 gives 1.5. Null gives 0.
	 */
	private double toDouble(Number n)
	{
	    if(n == null)
	    {
		return 0;
	    }
	    if(n instanceof Integer)
	    {
		return ((Integer)n).intValue();
	    } else
	    {
		if(n instanceof Byte)
		{
		    return ((Byte)n).byteValue();
		} else
		{
		    if(n instanceof Short)
		    {
			return ((Short)n).shortValue();
		    } else
		    {
			if(n instanceof Long)
			{
			    return ((Long)n).longValue();
			} else
			{
			    if(n instanceof Float)
			    {
				return (double)((Float)n).floatValue();
			    } else
			    {
				if(n instanceof Double)
				{
				    return ((Double)n).doubleValue();
				} else
				{
				    return Double.parseDouble(n.toString());
				}
			    }
			}
		    }
		}
	    }
	}
	
	/**
	 * Returns the X category label, Z series label, legend category label and legend series label
	 * properties in that order, stopping once both a paper and a legend were seen; missing ones
	 * stay null.
	 */
	private Propertiable[] getDisplayNameProperties()
	{
	    Propertiable[] displayName = new Propertiable[4];
	    Vector children = ((JetContainable) template).getChildren();
	    int iSize = children.size();
	    boolean pfinish = false;
	    boolean lfinish = false;
	    for (int i = 0; i < iSize; i++)
	    {
	        Object child = children.elementAt(i);
	        if (child instanceof JetRptChartPaper)
	        {
	            displayName[0] = ((JetRptChartPaper) child)
	                    .getPropertyByName("AxisXCategoryLabelText");
	            displayName[1] = ((JetRptChartPaper) child)
	                    .getPropertyByName("AxisZSeriesLabelText");
	            pfinish = true;
	        }
	        if (child instanceof JetRptChartLegend)
	        {
	            displayName[2] = ((JetRptChartLegend) child)
	                    .getPropertyByName("CategoryLabelText");
	            displayName[3] = ((JetRptChartLegend) child)
	                    .getPropertyByName("SeriesLabelText");
	            lfinish = true;
	        }
	        if (pfinish && lfinish)
	            break;
	    }
	
	    return displayName;
	}
	
	/**
	 * Looks up runtime display text for a name in the environment's dynamic display map by data
	 * source, business-level name and name; null when the map is missing or empty, which makes
	 * callers fall back to NLS.
	 */
	private String getDynamicDisplayText(DSChartPlatform platform, String BVName, String displayName)
	{
	    String dataSource = template.getDataSet().getDataSourceName();
	    String blName = template.getDataSet().getBlName();
	
	    Map<String, String> dynamicDisplayMap = env.getLayoutRunTimeInfo().getDynamicDisplayMap();
	    if (dynamicDisplayMap == null || dynamicDisplayMap.isEmpty())
	    {
	        return null;
	    }
	    return LabelTextProvider.getDisplayText(dynamicDisplayMap, dataSource, blName, BVName);
	}

	/**
	 * Adds the gauge result tree under the first coordinate paper result: the gauge graph, with
	 * pointer, target and frame graphs under it, each holding its pattern and label children. Bar
	 * gauges take the bar pattern lists, others the normal ones, and the type codes passed to
	 * createGraph and createGraphChild tag each node.
	 */
	private void createGaugeGraphs(DSChartPlatform platform, JRObjectTemplate obj) {
		JetRptChartPaper paper = null;
		// 先取出paper
		Vector platformChildren = ((JetContainable) template).getChildren();
		for (int i = 0; i < platformChildren.size(); i++) {
			JetContainable child = (JetContainable) platformChildren.elementAt(i);
			if (child instanceof JetRptChartPaper) {
				paper = (JetRptChartPaper) child;
				break;
			}
		}

		// find the ds paper
		DSChartCoordinatepaper dsPaper = null;
		Vector DSChildren = platform.getChildren();
		for (int i = 0; i < DSChildren.size(); i++) {
			JRObjectResult child = (JRObjectResult) DSChildren.elementAt(i);
			if (child instanceof DSChartCoordinatepaper) {
				dsPaper = (DSChartCoordinatepaper) child;
				break;
			}
		}

		JetRptChartGaugeTypeProperties gaugeP = null;
		Vector children = paper.getChildren();

		// 图形的类型
		ChartDefinition def = new ChartDefinition();
		def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());

		gaugeP = paper.getRptGaugeProeprtiesInst();

		// gauge graph (type 1)
		DSChartGraph dsGauge = createGraph(platform, gaugeP, makeData, 1);
		// The template must have a paper and the platform a coordinate paper result, since both
		// are dereferenced.
		dsPaper.add(dsGauge);

		// 为Gauge的子属性加入
		JetRptChartPointProperties pointP = gaugeP.getRptChartPointPropertiesInst();
		if (pointP != null) {
			DSChartGraph dsPointer = createGraph(platform, pointP, makeData, 16);
			dsGauge.add(dsPointer);

			// 第一步：加入PointerPattern,这里有可能是BAR,也有可能不是
			if (def.isGaugeBarChart()) {
				List<JetRptChartPointerPattern> pointers = pointP.getRptChartPointerPatternListForBarGauge();

				if (pointers != null) {
					int size = pointers.size();

					PointerProperties pointer = null;
					for (int j = 0; j < size; j++) {
						JetRptChartPointerPattern p = pointers.get(j);

						DSChartGraphChild dsP = createGraphChild(platform, p, makeData,
								20);
						dsPointer.add(dsP);
					}
				}
			} else {
				List<JetRptChartPointerPattern> pointers = pointP.getRptChartPointerPatternListForNormalGauge();

				if (pointers != null) {
					int size = pointers.size();

					PointerProperties pointer = null;
					for (int j = 0; j < size; j++) {
						JetRptChartPointerPattern p = pointers.get(j);

						DSChartGraphChild dsP = createGraphChild(platform, p, makeData,
								20);
						dsPointer.add(dsP);
					}
				}
			}

			// 第二步：加入PointerLabel
			JetRptChartGraphLabel pointLabel = pointP.getRptChartGraphLabelInst();
			if (pointLabel != null) {
				DSChartGraphChild dsPointLabel = null;
				dsPointLabel = createGraphChild(platform, pointLabel, makeData, 19);
				dsPointer.add(dsPointLabel);
			}
		}

		// 为Gauge的Target子属性加入
		JetRptChartTargetProperties targetP = gaugeP.getRptChartTargetPropertiesInst();
		if (targetP != null) {
			DSChartGraph dsTarget = createGraph(platform, targetP, makeData, 17);
			dsGauge.add(dsTarget);

			// 第一步：加入Target的pattern
			if (def.isGaugeBarChart()) {
				JetRptChartPointerPattern target = targetP.getRptChartPointerPatternForBarGauge();
				if (target != null) {
					DSChartGraphChild dsP = createGraphChild(platform, target, makeData,
							20);
					dsTarget.add(dsP);
				}
			} else {
				JetRptChartPointerPattern target = targetP.getRptChartPointerPatternForNormalGauge();
				if (target != null) {
					DSChartGraphChild dsP = createGraphChild(platform, target, makeData,
							20);
					dsTarget.add(dsP);
				}
			}

			// 第二步：加入Target Label
			JetRptChartGraphLabel targetLabel = gaugeP.getRptChartTargetPropertiesInst().getRptChartGraphLabelInst();
			if (targetLabel != null) {
				DSChartGraphChild dsTargetLabel = null;
				dsTargetLabel = createGraphChild(platform, targetLabel, makeData, 19);
				dsTarget.add(dsTargetLabel);
			}
		}

		// 为Gauge的Frame子属性加入
		JetRptChartFrameProperties frameP = gaugeP.getRptChartFramePropertiesInst();
		if (frameP != null) {
			DSChartGraph dsFrame = createGraph(platform, frameP, makeData, 18);
			dsGauge.add(dsFrame);

			// 第一步只需要加入FrameLabel
			JetRptChartGraphLabel frameLabel = gaugeP.getRptChartFramePropertiesInst().getRptChartGraphLabelInst();
			if (frameLabel != null) {
				DSChartGraphChild dsFrameLabel = null;
				dsFrameLabel = createGraphChild(platform, frameLabel, makeData, 19);
				dsFrame.add(dsFrameLabel);
			}
		}
	}

	/**
	 * Creates a graph result for the templatible with the given type code; its component-level
	 * values go to the platform only when data is made.
	 */
	private DSChartGraph createGraph(DSChartPlatform platform, JetRptTemplatible obj, boolean makedata, 
			int graphType) {

		DSChartGraph dsChartGraph = new DSChartGraph();
		dsChartGraph.setTemplate(obj);
		dsChartGraph.setTemplateIndex((short) obj.getTemplateIndex());
		dsChartGraph.setGraphType(graphType);
		if (makedata) {
			addTemplatibleLevelValues(platform, obj);
		}

		return dsChartGraph;
	}

	/**
	 * Creates a graph child result the same way as createGraph.
	 */
	private DSChartGraphChild createGraphChild(DSChartPlatform platform, JetRptTemplatible obj, boolean makedata,
			int graphType) {
		DSChartGraphChild dsChartGraphChild = new DSChartGraphChild();
		dsChartGraphChild.setTemplate(obj);
		dsChartGraphChild.setTemplateIndex((short) obj.getTemplateIndex());
		dsChartGraphChild.setGraphType(graphType);
		if (makedata) {
			addTemplatibleLevelValues(platform, obj);
		}
		return dsChartGraphChild;
	}

	/**
	 * Returns runtime column names for gauge minimum, maximum and target, or "" for each one not
	 * changed at runtime. Gauges with an axis read the paper's Y-axis min and max, others the
	 * gauge's own; business-view data uses the change-by business-level name. Each name is
	 * replaced by its runtime column name when runtimeColNameT has its upper-cased key.
	 */
	private String[] getGaugeChangeNames(ChartDefinition def) {
		String[] gaugeChangeName = new String[3];
		JetRptChartPaper paper = null;
		// 先取出paper
		Vector platformChildren = ((JetContainable) template).getChildren();
		for (int i = 0; i < platformChildren.size(); i++) {
			JetContainable child = (JetContainable) platformChildren.elementAt(i);
			if (child instanceof JetRptChartPaper) {
				paper = (JetRptChartPaper) child;
				break;
			}
		}

		JetRptChartGaugeTypeProperties gaugeP = null;

		gaugeP = paper.getRptGaugeProeprtiesInst();
		boolean isBV = template.isBVData.booleanValue();
		if (!def.isGaugeChartHaveAxis()) {
			Propertiable bProp = gaugeP.getPropertyByName("MinValue");
			if (!bProp.isSetRuntimeChgBy()) {
				gaugeChangeName[0] = "";
			} else {
				if (isBV) {
					gaugeChangeName[0] = bProp.getChangeByBL().toString();
				} else {
					gaugeChangeName[0] = bProp.getObject().toString();
				}
				String temp = gaugeChangeName[0];
				if (runtimeColNameT.containsKey(gaugeChangeName[0].toUpperCase())) {
					temp = (String) runtimeColNameT.get(gaugeChangeName[0].toUpperCase());
				}
				gaugeChangeName[0] = temp;
			}
			Propertiable maxProp = gaugeP.getPropertyByName("MaxValue");
			if (!maxProp.isSetRuntimeChgBy()) {
				gaugeChangeName[1] = "";
			} else {
				if (isBV) {
					gaugeChangeName[1] = maxProp.getChangeByBL().toString();
				} else {
					gaugeChangeName[1] = maxProp.getObject().toString();
				}
				String temp = gaugeChangeName[1];
				if (runtimeColNameT.containsKey(gaugeChangeName[1].toUpperCase())) {
					temp = (String) runtimeColNameT.get(gaugeChangeName[1].toUpperCase());
				}
				gaugeChangeName[1] = temp;
			}
		} else {
			// 第一个先是从Paper中Y的开始值
			Propertiable minP = paper.getPropertyByName("AxisYMinValue");
			if (!minP.isSetRuntimeChgBy()) {
				gaugeChangeName[0] = "";
			} else {

				if (isBV) {
					gaugeChangeName[0] = minP.getChangeByBL().toString();
				} else {
					gaugeChangeName[0] = minP.getObject().toString();
				}
				String temp = gaugeChangeName[0];
				if (runtimeColNameT.containsKey(gaugeChangeName[0].toUpperCase())) {
					temp = (String) runtimeColNameT.get(gaugeChangeName[0].toUpperCase());
				}
				gaugeChangeName[0] = temp;
			}
			Propertiable maxP = paper.getPropertyByName("AxisYMaxValue");
			if (!maxP.isSetRuntimeChgBy()) {
				gaugeChangeName[1] = "";
			} else {
				if (isBV) {
					gaugeChangeName[1] = maxP.getChangeByBL().toString();
				} else {
					gaugeChangeName[1] = maxP.getObject().toString();
				}
				String temp = gaugeChangeName[1];
				if (runtimeColNameT.containsKey(gaugeChangeName[1].toUpperCase())) {
					temp = (String) runtimeColNameT.get(gaugeChangeName[1].toUpperCase());
				}

				gaugeChangeName[1] = temp;

			}
		}

		JetRptChartTargetProperties targetP = gaugeP.getRptChartTargetPropertiesInst();
		Propertiable bProp = targetP.getPropertyByName("CustomValue");
		if (!bProp.isSetRuntimeChgBy()) {
			gaugeChangeName[2] = "";
		} else {
			if (isBV) {
				gaugeChangeName[2] = bProp.getChangeByBL().toString();
			} else {
				gaugeChangeName[2] = bProp.getObject().toString();
			}
			String temp = gaugeChangeName[2];
			if (runtimeColNameT.containsKey(gaugeChangeName[2].toUpperCase())) {
				temp = (String) runtimeColNameT.get(gaugeChangeName[2].toUpperCase());
			}
			gaugeChangeName[2] = temp;
		}

		return gaugeChangeName;
	}
}
