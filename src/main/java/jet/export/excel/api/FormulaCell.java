package jet.export.excel.api;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A cell whose value is a formula, such as SUM(Sheet1!B3:B20).
 */
public class FormulaCell extends ExcelCell {
	/**
	 * Set this before writing; writeValue hands the text to the cell unchecked.
	 */
	private String formula;

	FormulaCell(int row, int col) {
		super(row, col);
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	void writeValue(Cell cell, ExcelWorkBook book) {
		cell.setCellFormula(formula);
	}
}
