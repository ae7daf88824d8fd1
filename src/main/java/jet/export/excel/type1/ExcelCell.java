package jet.export.excel.type1;

/**
 * An object placed in the cells of a sheet: its first row and column, the extra rows and columns
 * it spans, and the container it lies in.
 */
public class ExcelCell {
	/**
	 * rowSpan and colSpan count the cells beyond the first: one cell has 0, and a block two rows
	 * by three columns has rowSpan 1 and colSpan 2.
	 */
	public int row, col, rowSpan, colSpan;
	public Object object;
	private ParentInfo parentInfo;

	public ExcelCell(int row, int col, int rowSpan, int colSpan, Object object, ParentInfo parentInfo) {
		this.row = row;
		this.col = col;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.object = object;
		this.parentInfo = parentInfo;
	}

	public ParentInfo getParentInfo() {
		return parentInfo;
	}
}
