package jet.export.excel.api.chart;

import java.util.Vector;

/**
 * A chart type whose series have 2 value(s) per point.
 */
public class Series2VType extends TypeInfo {
	private Vector series = new Vector();

	/**
	 * The order of adding is the series order getSeries gives back.
	 */
	void add(Series2VInfo s) {
		series.addElement(s);
	}

	public int getSeriesNum() {
		return series.size();
	}

	public Series2VInfo getSeries(int i) {
		return (Series2VInfo) series.elementAt(i);
	}
}
