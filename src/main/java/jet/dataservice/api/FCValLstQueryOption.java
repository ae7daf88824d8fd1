package jet.dataservice.api;

/**
 * What a filter control's value list holds: the values of a mapping name, with null or not, all
 * values or only those the other filters leave.
 */
public class FCValLstQueryOption {
	/**
	 * All fields are final, so an option never changes after it is built.
	 */
	private final String mappingName;
	private final boolean includeNull;
	private final boolean sorted;
	private final int returnType;
	private final int columnCount;

	public FCValLstQueryOption(String mappingName, boolean includeNull, boolean sorted, int returnType,
			int columnCount) {
		this.mappingName = mappingName;
		this.includeNull = includeNull;
		this.sorted = sorted;
		this.returnType = returnType;
		this.columnCount = columnCount;
	}

	public String getMappingName() { return mappingName; }
	public boolean isIncludeNull() { return includeNull; }
	public boolean isSorted() { return sorted; }
	/** FCValLstQuery.ALLVALUE or FCValLstQuery.VALIDVALUE. */
	public int getReturnType() { return returnType; }
	public int getColumnCount() { return columnCount; }

	/**
	 * This leaves out sorted and columnCount, so two options that differ only in those print the
	 * same.
	 */
	public String toString() {
		return "FCValLstQueryOption[" + mappingName + ", " + includeNull + ", " + returnType + "]";
	}
}
