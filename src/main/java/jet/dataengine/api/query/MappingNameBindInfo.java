package jet.dataengine.api.query;

/**
 * Binds a mapping name of a query to a column of a result set given at run time, by name or by
 * 1-based index.
 */
public class MappingNameBindInfo {
	private final String mappingName;
	private final String columnName;
	private final int columnIndex;

	public MappingNameBindInfo(String mappingName, String columnName) {
		// Index -1 marks a binding made by column name only.
		this(mappingName, columnName, -1);
	}

	public MappingNameBindInfo(String mappingName, int columnIndex) {
		// A null column name makes toString show the index instead.
		this(mappingName, null, columnIndex);
	}

	public MappingNameBindInfo(String mappingName, String columnName, int columnIndex) {
		this.mappingName = mappingName;
		this.columnName = columnName;
		this.columnIndex = columnIndex;
	}

	public String getMappingName() { return mappingName; }
	public String getColumnName() { return columnName; }
	public int getColumnIndex() { return columnIndex; }

	public String toString() {
		// A set column name wins over the index; with a null name and index 3 this prints
		// "amount=3".
		return mappingName + "=" + (columnName != null ? columnName : String.valueOf(columnIndex));
	}
}
