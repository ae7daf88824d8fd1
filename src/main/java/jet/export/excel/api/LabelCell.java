/*
 * Keeps a text value and writes it into a cell.
 */
package jet.export.excel.api;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A cell of text.
 */
public class LabelCell extends ExcelCell {
	private String value;

	LabelCell(int row, int col) {
		super(row, col);
	}

	public void setValue(String value) {
		this.value = value;
	}

	void writeValue(Cell cell, ExcelWorkBook book) {
		// Null writes nothing; text over 32767 characters is cut to its first 32767.
		if (value != null)
			cell.setCellValue(value.length() > 32767 ? value.substring(0, 32767) : value);
	}
}
