package jet.export.excel.api.chart;

/**
 * A series of two values per point (x and y), each as data or as a reference to cells.
 */
public class Series2VInfo {
	private String name;
	private double[] value, value2;
	private String valueRef, value2Ref;

	Series2VInfo(String name, double[] value, double[] value2) {
		this.name = name;
		this.value = value;
		this.value2 = value2;
	}

	public String getName() {
		return name;
	}

	public double[] getValue() {
		return value;
	}

	public void setValue(String ref, int count) {
		valueRef = ref;
		// Keeps the array when its length already equals count, else zeros of length count; e.g. 5
		// values and count 3 give three zeros.
		if (value.length != count)
			value = new double[count];
	}

	public String getValueRef() {
		return valueRef;
	}

	public double[] get2DValue() {
		return value2;
	}

	public void set2VValue(String ref, int count) {
		value2Ref = ref;
		if (value2.length != count)
			value2 = new double[count];
	}

	public String get2VValueRef() {
		return value2Ref;
	}
}
