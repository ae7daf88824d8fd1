package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * The record layout of a parallel (multi-branch) result: all columns, and for each branch (table)
 * the position and length of its columns, its details and its group list.
 */
public class ParallelRecordModel {
	/**
	 * Kept as given, not copied. The same holds for tablePos and tableLength.
	 */
	private final DbColDesc[] colDescs;
	private int[] map;
	/**
	 * Each branch has its first column and its column count. Branches of 3 and 2 columns give
	 * tablePos {0, 3} and tableLength {3, 2}.
	 */
	private int[] tablePos;
	private int[] tableLength;
	private Vector detail = new Vector();
	private Hashtable tableChildren = new Hashtable();
	private String root;
	private boolean[] leafDetailSame;
	private Hashtable groupables = new Hashtable();

	public ParallelRecordModel(DbColDesc[] colDescs, int[] tablePos, int[] tableLength) {
		this.colDescs = colDescs;
		this.tablePos = tablePos;
		this.tableLength = tableLength;
		// Starts as identity, with column i at index i, until setMap replaces it.
		map = new int[colDescs.length];
		for (int i = 0; i < map.length; i++)
			map[i] = i;
	}

	public DbColDesc[] getColDescs() { return colDescs; }
	/** For each column, its index in the branch buffer that holds it. */
	public int[] getMap() { return map; }
	public void setMap(int[] m) { map = m; }
	public int[] getTablePos() { return tablePos; }
	public int[] getTableLength() { return tableLength; }
	public Vector getDetail() { return detail; }
	public Hashtable getTableChildren() { return tableChildren; }
	public String getRoot() { return root; }
	public void setRoot(String r) { root = r; }
	public boolean[] getLeafDetailSame() { return leafDetailSame; }
	public void setLeafDetailSame(boolean[] b) { leafDetailSame = b; }
	/** The group list of each branch, by branch name. */
	public Hashtable getGroupables() { return groupables; }

	/** Whether the result has more than one branch. */
	public boolean isParallel() {
		// A null or one-entry tablePos means a single branch.
		return tablePos != null && tablePos.length > 1;
	}

	public String toString() {
		// A null tablePos is shown as 0 branches.
		return "ParallelRecordModel[" + colDescs.length + " columns, " + (tablePos == null ? 0 : tablePos.length)
				+ " branches]";
	}
}
