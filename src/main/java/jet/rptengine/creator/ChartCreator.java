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
import jet.datastream.DSChartCoordinatePaperChild;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartDataLabel;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPlatformChild;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.exportInfo.ChartExportInfoImpl;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptParamLink;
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

public class ChartCreator extends ContainerCreator
{

	JetRptChartPlatform template;
	LayoutManager parentLM;
	JRecord curRecord;
	boolean bufferForSelf = false;
	private boolean makeData = true;
	private JRecord calcRecord;
	Group root = null;
	JavaFormula chartFormula = null;
	private boolean denyByCLS = false;
	int categorySqlType = 0;
	int seriesSqlType = 0;
	int categoryPrecision = 0;
	int seriesPrecision = 0;
	int categoryScale = 0;
	int seriesScale = 0;
	int[][] showValueDbValueType;
	boolean axisXUseConstant = false;
	int roundingMode = 6;

	Hashtable runtimeColNameT = new Hashtable();
	
	HashSet<String> chartDenyList = new HashSet<String>();
	int[][] otherfieldType;
	private LinkContactInfo lastLinkContactInfo = null;
	String[] otherQualifyName = null;
	private String categoryFieldName = "";
	private String runtimeSeriesName = "";
	private int[] categoryRangeSqlType;
	private boolean useRangeName = false;
	private Hashtable<String, Hashtable<String, Double>> rangeSums = null;
	private String[] otherFieldNames = null;
	
	private ExecuteEnv outerEnv = null;
	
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

