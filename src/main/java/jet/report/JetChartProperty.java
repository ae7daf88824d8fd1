package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Property holding a chart setting object.
 */
public class JetChartProperty extends JetProperty {
	public JetChartProperty() {
		super();
	}

	/**
	 * Binds the property to its owning object under the given name.
	 */
	public JetChartProperty(JetObject parent, String name) {
		super(parent, name);
	}
}
