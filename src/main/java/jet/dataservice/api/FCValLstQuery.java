package jet.dataservice.api;

import jet.dataengine.api.query.JQuery;

/**
 * The query of the value list of a filter control.
 */
public interface FCValLstQuery extends JQuery {
	/** All values of the column. */
	int ALLVALUE = 0;
	/** Only the values that the other filters leave. */
	int VALIDVALUE = 1;

	/**
	 * The option sets which values the list holds, using ALLVALUE or VALIDVALUE.
	 */
	FCValLstQueryOption getOption();
}
