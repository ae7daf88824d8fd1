package jet.export.excel.v7x;

/**
 * The cell block of a crosstab field: first row and column and how many of each it takes.
 */
public class SizeInfo {
	private int row, col, rowSpan, colSpan;

	/**
	 * Spans are counted in cells and are at least 1 as NormalCrossTab makes them.
	 */
	SizeInfo(int row, int col, int rowSpan, int colSpan) {
		this.row = row;
		this.col = col;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	public int getRowIndx() {
		return row;
	}

	public int getColIndex() {
		return col;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}
}
