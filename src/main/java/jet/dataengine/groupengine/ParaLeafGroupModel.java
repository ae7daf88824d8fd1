/*
 * Marks the bottom level of one branch of a parallel grouping. Both constructors pass everything
 * to ParaGroupModel, so branch index and sibling linkage are inherited; the shorter constructor
 * uses a bottomN of -1.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;

/**
 * The lowest level of one branch of a parallel grouping.
 */
public class ParaLeafGroupModel extends ParaGroupModel {
	public ParaLeafGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, ParaGroupModel prev, int groupIndex,
			int topN, int orderBeforeGrouping, int[] reOrder, String otherName) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName);
	}

	public ParaLeafGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, ParaGroupModel prev, int groupIndex,
			int topN, int orderBeforeGrouping, int[] reOrder, String otherName, int bottomN) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
	}
}
