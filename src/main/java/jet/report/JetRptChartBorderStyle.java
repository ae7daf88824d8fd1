/*
 * Defines the border style choice for charts as an enumeration.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptChartBorderStyle extends JetEnumeration {
	public JetRptChartBorderStyle() {
		addBorderStyle();
	}

	public JetRptChartBorderStyle(JetObject parent, String name) {
		super(parent, name, 13);
		this.set(Integer.valueOf(0));
	}

	public JetRptChartBorderStyle(JetObject parent, String name, int enumType) {
		super(parent, name, enumType);
	}

	/**
	 * Registers None, Raised, Recess, Shadow and Solid as codes 0 to 4, then selects None.
	 */
	public void addBorderStyle() {
		add("None", 0);
		add("Raised", 1);
		add("Recess", 2);
		add("Shadow", 3);
		add("Solid", 4);
		this.set(Integer.valueOf(0));
	}
}
