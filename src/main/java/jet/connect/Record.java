package jet.connect;

/**
 * A row of values, reached by column index or name.
 */
public interface Record {
	DbValue getCell(int index);

	DbValue getCell(String columnName);

	int indexOfCell(String columnName);

	int getRecordIndex();

	/**
	 * DbRecord takes a negative index as counting back from the last record.
	 */
	void setRecordIndex(int index);

	void refresh(boolean bWithoutGroup);
}
