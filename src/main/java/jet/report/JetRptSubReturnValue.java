package jet.report;

/**
 * A value a subreport returns to its main report: the sub report column (or parameter) whose
 * value is handed back, and the main report parameter that receives it.
 */
public class JetRptSubReturnValue extends JetRptSubLink {
	public JetRptSubReturnValue() {
		super();
	}

	/**
	 * The link always uses "=" between the main and sub column.
	 */
	public JetRptSubReturnValue(String mainColumn, String subColumn) {
		super(mainColumn, "=", subColumn);
	}

	public String getInstancePrefix() {
		return "SubReturnValue";
	}
}
