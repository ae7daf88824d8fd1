package jet.dataengine.groupengine;

import jet.connect.DbColDesc;

/**
 * The lowest level of grouping; its groups hold the records.
 */
public class LeafGroupModel extends GroupModel {
	/**
	 * GroupTreeBuilder orders leaf records by getReprocess and getReOrder and never reads this
	 * field.
	 */
	private GroupModel sortGroupInLeaf;

	public LeafGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int[] reOrder, String otherName) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName);
	}

	public LeafGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int[] reOrder, String otherName, int bottomN) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
	}

	/** The chain of sort levels that orders the records inside each leaf group. */
	public GroupModel getSortGroupInLeaf() {
		return sortGroupInLeaf;
	}

	public void setSortGroupInLeaf(GroupModel g) {
		sortGroupInLeaf = g;
	}
}
