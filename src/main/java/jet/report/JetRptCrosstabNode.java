package jet.report;

/**
 * A list node of the old crosstab tree: header levels, summary fields, or the fields of one
 * total cell.
 */
public class JetRptCrosstabNode extends JetRptContainer {
	/**
	 * Counts every child, whatever its type.
	 */
	public int getSize() {
		return children.size();
	}

	public String getInstancePrefix() {
		return "CrosstabNode";
	}
}
