/*
 * A detail panel made in data-component mode, so it takes the DataObjectDetailPanel style but the
 * ordinary detail label.
 */
package jet.report;

import jet.JResource;

/**
 * Detail panel of a data component.
 */
public class JetRptCompDetailPanel extends JetRptDetailPanel {
	public JetRptCompDetailPanel() {
		super(true);
	}

	public String getInstancePrefix() {
		return "DataObjectDetailPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("DetailPanel");
	}
}
