package jet.universe;

/**
 * A table view whose type is fixed to view.
 */
public class JetUView extends JetUTableView {

	public JetUView() {
		// Fixes the type to view whatever the base constructor set.
		tableType.set(Integer.valueOf(TYPE_VIEW));
	}

	public JetUView(String szName, String szDescription, String strQlf, String strOwner, String strTableName) {
		super(szName, szDescription, TYPE_VIEW, strQlf, strOwner, strTableName);
	}
}
