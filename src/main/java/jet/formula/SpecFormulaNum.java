/*
 * Maps a number to the start of its interval and names the group as a half-open range.
 */
package jet.formula;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Groups numbers into intervals of a width from a start point; the key is the interval's start.
 */
public class SpecFormulaNum extends SpecFormulaInfo {
	private BigDecimal interval = BigDecimal.ONE, start = BigDecimal.ZERO;

	public int getType() {
		return 4;
	}

	public void setInterval(Number n) {
		// A null, zero or negative width is ignored, and the previous width is kept.
		if (n != null && new BigDecimal(n.toString()).signum() > 0)
			interval = new BigDecimal(n.toString());
	}

	public void setStartPoint(Number n) {
		if (n != null)
			start = new BigDecimal(n.toString());
	}

	public Object key(Object value) {
		if (value == null)
			return null;
		BigDecimal v = new BigDecimal(JavaFormula.text(value));
		// Example: start 0, width 10, value -3. floor(-0.3) is -1, so the key is -10 and the name
		// is "[-10, 0)".
		BigDecimal k = v.subtract(start).divide(interval, 0, RoundingMode.FLOOR);
		return start.add(k.multiply(interval));
	}

	public String name(Object key) {
		BigDecimal k = new BigDecimal(JavaFormula.text(key));
		return "[" + k.stripTrailingZeros().toPlainString() + ", " + k.add(interval).stripTrailingZeros().toPlainString() + ")";
	}
}
