package jet.report;

import jet.controls.JetReferences;

/**
 * A column of a (columnar) table: a box over the fields it refers to.
 */
public class JetRptColumn extends JetRptBox {
	public JetReferences refers = new JetReferences(this, "Refers");

	public JetRptColumn() {
		setObjectType(16386);
	}

	public String getInstancePrefix() {
		return "Column";
	}
}
