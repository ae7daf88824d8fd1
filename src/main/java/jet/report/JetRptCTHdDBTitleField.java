package jet.report;

/**
 * The title of a header field of a crosstab: a label showing the name of the header's column.
 */
public class JetRptCTHdDBTitleField extends JetRptCTHdTextField {
	public JetRptCTHdDBTitleField() {
		super();
	}

	public String getInstancePrefix() {
		return "CTHdDBTitleField";
	}

	public String toString() {
		// A text "Region" gives "CTHdDBTitleField(Region)"; with no text the parentheses stay
		// empty.
		return getInstancePrefix() + "(" + (text == null ? "" : text.get()) + ")";
	}
}
