package jet.report;

/**
 * A component that runs its own query: its data source is one of its children.
 */
public class JetRptQueryComponent extends JetRptContainer {
	/**
	 * The data source of the component, or null.
	 */
	public JetRptDataSource getDataSource(Object isV7APICaller) {
		// Returns the first data source child in child order, or null.
		for (Object o : children)
			if (o instanceof JetRptDataSource)
				return (JetRptDataSource) o;
		return null;
	}

	public String getInstancePrefix() {
		return "QueryComponent";
	}
}
