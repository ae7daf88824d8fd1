package jet.export.excel.api;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A cell of a number; dates are numbers shown with a date format.
 */
public class NumberCell extends ExcelCell {
	/**
	 * Defaults to 0, so a cell never given a value writes 0.
	 */
	private double value;

	NumberCell(int row, int col) {
		super(row, col);
	}

	public void setValue(double value) {
		this.value = value;
	}

	void writeValue(Cell cell, ExcelWorkBook book) {
		cell.setCellValue(value);
	}
}
