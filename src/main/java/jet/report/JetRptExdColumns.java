package jet.report;

/**
 * Column attributes a data component adds to or overrides over those of its data set; shared
 * by the components that refer to it.
 */
public class JetRptExdColumns extends JetRptColumns {
	/**
	 * Fixed per class and not localized; getPrefix is left to the superclass.
	 */
	public String getInstancePrefix() {
		return "ExdColumns";
	}
}
