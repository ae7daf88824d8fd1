package jet.report.byobject;

/**
 * Chooses marker shapes by bound field values.
 */
public class JetRptShapeByObject extends JetRptSettingByObject {
	/**
	 * Prefix for this setting-by kind; each subclass returns its own.
	 */
	public String getInstancePrefix() {
		return "ShapeByObject";
	}
}
