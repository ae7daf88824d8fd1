package jet.universe;

/**
 * A table view whose type is fixed to synonym.
 */
public class JetUSynonym extends JetUTableView {

	public JetUSynonym() {
		// Fixes the type to synonym whatever the base constructor set.
		tableType.set(Integer.valueOf(TYPE_SYNONYM));
	}

	public JetUSynonym(String szName, String szDescription, String strQlf, String strOwner, String strTableName) {
		super(szName, szDescription, TYPE_SYNONYM, strQlf, strOwner, strTableName);
	}
}
