package jet.report.crosstabFormula.compiler;

import java.util.Vector;

import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaContainer;

/**
 * Formula container of a crosstab: on-the-fly formulas of the crosstab's scope that may also
 * refer to the crosstab's column and row fields.
 */
public class CrosstabFormulaContainer extends OnTheFlyFormulaContainer {
	private Vector columns;
	private Vector rows;

	public CrosstabFormulaContainer(DCScope scope, boolean forCompile) {
		super(scope, forCompile);
	}

	/**
	 * The column and row fields the formulas are checked against, instead of the crosstab's own.
	 */
	public void setDimensions(Vector columns, Vector rows) {
		// Stores the given vectors themselves, not copies, so later changes to them show here.
		// Null is stored as given.
		this.columns = columns;
		this.rows = rows;
	}

	/**
	 * Null until setDimensions gives a value.
	 */
	public Vector getColumns() {
		return columns;
	}

	public Vector getRows() {
		return rows;
	}
}
