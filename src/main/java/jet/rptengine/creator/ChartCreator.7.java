package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.data.ChartGraphAdditionalInfo;
import chart.properties.gaugeProperties.PointerProperties;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartDataLabel;
import jet.datastream.DSChartGraph;
import jet.datastream.DSChartGraphChild;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartRangeInfo;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptTemplatible;
import jet.report.chart.JetRptChartDataLabel;
import jet.report.chart.JetRptChartFrameProperties;
import jet.report.chart.JetRptChartGaugeTypeProperties;
import jet.report.chart.JetRptChartGraphLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartPointProperties;
import jet.report.chart.JetRptChartPointerPattern;
import jet.report.chart.JetRptChartRangeFunction;
import jet.report.chart.JetRptChartTargetProperties;
import jet.report.link.Linkable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.LabelTextProvider;
import jet.util.Propertiable;

public class ChartCreator extends ContainerCreator {
	
	
	JetRptChartPlatform template;
	
	private boolean makeData = true;
	
	Hashtable runtimeColNameT = new Hashtable();
	
	private LinkContactInfo lastLinkContactInfo = null;

	private String categoryFieldName = "";

	private String runtimeSeriesName = "";

	private Hashtable<String, Hashtable<String, Double>> rangeSums = null;

	private String[] otherFieldNames = null;



	private LinkContactInfo createLinkContactInfo(JRecord record,ChartGraphAdditionalInfo linkInfo,JetRptChartPlatform template, DSChartPlatform dsChart)
	{
	    lastLinkContactInfo = env.triggerLinkReport(dsChart,record, lastLinkContactInfo, linkInfo);
	    return lastLinkContactInfo;
	}
	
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
				    otherValueNames = (String[])tempN.clone();
				}
			    }
			}
		    }
		}
		if(otherValueNames != null && otherValueNames.length > 0)
		{
		    newOtherValueNames = (String[])otherValueNames.clone();
		}
	    }
	    return newOtherValueNames;
	}
	
	private Vector<DSChartDataLabel> createDataLabels(Group root, Group secondEntityTree,JRObjectTemplate obj,DSChartPlatform platform)
	{
	    Vector<DSChartDataLabel> dsChartDataLabels = null;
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
	    JetRptChartDataLabel datalabel = xRange.getRptDataLabelInst();
	    ChartRangeCreator rangeCreator = new ChartRangeCreator(datalabel, platform, env);
	    rangeCreator.setRuntimeCategoryName(categoryFieldName);
	    rangeCreator.setRuntimeSeriesName(runtimeSeriesName);
	    rangeCreator.setDsChart(platform);
	    rangeCreator.setEntityTree(root);
	    rangeCreator.setSecondEntityTree(secondEntityTree);
	    if (rangeSums != null)
	    {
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
	    }
	    catch (JRScheduleException e)
	    {
	        if (JRLog.isError(2))
	        {
	            JRLog.error(2, e);
	        }
	    }
	    catch (DSException e)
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
	    dsChartDataLabels = rangeCreator.getDSChartDataLabels();
	    return dsChartDataLabels;
	}

	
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
	
	private String getDynamicDisplayText(DSChartPlatform platform, String BVName, String displayName)
	{
	    String dataSource = template.getDataSet().getDataSourceName();
	    String blName = template.getDataSet().getBlName();
	
	    Map<String, String> dynamicDisplayMap = env.getLayoutRunTimeInfo().getDynamicDisplayMap();
	    if (dynamicDisplayMap == null || dynamicDisplayMap.isEmpty())
	    {
	        return null;
	    }
	    String mapV = LabelTextProvider.getDisplayText(dynamicDisplayMap, dataSource, blName, BVName);
	    return mapV;
	}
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

	private DSChartGraph createGraph(DSChartPlatform platform, JetRptTemplatible obj, boolean makedata, 
			int graphType) {

		DSChartGraph dsChartGraph = new DSChartGraph();
		dsChartGraph.setTemplate(obj);
		dsChartGraph.setTemplateIndex((short) obj.getTemplateIndex());
		dsChartGraph.setGraphType(graphType);
		if (makedata) {
			applyLinkInfo(platform, obj);
		}

		return dsChartGraph;
	}

	private DSChartGraphChild createGraphChild(DSChartPlatform platform, JetRptTemplatible obj, boolean makedata,
			int graphType) {
		DSChartGraphChild dsChartGraphChild = new DSChartGraphChild();
		dsChartGraphChild.setTemplate(obj);
		dsChartGraphChild.setTemplateIndex((short) obj.getTemplateIndex());
		dsChartGraphChild.setGraphType(graphType);
		if (makedata) {
			applyLinkInfo(platform, obj);
		}
		return dsChartGraphChild;
	}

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
