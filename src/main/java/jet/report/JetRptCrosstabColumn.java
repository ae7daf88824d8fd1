package jet.report;

/**
 * A column header level: its DB field (child 0) and title text field (child 1).
 */
public class JetRptCrosstabColumn extends JetRptCrosstabNode {
	public String getInstancePrefix() {
		return "CrosstabColumn";
	}
}
