package jet.report;

/**
 * A DB field whose value is media (image, sound or video data) shown by a player.
 */
public class JetRptMediaField extends JetRptDBField {
	public JetRptMediaField() {
		super();
		setObjectType(129);
	}

	public String getInstancePrefix() {
		return "MediaField";
	}
}
