package jet.export.excel.chart;

import jet.export.excel.ExcelChartInfo;

/**
 * A chart whose series are to be bound to the cells of the fields of its data container.
 */
public interface BindChartInfo extends ExcelChartInfo {
	ChartDataInfo getChartData();

	/**
	 * Replaces the data the chart's series are bound from.
	 */
	void setChartData(ChartDataInfo data);
}
