package jet.report;

/**
 * A row header level: its DB field (child 0) and title text field (child 1).
 */
public class JetRptCrosstabRow extends JetRptCrosstabNode {
	public String getInstancePrefix() {
		return "CrosstabRow";
	}
}
