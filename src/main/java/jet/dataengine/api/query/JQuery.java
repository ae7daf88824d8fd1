package jet.dataengine.api.query;

/**
 * A query registered with the data service, known by its id.
 */
public interface JQuery {
	int getQueryId();

	/** The kind of query (one of the TYPE_ constants). */
	int getQueryType();

	/** Whether the result depends on the locale (texts compared or sorted by locale). */
	boolean isLocaleSensitive();

	/** The raw data query at the root of the queries this one is built on, or null. */
	JQuery getOrgRootQuery();

	/**
	 * Values of getQueryType, compared as plain ints, so each must stay distinct.
	 */
	int TYPE_RAWDATA = 0;
	int TYPE_GROUP = 1;
	int TYPE_CROSSTAB = 2;
	int TYPE_HDS = 3;
	int TYPE_COMPONENTFILTER = 4;
	int TYPE_CUBEVIEW = 5;
}
