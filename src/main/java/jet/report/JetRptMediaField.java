package jet.report;

import jet.datastream.DSTemplatible;

/**
 * A DB field whose value is media (image, sound or video data) shown by a player.
 */
public class JetRptMediaField extends JetRptDBField {
	/**
	 * Only the object type differs from a DB field.
	 */
	public JetRptMediaField() {
		super();
		setObjectType(DSTemplatible.MEDIAFIELD);
	}

	public String getInstancePrefix() {
		return "MediaField";
	}
}
