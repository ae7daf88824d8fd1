package jet.export.excel.api.chart;

/**
 * Makes the chart information of a report chart from its data.
 */
public class ChartFactory {

	/**
	 * A chart of one type: with one value per point the series are bar series of the categories;
	 * with two or three values (values[v][series][point]) they are x/y or x/y/size series.
	 */
	public ChartInfo createChartInfo(String[] categories, String[] seriesNames, double[][][] values, java.awt.Image image) {
		TypeInfo type;
		// The series count comes from the first value array; no value arrays give a chart type
		// with no series.
		int sers = values.length == 0 ? 0 : values[0].length;
		// With more than three value arrays, only the first three are used.
		if (values.length >= 3) {
			Series3VType t = new Series3VType();
			for (int s = 0; s < sers; s++)
				t.add(new Series3VInfo(name(seriesNames, s), values[0][s], values[1][s], values[2][s]));
			type = t;
		} else if (values.length == 2) {
			Series2VType t = new Series2VType();
			for (int s = 0; s < sers; s++)
				t.add(new Series2VInfo(name(seriesNames, s), values[0][s], values[1][s]));
			type = t;
		} else {
			Series1VType t = new Series1VType();
			for (int s = 0; s < sers; s++)
				t.add(new Series1VInfo(name(seriesNames, s), values[0][s], categories, null));
			type = t;
		}
		return new ChartInfo(new TypeInfo[] { type }, image);
	}

	private static String name(String[] names, int i) {
		// A missing or too short name array gives null names instead of failing.
		return names != null && i < names.length ? names[i] : null;
	}
}
