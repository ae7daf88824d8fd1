package jet.dataengine.api.query;

import java.sql.ResultSet;

/**
 * A data source query whose rows may come from a result set given at run time, and whose SQL may
 * take an extra where portion and a security policy.
 */
public interface JDataSourceQuery extends JDSQuery {
	void setResultSet(ResultSet rs);

	ResultSet getResultSet();

	/**
	 * Binds mapping names to columns of the result set given through setResultSet.
	 */
	void setMappingNameBindInfos(MappingNameBindInfo[] infos);

	MappingNameBindInfo[] getMappingNameBindInfos();

	/**
	 * Extra where portion for the query's SQL.
	 */
	void setWherePortion(String where);

	String getWherePortion();

	/** The security condition (an SQL boolean expression) the rows must meet. */
	void setPolicy(String policy);

	String getPolicy();

	void setExternalQueryRunner(Object runner);
}
