package jet.export.excel.type1;

/**
 * An object drawn over the cells of a sheet: from a point in a start cell to a point in an end
 * cell, each given as the cell and the offset (report units) into it.
 */
public class ExcelImageCell extends ExcelCell {
	/**
	 * Offsets are report units into their cell; endCol and endRow are cell indexes.
	 */
	private int startColOffset, endCol, endColOffset, startRowOffset, endRow, endRowOffset;

	public ExcelImageCell(int startCol, int startColOffset, int endCol, int endColOffset, int startRow,
			int startRowOffset, int endRow, int endRowOffset, Object object, ParentInfo parentInfo) {
		// Spans count the cells past the first: from column 2 to column 5 gives colSpan 3. Start
		// row and column are ExcelCell's row and col.
		super(startRow, startCol, endRow - startRow, endCol - startCol, object, parentInfo);
		this.startColOffset = startColOffset;
		this.endCol = endCol;
		this.endColOffset = endColOffset;
		this.startRowOffset = startRowOffset;
		this.endRow = endRow;
		this.endRowOffset = endRowOffset;
	}

	public int getStartCol() {
		return col;
	}

	public int getStartColOffset() {
		return startColOffset;
	}

	public int getEndCol() {
		return endCol;
	}

	public int getEndColOffset() {
		return endColOffset;
	}

	public int getStartRow() {
		return row;
	}

	public int getStartRowOffset() {
		return startRowOffset;
	}

	public int getEndRow() {
		return endRow;
	}

	public int getEndRowOffset() {
		return endRowOffset;
	}
}
