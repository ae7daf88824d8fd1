/*
 * Lists the grid-column children of a tabular in child order, skipping any other child.
 */
package jet.report.tabular;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The grid columns of a tabular.
 */
public class JetRptTabularColumns extends JetRptContainer {
	/**
	 * A new vector is built on each call, so editing it leaves the children unchanged.
	 */
	public Vector<JetRptGridColumn> getRptGridColumns() {
		Vector<JetRptGridColumn> v = new Vector<JetRptGridColumn>();
		for (Object o : children)
			if (o instanceof JetRptGridColumn)
				v.add((JetRptGridColumn) o);
		return v;
	}

	public String getInstancePrefix() {
		return "TabularColumns";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
