/*
 * Lists the column children of a table's column container in child order, skipping other children;
 * getColIndex rebuilds that list on each call.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The columns of a table, in order.
 */
public class JetRptTableColGroup extends JetRptContainer {
	public Vector<JetRptTableColumn> getColumns() {
		Vector<JetRptTableColumn> v = new Vector<JetRptTableColumn>();
		for (Object o : children)
			if (o instanceof JetRptTableColumn)
				v.add((JetRptTableColumn) o);
		return v;
	}

	/**
	 * Gives -1 when col is not among the columns.
	 */
	public int getColIndex(JetRptTableColumn col) {
		return getColumns().indexOf(col);
	}

	public String getInstancePrefix() {
		return "TableColGroup";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
