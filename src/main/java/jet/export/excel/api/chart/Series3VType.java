package jet.export.excel.api.chart;

import java.util.Vector;

/**
 * A chart type whose series have 3 value(s) per point.
 */
public class Series3VType extends TypeInfo {
	private Vector series = new Vector();

	/**
	 * The order of adding is the series order getSeries gives back.
	 */
	void add(Series3VInfo s) {
		series.addElement(s);
	}

	public int getSeriesNum() {
		return series.size();
	}

	public Series3VInfo getSeries(int i) {
		return (Series3VInfo) series.elementAt(i);
	}
}
