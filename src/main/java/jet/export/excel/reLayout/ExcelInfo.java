package jet.export.excel.reLayout;

/**
 * Where a table laid out by the sheet layout goes: its first row and column, the row it has
 * reached and the sheet it is on.
 */
public class ExcelInfo {
	/**
	 * All three are zero until set.
	 */
	private int objectRowIndex, objectColIndex, currentRow;
	private String sheetName;

	public void setOjectRowIndex(int row) {
		objectRowIndex = row;
	}

	public int getObjectRowIndex() {
		return objectRowIndex;
	}

	public void setObjectColIndex(int col) {
		objectColIndex = col;
	}

	public int getObjectColIndex() {
		return objectColIndex;
	}

	public void setCurrentRow(int row) {
		currentRow = row;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	/**
	 * Only the name is kept; the number is not stored.
	 */
	public void setCurSheet(int number, String name) {
		sheetName = name;
	}

	public String getCurSheetName() {
		return sheetName;
	}
}
