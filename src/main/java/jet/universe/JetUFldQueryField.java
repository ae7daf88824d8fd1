/*
 * Describes a query field that selects a catalog column. It keeps the connection and the table
 * name, alias and shown name it came from. From these it builds its lookup of the catalog table
 * and column, its three-part real name and its default mapping name.
 */
package jet.universe;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * A query field that selects a column of a catalog table.
 */
public class JetUFldQueryField extends JetUQueryField implements JetUDBField {

	private JetUConnection connection;
	private String tableName;
	private String tableAlias;
	private String tableShowName;

	public JetUFldQueryField() {
	}

	public JetUFldQueryField(String strName, String strDesc, PsqlSelColumn col, JetUConnection cnnct,
			String strTableName, String strTableAlias, String strTableShowName) {
		super(strName, strDesc, col);
		connection = cnnct;
		tableName = strTableName;
		tableAlias = strTableAlias;
		tableShowName = strTableShowName;
	}

	public JetUConnection getConnection() {
		return connection;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String strTableName) {
		// The alias and shown name follow a rename only where they equalled the old table name.
		// For example, table ORDERS with alias ORDERS and shown name Orders, renamed to ORD2,
		// gives alias ORD2 and shown name Orders.
		if (tableShowName != null && tableShowName.equals(tableName))
			tableShowName = strTableName;
		if (tableAlias != null && tableAlias.equals(tableName))
			tableAlias = strTableName;
		tableName = strTableName;
	}

	/**
	 * The correlation name of the table in the query, or null when the table has none.
	 */
	public String getCorrName() {
		PsqlTable table = col == null ? null : col.getPsqlTable();
		return table == null ? null : table.getCorrelationName();
	}

	public JetUTableView getTable() {
		return connection == null ? null : connection.GetTableOrViewByResourceName(tableName);
	}

	/**
	 * The catalog column the field selects.
	 */
	public JetUField getRefField() {
		JetUDatabase db = getDatabase();
		if (db == null || connection == null)
			return null;
		return db.GetFieldByRealName(connection.getResourceName(), tableName, getFldName());
	}

	public String get3PartName() {
		// Without a connection the first part reads "null", as in null.ORDERS.ID.
		return (connection == null ? null : connection.getResourceName()) + "." + tableName + "." + getFldName();
	}

	public String getDefaultMapingName() {
		// Alias O and field ID give O_ID.
		return tableAlias + "_" + getFldName();
	}

	public String getDefinition() {
		return "real name: " + get3PartName();
	}
}
