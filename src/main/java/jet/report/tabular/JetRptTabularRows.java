/*
 * Lists the grid-row children of a tabular in child order; children of any other type are skipped.
 */
package jet.report.tabular;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The grid rows of a tabular.
 */
public class JetRptTabularRows extends JetRptContainer {
	/**
	 * With no grid-row children the result is an empty vector, not null.
	 */
	public Vector<JetRptGridRow> getRptGridRows() {
		Vector<JetRptGridRow> v = new Vector<JetRptGridRow>();
		for (Object o : children)
			if (o instanceof JetRptGridRow)
				v.add((JetRptGridRow) o);
		return v;
	}

	public String getInstancePrefix() {
		return "TabularRows";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
