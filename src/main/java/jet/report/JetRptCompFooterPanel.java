/*
 * A footer panel made in data-component mode, so it takes the DataObjectFooterPanel style but the
 * ordinary footer label.
 */
package jet.report;

import jet.JResource;

/**
 * Footer panel of a data component.
 */
public class JetRptCompFooterPanel extends JetRptFooterPanel {
	public JetRptCompFooterPanel() {
		super(true);
	}

	public String getInstancePrefix() {
		return "DataObjectFooterPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("FooterPanel");
	}
}
