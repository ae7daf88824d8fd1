package jet.export.excel.api.chart;

/**
 * One chart type of a chart and its series: series of one value (bar, line, pie), of two values
 * (x and y) or of three (x, y and size).
 */
public abstract class TypeInfo {
	public abstract int getSeriesNum();

	/**
	 * The tests go by subclass, so a new subclass answers false to all three.
	 */
	public boolean is1VSeriesChartType() {
		return this instanceof Series1VType;
	}

	public boolean is2VSeriesChartType() {
		return this instanceof Series2VType;
	}

	public boolean is3VSeriesChartType() {
		return this instanceof Series3VType;
	}
}
