package jet.report.table;

import java.util.Vector;

import jet.report.JetRptGroupPanel;

/**
 * A group of a table: its header rows, nested groups or detail rows, and footer rows.
 */
public class JetRptTableGroup extends JetRptGroupPanel {
	public JetRptTableGroup() {
		super();
	}

	/**
	 * The nesting level among the groups of the table; 0 for an outermost group.
	 */
	public int getGroupLevel() {
		int level = 0;
		// Only enclosing table groups are counted, and the walk stops at the first parent that is
		// not one; a group inside two groups gets 2.
		for (Object p = getParent(); p instanceof JetRptTableGroup; p = ((JetRptTableGroup) p).getParent())
			level++;
		return level;
	}

	/**
	 * The header rows of this group shown inline in a column.
	 */
	public Vector<JetRptTableGroupHeader> getInLineHeaders() {
		Vector<JetRptTableGroupHeader> v = new Vector<JetRptTableGroupHeader>();
		// Only inline headers are kept; getHeaders returns all of them.
		for (Object o : getChildren())
			if (o instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) o).isInline())
				v.add((JetRptTableGroupHeader) o);
		return v;
	}

	/** The group header rows (JetRptTableGroupHeader), in order. */
	@SuppressWarnings("rawtypes")
	public Vector getHeaders() {
		return childrenOf(JetRptTableGroupHeader.class);
	}

	/** The group footer rows (JetRptTableGroupFooter), in order. */
	@SuppressWarnings("rawtypes")
	public Vector getFooters() {
		return childrenOf(JetRptTableGroupFooter.class);
	}

	/**
	 * Child order is kept; because isInstance is used, subclasses of c match too.
	 */
	private Vector<Object> childrenOf(Class<?> c) {
		Vector<Object> v = new Vector<Object>();
		for (Object o : getChildren())
			if (c.isInstance(o))
				v.add(o);
		return v;
	}

	public String getInstancePrefix() {
		return "TableGroup";
	}
}
