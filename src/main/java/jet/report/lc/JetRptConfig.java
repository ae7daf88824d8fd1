package jet.report.lc;

import jet.datastream.DSTemplatible;
import jet.lc.LCConfiguration;
import jet.report.JetRptDataContainer;

/**
 * The configuration panel of a library component report: the controls shown above its content.
 */
public class JetRptConfig extends JetRptDataContainer implements LCConfiguration {
	public JetRptConfig() {
		setObjectType(DSTemplatible.LC_CONFIG);
	}

	/**
	 * Counts as empty only when there are no children at all, whatever their kind.
	 */
	public boolean isEmpty() {
		return getChildren().isEmpty();
	}

	public String getInstancePrefix() {
		return "Config";
	}
}
