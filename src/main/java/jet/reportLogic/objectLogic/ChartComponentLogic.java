package jet.reportLogic.objectLogic;

import chart.ChartDefinition;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IDataContainer;
import jet.ireport.chart.IChartUnit;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * <code>ChartComponentLogic</code> provides chart related methods.
 *
 */
public interface ChartComponentLogic extends DataContainerLogic
{
	/**
	 * <code>CHART_CATEGORY</code> The same category in all the serie will sum up.
	 */
	static final public int CHART_CATEGORY=0;
	
	/**
	 * <code>CHART_SERIES</code> The same series name will sum up.
	 */
	static final public int CHART_SERIES=1;

	/**
	 * <code>CHART_SHOWVALUE</code> Shows values all the entries.
	 */
	static final public int CHART_SHOWVALUE=2;
	
	/**
	 * Whether the chart can go to detail.
	 * @param chart
	 * @return
	 */
	public boolean canGoToDetail( JetRptChartPlatform chart);
	
	/**
	 * (un)associate component <code>chart</code> with component <code>comp</code> 
	 * @param chart
	 * @param comp associated component
	 */
	public void setSameLevel( JetRptChartPlatform chart, JetObject comp);
	
	/**
	 * <code>resetGoToDetail</code> Work for the situation that data set is changed of <code>comp</code> is changed.
	 * @param chart
	 */
	public void resetGoToDetail( JetRptChartPlatform chart);
	
	/**
	 * 
	 * @param uu
	 * @param chart
	 * @param dc
	 * @param shown
	 * @return
	 */
	public boolean isBoundable( JetUUniverse uu, JetRptChartPlatform chart, IDataContainer dc, boolean shown);
	
	/**
	 * Does it has high efficiency get data with complete universe from IReport?
	 */
	public boolean isBoundable( JetUUniverse uu, JetObject thisObj, ChartDefinition cnew, GroupInfo categoryInfo, GroupInfo serieInfo, boolean inheritDataSet,
							   JetRptDataSet rds, IExpression tFilterExpresion,
							   Vector factCols, Vector dimensionCols, Vector virtualFacts,
							   IDataContainer dc, boolean shown);
	
	/**
	 * Gets all the names of resources used by both the chart and the associated one for Resource List Filter.
	 * @param uuniverse
	 * @param dataSet
	 * @param names
	 * @return
	 */
	public List<String> getResourceNamesForRLFilter( JetUUniverse uuniverse, DataSet dataSet, List<String> names);
	
	/**
	 * Creates a chart using the platform factory associated with <code>cnew</code>.
	 * @param cnew to be covered to <code>JetRptChartPlatform</code>.
	 */
	public JetRptChartPlatform createChartPlatform( CreateChartObjectInfo cnew);

	/**
	 * 
	 * Gets the Transferrable information for chart definition
	 * @param chart
	 * @return
	 */
	public TransferChartDefinitionInfo getTransferChartDefinitionInfo( JetRptChartPlatform chart);
	
	/**
	 * 
	 * Gets the Transferrable informatio for Chart
	 * @param uuniverse
	 * @param chartUnit
	 * @return
	 */
	public TransferChartObjectInfo getTransferChartObjectInfo( JetUUniverse uuniverse, IChartUnit chartUnit, boolean preview);
	
	/**
	 * Initialize Chart and change its look.
	 * @param chart
	 * @param cnew
	 * @param properties
	 * @param paperProperties
	 * @param legendProperties
	 * @param labelPropertiesV
	 */
	public void formatChartPlatform(JetRptChartPlatform chart,
			TransferChartDefinitionInfo cnew, ChartPlatformProperties properties,
			ChartCoordinatePaperProperties paperProperties,
			ChartLegendProperties legendProperties,
			Vector<ChartLabelProperties> labelPropertiesV);

	/**
	 * Change chart definition after properties are changed
	 * @param paper
	 * @param definition
	 * @param cpp
	 */
	public void setChartPaperProperties(JetRptChartPaper paper,
										ChartDefinition definition, ChartCoordinatePaperProperties cpp);

	/**
	 * Change chart definition after properties are changed
	 * @param legend
	 * @param properties
	 */
	public void setChartLegendProperties(JetRptChartLegend legend, ChartLegendProperties properties);

	/**
	 * Change chart definition after properties are changed
	 * @param label
	 * @param properties
	 */
	public void setChartLabelProperties(JetRptChartLabel label, ChartLabelProperties properties);

	/**
	 * Gets paper properties.
	 * @param paper
	 * @param uuiverse
	 * @return
	 */
	public ChartCoordinatePaperProperties getChartPaperProperties(JetRptChartPaper paper, JetUUniverse uuiverse);

	/**
	 * Gets legend properties.
	 * @param legend
	 * @return
	 */
	public ChartLegendProperties getChartLegendProperties(JetRptChartLegend legend);

	/**
	 * Gets label properties.
	 * @param label
	 * @return
	 */
	public ChartLabelProperties getChartLabelProperties(JetRptChartLabel label);
	
	/**
	 * Gets node properties from JetRptChartOrgNode.
	 * @param node
	 * @param uuiverse
	 * @return
	 */
	public ChartOrgNodeInfo getChartOrgNodeInfo(JetRptChartOrgNode node, JetUUniverse uuiverse);
	
	/**
	 * Set Chart OrgNode 's properties to node.
	 * @param node
	 * @param info
	 */
	public void setChartOrgNodeInfo(JetRptChartOrgNode node, ChartOrgNodeInfo info);
	
	/**
	 * Gets node properties from JetRptChartGroupRect.
	 * @param rect
	 * @param uuiverse
	 * @return
	 */
	public ChartGroupRectInfo getChartGroupRectangleInfo(JetRptChartGroupRect rect, JetUUniverse uuiverse);
	
	/**
	 * Same as the overload without the flag, but lets the caller choose the preview or design-time
	 * view of the group rectangle.
	 */
	public ChartGroupRectInfo getChartGroupRectangleInfo( JetRptChartGroupRect rect, boolean preview, JetUUniverse uuiverse );
	/**
	 * Set Chart GroupRect 's properties
	 * @param node
	 * @param chartG
	 */
	public void setChartGroupRectangleInfo( boolean preview, JetRptChartGroupRect node, ChartGroupRectInfo chartG);
	
	/**
	 * returns whether gradual color legend or not..
	 * 
	 * @return whether it is gradual color legend or not..
	 */
	public boolean isGradualColorLegendNow( JetRptChartPlatform chart );
}
