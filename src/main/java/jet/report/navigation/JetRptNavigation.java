package jet.report.navigation;

import jet.report.JetRptDataContainer;

/**
 * A navigation control: a bar of navigation items that move through the pages or records of a
 * data component.
 */
public class JetRptNavigation extends JetRptDataContainer {
	public JetRptNavigation() {
		setObjectType(262185);
	}

	public String getInstancePrefix() {
		return "Navigation";
	}
}
