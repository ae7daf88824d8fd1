package jet.dataengine.api.crosstabdata;

import jet.dataengine.api.Group;

/**
 * The results of a crosstab query, one group tree per branch: each groups the records by the
 * crosstab's dimensions.
 */
public class ParallelCrosstabDataResults {
	private final Group[] results;

	public ParallelCrosstabDataResults(Group[] results) {
		// The array is kept, not copied, so later changes to it show here.
		this.results = results;
	}

	public int size() {
		return results.length;
	}

	/**
	 * An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public Group getResult(int branch) {
		return results[branch];
	}

	/** Whether no branch has a record. */
	public boolean isAllNoRecord() {
		// A null branch counts as having no record. An empty array gives true.
		for (int i = 0; i < results.length; i++)
			if (results[i] != null && !results[i].isNoRecord())
				return false;
		return true;
	}
}
