package jet.reportLogic.objectLogic.resourceLogic;

import jet.reportLogic.objectInfo.ResourceNameInfo;

/**
 * Which uses of resources to count: by components, by the data set, by the data set's query,
 * and by other queries.
 */
public class GetResourceLevelCondition {

	private boolean dc, dataset, datasetQuery, otherQuery, otherQueryQuery;

	public GetResourceLevelCondition(boolean all) {
		dc = dataset = datasetQuery = otherQuery = otherQueryQuery = all;
	}

	public void setincludeDCRsc(boolean b) {
		dc = b;
	}

	public void setincludeDatasetRsc(boolean b) {
		dataset = b;
	}

	public void setincludeDatasetQueryRsc(boolean b) {
		datasetQuery = b;
	}

	public void setincludeOtherQueryRsc(boolean b) {
		otherQuery = b;
	}

	public void setincludeOtherQueryQueryRsc(boolean b) {
		otherQueryQuery = b;
	}

	/**
	 * Whether uses of the scope are counted; without a condition every use is.
	 */
	public static boolean accept(GetResourceLevelCondition c, int scope) {
		// Without a condition every scope is accepted.
		if (c == null)
			return true;
		switch (scope) {
		case ResourceNameInfo.SCOPE_DC:
			return c.dc;
		case ResourceNameInfo.SCOPE_DATASET:
			return c.dataset;
		case ResourceNameInfo.SCOPE_DATASET_QUERY:
			return c.datasetQuery;
		// Any scope other than the three named ones counts as another query's, and is taken when
		// either other-query flag is set.
		default:
			return c.otherQuery || c.otherQueryQuery;
		}
	}
}
