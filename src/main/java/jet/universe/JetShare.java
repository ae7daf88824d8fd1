package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetObject;

/**
 * Whether a query may be shared by the reports that use it.
 */
public class JetShare extends JetBoolean {

	public JetShare() {
	}

	/**
	 * Parent, name and default value go unchanged to JetBoolean.
	 */
	public JetShare(JetObject parent, String name, boolean defval) {
		super(parent, name, defval);
	}
}
