package jet.export.excel.api.chart;

import java.util.Vector;

/**
 * A chart type whose series have 1 value(s) per point.
 */
public class Series1VType extends TypeInfo {
	private Vector series = new Vector();

	/**
	 * The order of adding is the series order getSeries gives back.
	 */
	void add(Series1VInfo s) {
		series.addElement(s);
	}

	public int getSeriesNum() {
		return series.size();
	}

	public Series1VInfo getSeries(int i) {
		return (Series1VInfo) series.elementAt(i);
	}
}
