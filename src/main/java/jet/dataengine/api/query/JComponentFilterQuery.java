package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;

/**
 * Fetches the values of one column of a base query, for a filter control.
 */
public interface JComponentFilterQuery extends JQuery {
	/**
	 * Id of the base query whose column values are fetched.
	 */
	int getBaseId();

	/** The mapping name whose values are fetched. */
	String getComponentFilter();

	int getDisplayValueNumber();

	ParameterValueList getParameterValues() throws DSException;

	DbBufferDataFactory getDbBufferDataFactory();
}
