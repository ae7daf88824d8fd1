package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Name of the report template; the choices are the template names known to the designer.
 */
public class JetTemplateProperty extends JetString {
	/**
	 * Shared by every instance; the choice list is null until something sets it.
	 */
	public static Vector templates = null;

	public JetTemplateProperty(JetObject parent, String name) {
		super(parent, name);
	}

	public Vector getPropertyChoice() {
		return templates;
	}
}
