package jet.formula;

import java.math.BigDecimal;

/**
 * Starts a new group each time the value rises (or falls) by more than the tolerance from where
 * the group began; the key counts the groups.
 */
public class SpecFormulaValueChange extends SpecFormulaInfo {
	private boolean increase = true;
	private int tolerance;
	private BigDecimal groupStart;
	private long groupNo;

	public int getType() {
		return 3;
	}

	public void setIncrease(boolean b) {
		increase = b;
	}

	public void setTolerance(int t) {
		tolerance = t;
	}

	/**
	 * Keeps state across calls and is never reset, so keys depend on the order records arrive in.
	 * Synchronized for that shared state.
	 */
	public synchronized Object key(Object value) {
		if (value == null)
			return null;
		BigDecimal v = new BigDecimal(JavaFormula.text(value));
		if (groupStart == null)
			groupStart = v;
		else {
			BigDecimal d = increase ? v.subtract(groupStart) : groupStart.subtract(v);
			// A move the wrong way, or one beyond the tolerance, starts a group. Increasing,
			// tolerance 5, start 10: 15 stays, 16 or 9 starts a new group.
			if (d.compareTo(BigDecimal.valueOf(tolerance)) > 0 || d.signum() < 0) {
				groupNo++;
				groupStart = v;
			}
		}
		return groupNo;
	}
}
