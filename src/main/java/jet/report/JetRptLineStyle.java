package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * Line style (solid, dashed ...); the value is the index of the style name.
 */
public class JetRptLineStyle extends JetEnumeration {
	/**
	 * The value of each style is its index in LINESTYLE_ALL_STR_NAMES.
	 */
	public JetRptLineStyle() {
		super();
		fill();
	}

	public JetRptLineStyle(JetObject parent, String name) {
		super(parent, name);
		fill();
	}

	/**
	 * Takes its names from the enumeration type etype.
	 */
	public JetRptLineStyle(JetObject parent, String name, int etype) {
		// Does not fill in the default names.
		super(parent, name, etype);
	}

	private void fill() {
		String[] keys = EnumerationConstant.LINESTYLE_ALL_STR_NAMES;
		for (int i = 0; i < keys.length; i++)
			add(keys[i], Integer.valueOf(i));
	}
}
