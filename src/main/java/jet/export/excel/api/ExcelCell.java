package jet.export.excel.api;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A cell to write at a row and column, with the rows and columns it spans, its style and link.
 */
public abstract class ExcelCell {
	private int row, col;
	/**
	 * The sheet counts any span below 1 as 1.
	 */
	private int rowSpan = 1, colSpan = 1;
	private CellStyle cellStyle;
	/**
	 * Null means the cell gets no link.
	 */
	private HyperLink hyperLink;

	protected ExcelCell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	/** the rows the cell takes, at least 1 */
	public void setRowSpan(int rowSpan) {
		// Values of 0 or less write a single cell with no merge.
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public CellStyle getCellStyle() {
		return cellStyle;
	}

	public void setCellStyle(CellStyle cellStyle) {
		this.cellStyle = cellStyle;
	}

	public HyperLink getHyperLink() {
		return hyperLink;
	}

	public void setHyperLink(HyperLink hyperLink) {
		this.hyperLink = hyperLink;
	}

	/** Puts the value into the sheet's cell. */
	abstract void writeValue(Cell cell, ExcelWorkBook book);
}
