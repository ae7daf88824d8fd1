package jet.report.navigation;

import jet.datastream.DSTemplatible;
import jet.report.JetRptDataContainer;

/**
 * A navigation control: a bar of navigation items that move through the pages or records of a
 * data component.
 */
public class JetRptNavigation extends JetRptDataContainer {
	public JetRptNavigation() {
		// Set at construction, so every instance carries the navigation-control object type.
		setObjectType(DSTemplatible.NAVIGATE_CONTROL);
	}

	public String getInstancePrefix() {
		return "Navigation";
	}
}
