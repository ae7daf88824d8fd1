package jet.report;

/**
 * A label added to a map by the user, besides the labels of its areas.
 */
public class JetRptMapAddTextField extends JetRptMapTextField {
	public JetRptMapAddTextField() {
		super();
		setObjectType(393473);
	}

	public String getInstancePrefix() {
		return "MapAddTextField";
	}
}
