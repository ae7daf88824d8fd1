package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;

/**
 * The table of contents of a report: its root label and whether it is shown.
 */
public class JetRptTOC extends JRObjectTemplate {
	public JetString rootLabel = new JetString(this, "RootLabel", "Root");
	public JetBoolean showTOC = new JetBoolean(this, "ShowTOC", true);

	/**
	 * Marks the template as the TOC object type. The label defaults to "Root" and the TOC starts
	 * out shown.
	 */
	public JetRptTOC() {
		setObjectType(DSTemplatible.TOC);
	}

	public String getInstancePrefix() {
		return "TOC";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
