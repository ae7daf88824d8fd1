/*
 * Builds an HTML input control whose InputType enumeration maps each name in TYPES to its index
 * and starts at index 0, "text"; getInputType returns the name that is currently selected.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;

/**
 * An HTML input control: text, password, check box, radio button, button, submit or reset.
 */
public class JetRptInput extends JetRptControl {
	/**
	 * The stored value of a type is its position in this array, so reordering it changes the
	 * meaning of saved values.
	 */
	static final String[] TYPES = { "text", "password", "checkbox", "radio", "button", "submit", "reset", "hidden" };

	public JetEnumeration type = new JetEnumeration(this, "InputType");
	public JetString value = new JetString(this, "Value");
	public JetBoolean checked = new JetBoolean(this, "Checked", false);
	public JetNumber maxLength = new JetNumber(this, "MaxLength", 0);

	public JetRptInput() {
		for (int i = 0; i < TYPES.length; i++)
			type.add(TYPES[i], Integer.valueOf(i));
		// The default type is "text".
		type.set(Integer.valueOf(0));
		setObjectType(DSTemplatible.INPUT);
	}

	public String getInputType() {
		return type.getCurKey();
	}

	public String getInstancePrefix() {
		return "Input";
	}

	public String getPrefix() {
		return JResource.getMessage("InputCtrlPrefix");
	}
}
