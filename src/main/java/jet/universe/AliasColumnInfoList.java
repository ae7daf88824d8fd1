package jet.universe;

import java.util.Vector;

/**
 * The select columns of a query that carry an alias: alias, table, column and mapping name.
 */
public class AliasColumnInfoList {

	/**
	 * Each entry is a four-element array in the order alias, table name, column name, mapping
	 * name.
	 */
	private Vector<String[]> items = new Vector<String[]>();

	public void addItem(String alias, String tableName, String columnName, String mappingName) {
		items.add(new String[] { alias, tableName, columnName, mappingName });
	}

	public void clear() {
		items.clear();
	}
}
