package jet.universe;

/**
 * A table view whose type is fixed to table.
 */
public class JetUTable extends JetUTableView {

	public JetUTable() {
		// Fixes the type to table whatever the base constructor set.
		tableType.set(Integer.valueOf(TYPE_TABLE));
	}

	public JetUTable(String szName, String szDescription, String strQlf, String strOwner, String strTableName) {
		super(szName, szDescription, TYPE_TABLE, strQlf, strOwner, strTableName);
	}
}
