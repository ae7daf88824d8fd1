package jet.report.byobject;

/**
 * Sizes markers by bound field values.
 */
public class JetRptSizeByObject extends JetRptSettingByObject {
	/**
	 * Prefix for this setting-by kind; each subclass returns its own.
	 */
	public String getInstancePrefix() {
		return "SizeByObject";
	}
}
