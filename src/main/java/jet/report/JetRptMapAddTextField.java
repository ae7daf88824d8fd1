package jet.report;

import jet.datastream.DSTemplatible;

/**
 * A label added to a map by the user, besides the labels of its areas.
 */
public class JetRptMapAddTextField extends JetRptMapTextField {
	/**
	 * Overrides the label type set by the superclass.
	 */
	public JetRptMapAddTextField() {
		super();
		setObjectType(DSTemplatible.MAP_TEXTFIELD);
	}

	public String getInstancePrefix() {
		return "MapAddTextField";
	}
}
