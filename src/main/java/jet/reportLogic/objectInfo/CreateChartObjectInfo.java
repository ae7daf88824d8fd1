package jet.reportLogic.objectInfo;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;

/**
 * What a new chart is created from: the chart object info plus the extra properties of the
 * platform, paper and legend (unit strings by name), extra titles by position, and the infos of
 * an org chart node, a heat map group rectangle and back-to-back directions.
 */
public class CreateChartObjectInfo extends TransferChartObjectInfo {

	/**
	 * Created here and never replaced, because there are no setters. Callers fill these through
	 * the getters.
	 */
	private Hashtable<String, String> additionalPlatformProperty = new Hashtable<String, String>();
	private Hashtable<String, String> additionalPaperProperty = new Hashtable<String, String>();
	private Hashtable<String, String> additionalLegendProperty = new Hashtable<String, String>();
	/**
	 * Extra title texts keyed by position.
	 */
	private Hashtable<Integer, String> additionalChartTitles = new Hashtable<Integer, String>();
	/**
	 * These three stay null unless set, so a chart of another kind leaves them null.
	 */
	private ChartOrgNodeInfo orgChartNodeInfo;
	private ChartGroupRectInfo heatMapGroupRectangleInfo;
	private ChartBTBDirectionInfo backToBackDirectionInfo;

	public CreateChartObjectInfo(TransferChartDefinitionInfo definition, IExpression filter) {
		// Starts from no chart object, and the definition is set right after the super
		// constructor.
		super(null, false, filter);
		setTransferChartDefintionInfo(definition);
	}

	public Hashtable<String, String> getAdditionalPlatformProperty() {
		return additionalPlatformProperty;
	}

	public Hashtable<String, String> getAdditionalPaperProperty() {
		return additionalPaperProperty;
	}

	public Hashtable<String, String> getAdditionalLegendProperty() {
		return additionalLegendProperty;
	}

	public Hashtable<Integer, String> getAdditionalChartTitles() {
		return additionalChartTitles;
	}

	public ChartOrgNodeInfo getOrgChartNodeInfo() {
		return orgChartNodeInfo;
	}

	public void setOrgChartNodeInfo(ChartOrgNodeInfo info) {
		orgChartNodeInfo = info;
	}

	public ChartGroupRectInfo getHeatMapGroupRectangleInfo() {
		return heatMapGroupRectangleInfo;
	}

	public void setHeatMapGroupRectangleInfo(ChartGroupRectInfo info) {
		heatMapGroupRectangleInfo = info;
	}

	public ChartBTBDirectionInfo getBackToBackDirectionInfo() {
		return backToBackDirectionInfo;
	}

	public void setBackToBackDirectionInfo(ChartBTBDirectionInfo info) {
		backToBackDirectionInfo = info;
	}
}
