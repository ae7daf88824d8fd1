package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * Chart type choice; runtime is set once the type was changed while the report runs.
 */
public class JetChartTypeEnumeration extends JetEnumeration {
	/**
	 * Never reset to false here once set.
	 */
	public boolean runtime = false;

	public JetChartTypeEnumeration(JetObject parent, String name) {
		super(parent, name);
	}

	public void setValue(Object obj) {
		super.setValue(obj);
		// Values set before the parent finishes init, such as while loading, leave the flag false.
		if (parent != null && parent.isAfterInit())
			runtime = true;
	}
}
