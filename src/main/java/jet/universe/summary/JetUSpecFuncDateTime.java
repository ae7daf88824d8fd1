package jet.universe.summary;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A date-time special function: intervals of interNum units (unit code) counted from the bench
 * point.
 */
public class JetUSpecFuncDateTime extends JetUSpecFuncInfo {

	public JetString interNum = new JetString(this, "InterNum");
	public JetNumber unit = new JetNumber(this, "Unit");
	public JetString benchPoint = new JetString(this, "BenchPoint");

	public JetUSpecFuncDateTime() {
	}

	public void setInterNum(String s) {
		interNum.set(s);
	}

	public void setUnit(int u) {
		unit.set(u);
	}

	public void setBenchPoint(String s) {
		benchPoint.set(s);
	}

	/**
	 * isSimilar compares this text, so every setting must appear in it, or differing functions
	 * would count as similar.
	 */
	public String getSimpleDesc() {
		return "DateTime(" + interNum.get() + "," + unit.get() + "," + benchPoint.get() + ")";
	}
}
