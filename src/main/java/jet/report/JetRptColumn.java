package jet.report;

import jet.controls.JetReferences;
import jet.datastream.DSTemplatible;

/**
 * A column of a (columnar) table: a box over the fields it refers to.
 */
public class JetRptColumn extends JetRptBox {
	public JetReferences refers = new JetReferences(this, "Refers");

	public JetRptColumn() {
		// Marks this box as a table column in the data stream.
		setObjectType(DSTemplatible.COLUMN);
	}

	public String getInstancePrefix() {
		return "Column";
	}
}
