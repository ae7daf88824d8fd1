/*
 * Holds a chart definition, fixed at construction, together with the group infos used as the
 * chart's category, series and motion groups. Each group starts null and is set on its own, so any
 * of them may still be null when read.
 */
package jet.reportLogic.objectInfo;

import chart.ChartDefinition;

/**
 * A chart definition with the category, series and motion groups of the chart.
 */
public class TransferChartDefinitionInfo {

	/**
	 * Final, so a holder always keeps the definition it was built with; only the three group infos
	 * can be replaced later.
	 */
	private final ChartDefinition definition;
	private GroupInfo categoryGroupInfo;
	private GroupInfo seriesGroupInfo;
	private GroupInfo motionGroupInfo;

	public TransferChartDefinitionInfo(ChartDefinition definition) {
		this.definition = definition;
	}

	public ChartDefinition getDefinition() {
		return definition;
	}

	/**
	 * Returns the value last passed to setCategoryGroupInfo, or null if it was never called.
	 */
	public GroupInfo getCateogryGroupInfo() {
		return categoryGroupInfo;
	}

	public void setCategoryGroupInfo(GroupInfo info) {
		categoryGroupInfo = info;
	}

	public GroupInfo getSeriesGroupInfo() {
		return seriesGroupInfo;
	}

	public void setSeriesGroupInfo(GroupInfo info) {
		seriesGroupInfo = info;
	}

	public GroupInfo getMotionGroupInfo() {
		return motionGroupInfo;
	}

	public void setMotionGroupInfo(GroupInfo info) {
		motionGroupInfo = info;
	}
}
