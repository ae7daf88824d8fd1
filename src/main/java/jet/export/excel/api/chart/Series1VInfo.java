package jet.export.excel.api.chart;

/**
 * A series of one value per category: its name, values and categories, each as data or as a
 * reference to the cells on a sheet that hold it.
 */
public class Series1VInfo {
	private String name;
	private double[] value;
	private String valueRef;
	private String[] stringCategories;
	private double[] numberCategories;
	private String categoriesRef;
	private int categoriesCount;

	Series1VInfo(String name, double[] value, String[] stringCategories, double[] numberCategories) {
		this.name = name;
		this.value = value;
		this.stringCategories = stringCategories;
		this.numberCategories = numberCategories;
	}

	public String getName() {
		return name;
	}

	public double[] getValue() {
		return value;
	}

	/** Takes the values from the cells of the reference, count of them. */
	public void setValue(String ref, int count) {
		valueRef = ref;
		// Only the length is matched to count: the array stays if its length fits, else count
		// zeros replace it.
		if (value == null || value.length != count)
			value = new double[count];
	}

	public String getValueRef() {
		return valueRef;
	}

	public String[] getStringCategories() {
		return stringCategories;
	}

	public double[] getNumberCategories() {
		return numberCategories;
	}

	public void setCategoriesRef(String ref, int count) {
		// The categories given as data are kept alongside the reference.
		categoriesRef = ref;
		categoriesCount = count;
	}

	public String getCategoriesRef() {
		return categoriesRef;
	}

	public int getCategoriesCount() {
		return categoriesCount;
	}
}
