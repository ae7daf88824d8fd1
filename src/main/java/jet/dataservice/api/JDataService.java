package jet.dataservice.api;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JQuery;

/**
 * The query layer: queries registered through its factory are run on demand and their results
 * kept by query id.
 */
public interface JDataService {
	/**
	 * The factory whose queries this service runs. The ids it gives are the ones the methods below
	 * take.
	 */
	JQueryFactory getQueryFactory();

	/**
	 * This looks up a query made through getQueryFactory by its id.
	 */
	JQuery getQuery(int queryId) throws DSException;

	/** The group tree of a group (or raw data) query's result. */
	Group getResult(int queryId) throws DSException;

	/**
	 * The result of a cross table query, looked up by the id its factory gave it.
	 */
	ParallelCrosstabDataResults getCrosstabResult(int queryId) throws DSException;

	/**
	 * A special field of the rows under a query: 1 the SQL statement, 2 the fetch date, 3 the fetch
	 * time, 4 the total records, 5 the records fetched.
	 */
	DbValue getSpecialField(int queryId, int field) throws DSException;

	/** The memory of the query's result, then of the results it is built on. */
	DataCacheInfo[] getDataCacheInfo(int queryId) throws DSException;

	/** The milliseconds spent reading the database for the query. */
	long getIOTime(int queryId) throws DSException;

	/** The mapping names of the raw data under the query. */
	String[] getUDSMappingNames(int queryId) throws DSException;

	/** The distinct values of a mapping name in the raw data under the queries. */
	JDbBufferData getValueList(int[] queryIds, String mappingName, boolean includeNull) throws DSException;
}
