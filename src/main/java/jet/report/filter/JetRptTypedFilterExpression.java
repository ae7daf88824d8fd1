package jet.report.filter;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptContainer;

/**
 * A filter of a data component kept for one use: the used type has 0x10 set for browsing
 * filters and 0x100 for drill filters.
 */
public class JetRptTypedFilterExpression extends JetRptContainer {
	public JetNumber usedType;

	public JetRptTypedFilterExpression() {
		usedType = new JetNumber(this, "UsedType", 0);
	}

	public JetRptTypedFilterExpression(int type) {
		this();
		usedType.set(type);
	}

	public int getUsedType() {
		return usedType.get();
	}

	public boolean isSearchedType(int type) {
		// Matches the whole code exactly, unlike the bit tests below. A code of 0x110 is both
		// browsing and drill, yet it matches neither 0x10 nor 0x100 here.
		return usedType.get() == type;
	}

	public boolean isBrowserUsedType() {
		return (usedType.get() & 0x10) != 0;
	}

	public boolean isDrillUsedType() {
		return (usedType.get() & 0x100) != 0;
	}

	public JetFilterExpression getJetFilterExpression() {
		for (JetObject o : children)
			if (o instanceof JetFilterExpression)
				return (JetFilterExpression) o;
		return null;
	}

	public void setJetFilterExpression(JetFilterExpression exp) {
		// Replaces the first filter expression child. The new one is added last among the
		// children.
		JetFilterExpression old = getJetFilterExpression();
		if (old != null)
			remove(old);
		if (exp != null)
			add(exp);
	}

	public String getInstancePrefix() {
		return "TypedFilterExpression";
	}
}
