package jet.export.excel.api;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A cell with no value, written for its style and span.
 */
public class BlankCell extends ExcelCell {
	BlankCell(int row, int col) {
		super(row, col);
	}

	void writeValue(Cell cell, ExcelWorkBook book) {
		// Clears any value the sheet's cell already held at this place.
		cell.setCellType(Cell.CELL_TYPE_BLANK);
	}
}
