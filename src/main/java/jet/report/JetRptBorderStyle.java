package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * Border line style of one side; the value is the index of the style name.
 */
public class JetRptBorderStyle extends JetEnumeration {
	public JetRptBorderStyle() {
		super();
		fill();
	}

	public JetRptBorderStyle(JetObject parent, String name) {
		super(parent, name);
		fill();
	}

	private void fill() {
		String[] keys = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		// The stored value is the position in the names array, so reordering that array changes
		// the meaning of saved border styles.
		for (int i = 0; i < keys.length; i++)
			add(keys[i], Integer.valueOf(i));
	}
}
