package jet.report;

/**
 * The column attributes (JetRptColAttr children) of a data set or data component.
 */
public class JetRptColumns extends JetRptContainer {
	public JetRptColAttr getColumnAttr(String columnName) {
		for (Object o : children)
			if (o instanceof JetRptColAttr && columnName.equalsIgnoreCase(((JetRptColAttr) o).getInstNameDirectly()))
				return (JetRptColAttr) o;
		return null;
	}

	public String getInstancePrefix() {
		return "Columns";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
