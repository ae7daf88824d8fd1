package jet.report.lc;

import jet.lc.LCConfiguration;
import jet.report.JetRptDataContainer;

/**
 * The configuration panel of a library component report: the controls shown above its content.
 */
public class JetRptConfig extends JetRptDataContainer implements LCConfiguration {
	public JetRptConfig() {
		setObjectType(2565);
	}

	public boolean isEmpty() {
		return getChildren().isEmpty();
	}

	public String getInstancePrefix() {
		return "Config";
	}
}
