package jet.report.kpi;

import jet.JResource;
import jet.report.JetRptDataContainer;

/**
 * A KPI box: a data container whose fields are laid out as a key performance indicator.
 */
public class JetRptKPIComponent extends JetRptDataContainer {
	public JetRptKPIComponent() {
		setObjectType(262187);
	}

	public String getInstancePrefix() {
		return "KPIComponent";
	}

	public String getPrefix() {
		return JResource.getMessage("KPIComponent");
	}
}
