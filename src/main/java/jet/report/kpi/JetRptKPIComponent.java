package jet.report.kpi;

import jet.JResource;
import jet.datastream.DSTemplatible;
import jet.report.JetRptDataContainer;

/**
 * A KPI box: a data container whose fields are laid out as a key performance indicator.
 */
public class JetRptKPIComponent extends JetRptDataContainer {
	public JetRptKPIComponent() {
		setObjectType(DSTemplatible.KPI_BOX);
	}

	public String getInstancePrefix() {
		return "KPIComponent";
	}

	/**
	 * The shown prefix comes from the message resources, unlike the fixed instance prefix.
	 */
	public String getPrefix() {
		return JResource.getMessage("KPIComponent");
	}
}
