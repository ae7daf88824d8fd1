package jet.report;

import guitools.toolkit.Unit;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * Line width in units; defaults to one point.
 */
public class JetRptLineWidth extends JetUnitNumber {
	/**
	 * One seventy-second of an inch, converted into units.
	 */
	public static final int ONE_POINT = Unit.convertInchToUnit(1.0 / 72);

	public JetRptLineWidth() {
		super();
	}

	public JetRptLineWidth(JetObject parent, String name) {
		super(parent, name, ONE_POINT);
	}
}