	@Override
	public void init(LayoutManager manager) throws JRScheduleException,
			JRStopEngineException
	{
		setPossibleMaxHeight(env.getCurPage().getAvailableHeight());
		curRecord = manager.getCurrentRecord();
		parentLM = manager;
		// The chart owns its own buffer only when it can run both a group query and a query for
		// itself. Only then does finish() release the group, and only then is the display rounding
		// mode taken from the fetched data.
		bufferForSelf = env.canGetGroupQuery(template)
				&& env.canGetQueryForSelf(template);
		JRecord synRecord = null;
		if (bufferForSelf)
		{
			if(env.isDenyByCLS(template, template))
			{
				denyByCLS = true;
			}
			else
			{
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
						// The first parameter link wraps curRecord in a SynRecord. Any later
						// parameter links reuse that same wrapper instead of wrapping it again.
						if ((synRecord == null)
								&& (jetRptSubLink instanceof JetRptParamLink))
						{
							synRecord = new SynRecord(env, curRecord);
							curRecord = synRecord;
						}
					}
				}

				root = fetchGroupTree(jSubLinkContainer);

				env.addGroupTree(root);
			}

		}
		else
		{
			roundingMode = env.getCurRoundingMode();
			
			// A chart placed in a section, section object or table cell shares the enclosing
			// current group and does not build its own data. Otherwise it uses the parent layout
			// manager's tree.
			if(isSectionContainer( (JRObjectTemplate) template.getParent() ))
			{
				root = outerEnv.getCurrentGroup();
				makeData = false;
			}
			else
			{
				root = parentLM.getGroupTree();
			}
		}
		// Make the mapping relation.
		env.registerIterateInfo(template, isIterateLastTime());
		env.setCurrentDataContainer(template);
		HashMap valueMap = env.getCurrentRuntimeColMap(template)
				.getRuntimeColumnNames(template, (short) 1);
		Set<String> keys = valueMap.keySet();
		// Entries are copied into the existing table rather than replacing it, so the table that
		// doLayout hands to the platform keeps any names already present.
		Iterator it = keys.iterator();
		while (it.hasNext())
		{
			String tempKey = (String) it.next();
			runtimeColNameT.put(tempKey, valueMap.get(tempKey));
		}

		chartDenyList = env.getDenyListByQualify();
		
		useRangeName = isCategoryRangeValueLabelShown();
		// The sums table exists only when range value labels are shown. Elsewhere it stays null.
		if ( useRangeName )
		{
			rangeSums = new Hashtable<String, Hashtable<String,Double>>();
		}
		
	}

	@Override
	public void finish()
	{
		stateCode = 0;
		if (bufferForSelf)
		{
			env.notifyFreeGroupFromCreator(this, template);
		}
		return;
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrep)
			throws JRScheduleException, DSException, JRStopEngineException
	{
		
		JRLog.indent("new DSChartPlatform");
		Long startTime = System.currentTimeMillis();
		/* prepare data */
		if (denyByCLS)
		{
			finish();
			return null;
		}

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

		int height = template.iNHeight;
		if (!(template.getParent() instanceof JetRptSection) 
			&& !(template.getParent() instanceof JetRptKPIComponent))
		{
            // A chart taller than the space left in its container but short enough to fit on a
            // fresh page is deferred: state 3 with a null result, so layout is retried rather than
            // the chart being clipped. Charts placed directly in a section or KPI component skip
            // this check.
            if(height > layoutManager.spaceManager.getContainerHeight() && height < getPossibleMaxHeight())
            {
                stateCode = 3;
                return null;
            }
		}

		/* do layout */
		DSChartPlatform platform = new DSChartPlatform();
		platform.setTemplate(template);
		platform.setTemplateIndex((short) template.getTemplateIndex());
		platform.setCategoryAndSeriesDisplayName(template.getCategoryAndSeriesDisplayName(env.getScope(template)));
		platform.setRunTimeColumnTab(runtimeColNameT);
		platform.initDataLoader();
		registerCatalogNames(platform);
		RunTimeTools.checkCategoryAndSeries(env.getParameters(), platform);
		platform.setRoundingMode(roundingMode);
		Vector children = ((JetContainable) template).getChildren();
		int iSize = children.size();

		// here judge the onDemand
		if(isSectionContainer( (JRObjectTemplate) template.getParent() ) && env.isDhtmlOnDemand() )
		{
			platform = enableOnDemand(platform);
		}
		// In pipe mode a chart that reuses the enclosing group's data does not compute values
		// here. It is marked dirty and its group is registered, so it can be filled in later.
		if (env.isPipe() && !makeData)
		{
			platform.setDirty(true);
			env.addDirtyInfo(env.getCurrentGroup().getGroupByName());
		}
		
		for (int i = 0; i < iSize; i++)
		{
			Object child = children.elementAt(i);
			if (child instanceof JetRptChartPaper)
			{
				// If there are several paper children, the last one decides the flag.
				axisXUseConstant = ((Boolean) ((JetRptChartPaper) child)
						.getPropertyByName("AxisXScaleUseConstant").getObject())
						.booleanValue();
			}
		}
		if (makeData)
		{
			boolean canRefresh = true;
			platform.getDataLoader().init();
			fillChartData(platform);
			ChartDefinition def = template.getChartDefinition();
			if (root != null && root.getDbBuffer() != null)
			{
				curRecord = root.getDbBuffer().createRecord();
			}

			// ORG charts take the first record of the tree unconditionally. Other charts take the
			// first available record, and if none is found, the refresh below is skipped so the
			// record keeps whatever it held.
			if (root != null && !def.isORGChart())
			{
				canRefresh = root.peekFirstAvailRecord(curRecord);
			}

			else if (root != null && def.isORGChart())
			{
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
			chartFormula = env.getJavaFormula(template);

			initFormulas();
			
			// From here on curRecord is the record that initFormulas left in calcRecord.
			// Chart-level, object-level and TOC values are read from it, not from the buffer
			// record refreshed above.
			curRecord = calcRecord;	
			addChartLevelValues((JRVisiableResult) platform,
					(JRObjectTemplate) template);
		}
		else
		{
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
		if(index != null)
		{
			Enumeration keys = index.keys();
			while(keys.hasMoreElements())
			{
				//add the chart counts of all names together
				allIndex=allIndex+index.get(keys.nextElement()).intValue()+1;
			}
		}
		if(index != null)
		{
			//if this chart is one of the past charts
			if(index.containsKey(chartName))
			{
				// Stores the next per-name index. The first chart of a name stores 0, and the
				// second stores 1.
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
		platform.setChartID(key);
		
		// add Values of template Levels
		addTemplatibleLevelValues(platform, template);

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

		RunTimeTools.CheckQualifyValueNames(template.getChartDefinition(),
				platform, env);
		translateNlsNames(platform);
		if (makeData)
		{
			ChartDefinition def = template.getChartDefinition();
			if (!def.isORGChart() && !def.isHeatMapChart() && !def.isMotionChart() && !def.getIsRealTimeChart())
			{
				boolean used = false;
				used = hasAnyLink(platform, template);
				// Record-level link data is built only for chart kinds that are drawn from
				// ordinary category/series data, and only when some link is defined.
				if (used)
				{
					platform.creatDataRecords();
					applyLinkInfo(platform, template);
				}
			}
		}

		if(hasDataLabels())
		{
			Vector<DSChartDataLabel> dsDataLabel = null;
			// Data labels dereference root without a null check, so hasDataLabels must be false
			// whenever root is null. This applies to ORG and heat-map charts, which can reach this
			// point without a tree.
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
				// dsPaper is the last coordinate paper among the platform children. It must exist
				// whenever labels are produced.
				dsPaper.add(dsDataLabel.get(i));
			}
		}
		
		if(isCategoryRangeUsed())
		{
			platform.setUseCategoryRange(true);
		}
		
		createRangeObject(platform, template);
		
		if(template.getDefinition().isGaugeChart())
		{
			createGaugeGraphs(platform,template);
		}
		
		// finish() runs before the TOC calls. Those calls still read curRecord, so finish() must
		// not clear it.
		finish();
		JRLog.deIndent("return DSChartPlatform");
		env.createTOCNode(parentLM, layoutManager, template);
		// add TOC Node Info
		env.setTOCNodeInfo(layoutManager, platform, curRecord);
		Long endTime = System.currentTimeMillis();
		if(JRLog.isTrace(6))
		{

			JRLog.trace(6, 6300001,
					new Object[]
					{ getTemplate(), (endTime-startTime) });
		}
		return platform;
	}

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
	
	private void addChildByType(DSChartPlatform platform, JRObjectTemplate obj, boolean makedata,JRObjectResult parent)
	{
		int type = obj.getObjectType();
		
		switch( type ) 
		{
		case 79:
			Vector<DSChartHeatMapGroupRect> dsHeatMaps = createHeatMapRects(root, template, platform);
			int heatMapsize = dsHeatMaps.size();
			for (int i = 0; i < heatMapsize; i++)
			{
				((DSChartCoordinatepaper)parent).add(dsHeatMaps.get(i));
			}
			break;
		case 77:
			Vector<JRVisiableResult> dsORGNodes = createORGNodes(root, obj, platform);
			int size = dsORGNodes.size();
			for (int i = 0; i < size; i++)
			{
				((DSChartCoordinatepaper)parent).add(dsORGNodes.get(i));
			}
			break;
		case 72:
			DSChartCoordinatepaper dsPaper = new DSChartCoordinatepaper();
			dsPaper.setTemplate(obj);
			dsPaper.setTemplateIndex((short) obj.getTemplateIndex());
			Vector paperChildren = ((JetContainable) obj).getChildren();
			if(makedata)
			{
				addObjectLevelValues((JRVisiableResult) platform, obj);
			}
			platform.add(dsPaper);
			for (int j = 0; j < paperChildren.size(); j++)
			{
				// A group rect under the paper produces heat-map rects built from the chart-level
				// root, not from this paper. This check comes before the generic JRObjectTemplate
				// branch, so a group rect never reaches it.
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
					// Nested paper templates recurse with dsPaper as the parent, so codes 76, 78
					// and 81 attach to the nearest paper.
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
		case 76:
		case 78:
		case 81:
			// these objects belong to the coordinate paper
			DSChartCoordinatePaperChild dsPaperC = new DSChartCoordinatePaperChild();
			dsPaperC.setTemplate(obj);
			dsPaperC.setTemplateIndex((short) obj.getTemplateIndex());
			if(makedata)
			{
				addObjectLevelValues((JRVisiableResult) platform, obj);
			}
			((DSChartCoordinatepaper)parent).add(dsPaperC);
			break;
		default:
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

	private DSChartPlatform enableOnDemand(DSChartPlatform platform)
	{
		JParallelDbBuffer parallelBuffer = null;
		ArrayList formulaNames = null;
		// Without a root or a parallel buffer, the chart is treated as non-parallel and on-demand
		// is enabled.
		if (root != null)
			parallelBuffer = root.getParaDbBuffer();
		boolean bParallel = false;

		if (parallelBuffer != null)
			bParallel = parallelBuffer.getRecordModel().isParallel();
		if (!bParallel)
		{
			// Enabling on-demand also forces makeData on, so the data is computed now even for a
			// chart that shares its section's group.
			platform.setOnDemandAndInherit(true);
			makeData = true;
		}
		return platform;
	}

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
			// Names that match report parameters are skipped. All other values come from
			// curRecord, so curRecord must already be set.
			dsObj.addCompLevelValue(formulaName, curRecord.getCell(formulaName));
		}

	}

	private void addTemplatibleLevelValues(JRVisiableResult dsObj, JetRptTemplatible jet1)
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
	
	private void addChartLevelValues(JRVisiableResult dsObj, JRObjectTemplate jet1)
	{
		String formulaName;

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
		// Names that also need the parent are read from the parent layout manager's current
		// record, not from the chart's own record.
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

	private boolean isSectionContainer( JetObject parent)
	{
		if ((parent instanceof JetRptSectionObject)
				|| (parent instanceof JetRptTableCell)
				|| parent instanceof JetRptSection)
			return true;
		else
			return false;
	}

	private Group fetchGroupTree(JSubLinkContainer subLinkContainer)
			throws JRScheduleException, JRStopEngineException
	{
		Group groupTree = null;
		// The final flag is true only when there are no sub-links, which is the case with no
		// parameter or sub links.
		IDataResultInfo info = env.fetch(template,false,
				subLinkContainer, false, subLinkContainer == null);
		
		// If the fetched data carries resource info, its display rounding mode overrides the
		// default of 6.
		if(info.getDCResourceInfo() != null)
		{
			this.roundingMode = info.getDCResourceInfo().getDisplayRoundingMode();
		}
		
		groupTree = info.getGroupTree();

		return groupTree;
	}

}
