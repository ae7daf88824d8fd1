package jet.export.excel.chart;

import java.util.List;

import jet.datastream.DSDBField;

/**
 * The cells of a chart of summaries: its values are summary fields, whose categories and series
 * are the values of the groups they are in; no category cells are kept.
 */
public class SumChartInfo extends ChartFieldInfo {

	public boolean isDetail() {
		return false;
	}

	/** A chart of summaries takes its categories from the groups of its value cells. */
	protected void addToCat(DSDBField field, String sheetName, int row, int col) {
		// Left empty so no category cell is ever kept, and getCat gives null.
		return;
	}

	public List getCat() {
		return null;
	}

	public ChartFieldInfo copy() {
		// A new SumChartInfo, so the copy stays a chart of summaries.
		ChartFieldInfo ret = new SumChartInfo();
		setParameter(ret);
		return ret;
	}
}
