package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A column shown in the layout of a table (JetUTableInfo) of the prejoin diagram.
 */
public class JetUColumnInfo extends JetObject {

	public JetString columnName = new JetString(this, "ColumnName");

	public JetUColumnInfo() {
	}

	/**
	 * The result is two spaces, then "Column : ", then the name, e.g. "  Column : ID".
	 */
	public String toString() {
		return "  Column : " + columnName.get();
	}
}
