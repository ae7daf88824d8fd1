/*
 * Sorts its first filter-expression child by the JetSortInfo children taken in child order, and
 * writes the text op(operand, key ASC, key DESC).
 */
package jet.report.filter.set;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * The operand sorted by the sort keys that follow it.
 */
public class JetSortExpression extends JetSetExpression {
	public JetSortExpression() {
		// 139265 is 0x22001, which holds the single bit 0x20000 and the set bit 0x2000.
		super(139265);
	}

	public Vector<JetSortInfo> getSortInfoList() {
		Vector<JetSortInfo> ret = new Vector<JetSortInfo>();
		for (JetObject o : children)
			if (o instanceof JetSortInfo)
				ret.add((JetSortInfo) o);
		return ret;
	}

	public void addSortInfo(JetSortInfo info) {
		add(info);
	}

	public String toExpString() {
		StringBuilder sb = new StringBuilder(opName(getOperator())).append("(").append(text(getExpression()));
		for (JetSortInfo i : getSortInfoList())
			sb.append(", ").append(i);
		return sb.append(")").toString();
	}
}
