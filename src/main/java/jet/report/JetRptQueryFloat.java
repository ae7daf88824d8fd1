package jet.report;

import jet.JResource;

/**
 * A data container floating over a section that repeats its content for the records of its own
 * query; shown as one group per run.
 */
public class JetRptQueryFloat extends JetRptDataContainer {
	/**
	 * Prefix for instance names.
	 */
	public String getInstancePrefix() {
		return "QueryFloat";
	}

	/**
	 * Localized display prefix.
	 */
	public String getPrefix() {
		return JResource.getMessage("QueryFloat");
	}
}
