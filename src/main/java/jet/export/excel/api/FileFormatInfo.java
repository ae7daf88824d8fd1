package jet.export.excel.api;

/**
 * The limits of a file format: rows and columns of a sheet.
 */
public class FileFormatInfo {
	/**
	 * Limits a sheet of this format can hold; set only at construction.
	 */
	private int maxRowCount, maxColCount;

	FileFormatInfo(int maxRowCount, int maxColCount) {
		this.maxRowCount = maxRowCount;
		this.maxColCount = maxColCount;
	}

	public int getMxRowCount() {
		return maxRowCount;
	}

	public int getMaxColCount() {
		return maxColCount;
	}
}
