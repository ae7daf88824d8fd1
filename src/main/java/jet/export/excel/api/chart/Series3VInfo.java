package jet.export.excel.api.chart;

/**
 * A series of three values per point (x, y and size), each as data or as a reference to cells.
 */
public class Series3VInfo extends Series2VInfo {
	private double[] value3;
	private String value3Ref;

	Series3VInfo(String name, double[] value, double[] value2, double[] value3) {
		super(name, value, value2);
		this.value3 = value3;
	}

	public double[] get3VValue() {
		return value3;
	}

	public void set3VValue(String ref, int count) {
		value3Ref = ref;
		// Same rule as the other values: kept at a matching length, otherwise replaced by count
		// zeros.
		if (value3.length != count)
			value3 = new double[count];
	}

	public String get3VValueRef() {
		return value3Ref;
	}
}
