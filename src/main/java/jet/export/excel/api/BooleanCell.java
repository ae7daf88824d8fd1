/*
 * Holds a boolean, false until setBooleanValue is called, which writeValue puts into the sheet's
 * cell.
 */
package jet.export.excel.api;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A cell of TRUE or FALSE.
 */
public class BooleanCell extends ExcelCell {
	private boolean value;

	BooleanCell(int row, int col) {
		super(row, col);
	}

	public void setBooleanValue(boolean value) {
		this.value = value;
	}

	void writeValue(Cell cell, ExcelWorkBook book) {
		cell.setCellValue(value);
	}
}
