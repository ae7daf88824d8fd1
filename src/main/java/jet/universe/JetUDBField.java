package jet.universe;

import jet.connect.DbColDesc;

/**
 * A field read from a column of a data source.
 */
public interface JetUDBField extends JetField {

	String getResourceName();

	String getFldName();

	int getSqlType();

	DbColDesc getColDesc();

	String getTableName();

	/**
	 * This may be null when the field has no catalog table, as with procedure fields.
	 */
	JetUTableView getTable();
}
