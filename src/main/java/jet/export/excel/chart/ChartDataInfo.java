package jet.export.excel.chart;

import java.util.List;

/**
 * The data a report chart shows: categories, series names, the values of its chart types, and the
 * formats its group values are written in.
 */
public interface ChartDataInfo {
	boolean isSwap();

	List getCategory();

	List getSeriesName();

	List getSeriesValue();

	/**
	 * Format of the category group values; the next two are the same for series and values.
	 */
	String getCatEncode();

	String getSerEncode();

	String getSerValueEncode();
}
