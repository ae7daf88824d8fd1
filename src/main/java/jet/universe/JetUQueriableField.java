package jet.universe;

import jet.connect.DbColDesc;

/**
 * A field owned by a queriable (query, file query, procedure ...).
 */
public interface JetUQueriableField {

	String getResourceName();

	String getFldName();

	int getSqlType();

	DbColDesc getColDesc();

	JetUQueriable getQueriable();

	/**
	 * The user data source field returns null here when it has no owning data source.
	 */
	String getQueriableName();
}
