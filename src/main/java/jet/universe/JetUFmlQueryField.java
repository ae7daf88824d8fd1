package jet.universe;

import toolkit.db.PsqlSelColumn;

/**
 * A query field that takes its values from a catalog formula.
 */
public class JetUFmlQueryField extends JetUQueryField {

	public JetUFmlQueryField() {
	}

	public JetUFmlQueryField(String strName, String strDesc, PsqlSelColumn col) {
		super(strName, strDesc, col);
	}

	/**
	 * The name of the formula the field shows.
	 */
	public String getFomulaName() {
		// Without a select column, the field's own name stands in for the formula name, which is
		// also the default mapping name.
		return col == null ? getFldName() : col.getName();
	}

	public JetUFormula getFormula() {
		JetUDatabase db = getDatabase();
		return db == null ? null : db.getFormulaByResourceName(getFomulaName());
	}

	public String getDefaultMapingName() {
		return getFomulaName();
	}

	public String getDefinition() {
		return "formula: " + getFomulaName();
	}
}
