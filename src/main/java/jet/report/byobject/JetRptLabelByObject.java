package jet.report.byobject;

/**
 * Labels markers or areas with bound field values.
 */
public class JetRptLabelByObject extends JetRptSettingByObject {
	/**
	 * Prefix for this setting-by kind; each subclass returns its own.
	 */
	public String getInstancePrefix() {
		return "LabelByObject";
	}
}
