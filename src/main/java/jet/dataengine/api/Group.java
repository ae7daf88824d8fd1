package jet.dataengine.api;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupEnd;
import jet.dataengine.groupengine.GroupModel;
import jet.util.Containable;

/**
 * A group of a query result: the root holds all records, each level's groups hold the records
 * whose group-by value they share. A group of a level with a level below holds subgroups; a leaf
 * group holds records, given as positions (1-based) in the result's buffer.
 */
public class Group implements Containable {
	protected GroupModel model;
	protected Group parent;
	protected Vector subgroups = new Vector();
	protected DbValue groupValue;
	protected DbValue groupName;
	protected int[] records = new int[0];
	protected JDbBufferCursor dbBuffer;
	protected JParallelDbBuffer paraDbBuffer;
	protected int branchIdx = -1;
	protected boolean avail = true;
	protected boolean rangeOther;
	protected DbValue[] levelValues;
	protected Vector siblings;
	protected Group specGroupRoot;
	protected boolean globalF;
	private final int type;
	private int groupCursor;
	private int recordCursor;
	private JRecord fetchRecord;
	private Group end;

	/**
	 * A child shares its parent's buffers and branch index; a root starts with no buffer and
	 * branch -1.
	 */
	public Group(GroupModel model, Group parent, int type) {
		this.model = model;
		this.parent = parent;
		this.type = type;
		if (parent != null) {
			dbBuffer = parent.dbBuffer;
			paraDbBuffer = parent.paraDbBuffer;
			branchIdx = parent.branchIdx;
		}
	}

	/** 0 for a group holding subgroups, 1 for a leaf group, 2 for the end of siblings. */
	public int getGroupType() {
		return type;
	}

	public GroupModel getGroupModel() {
		return model;
	}

	public Group getParent() {
		return parent;
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	public DbValue getGroupName() {
		return groupName;
	}

	public void setGroupValue(DbValue value, DbValue name) {
		groupValue = value;
		groupName = name;
	}

	public String getGroupByName() {
		return model == null ? null : model.getGroupByName();
	}

	public JDbBufferCursor getDbBuffer() {
		return dbBuffer;
	}

	public void setDbBuffer(JDbBufferCursor cursor) {
		dbBuffer = cursor;
	}

	public JParallelDbBuffer getParaDbBuffer() {
		return paraDbBuffer;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public boolean isAvail() {
		return avail;
	}

	public void setAvail(boolean b) {
		avail = b;
	}

	/** Whether this is the group that collects the values no specified group took. */
	public boolean isRangeOtherGroup() {
		return rangeOther;
	}

	public void setRangeOtherGroup(boolean b) {
		rangeOther = b;
	}

	public boolean hasGlobalF() {
		// True if set on this group or on its model.
		return globalF || (model != null && model.hasGlobalF());
	}

	public Group getSpecGroupRoot() {
		return specGroupRoot;
	}

	// ---- records

	public int[] allRecords() {
		// A copy, so callers cannot change the group's records.
		return records.clone();
	}

	public int[] allRecords(int branch) {
		return get(branch).allRecords();
	}

	/**
	 * The array is kept as given, not copied.
	 */
	public void setRecords(int[] positions) {
		records = positions;
	}

	public int sizeOfRecords() {
		return records.length;
	}

	public int sizeOfRecords(int branch) {
		return get(branch).sizeOfRecords();
	}

	public boolean isNoRecord() {
		return records.length == 0;
	}

	/** The positions of the records, in order. */
	public Vector<Integer> getRecordIndexs() {
		Vector<Integer> v = new Vector<Integer>(records.length);
		for (int i = 0; i < records.length; i++)
			v.addElement(Integer.valueOf(records[i]));
		return v;
	}

	/**
	 * A null r gives a new record from dbBuffer, otherwise r is moved. The buffer's DSException
	 * becomes an IllegalStateException with it as the cause.
	 */
	private JRecord recordAt(JRecord r, int position) {
		if (r == null) {
			try {
				r = dbBuffer.createRecord();
			} catch (DSException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		r.setPosition(position);
		r.refresh();
		return r;
	}

	/** The next record of this group, or null after the last; the same record object is reused. */
	public JRecord fetchRecord() {
		// Each call advances the cursor; setCursor moves it back.
		if (recordCursor >= records.length || dbBuffer == null)
			return null;
		// The record is kept so the next call moves it instead of creating another.
		fetchRecord = recordAt(fetchRecord, records[recordCursor++]);
		return fetchRecord;
	}

	/** Points the record at this group's first record (of an available group). */
	public boolean peekFirstAvailRecord(JRecord r) {
		int[] rec = availRecords();
		if (rec.length == 0)
			return false;
		recordAt(r, rec[0]);
		return true;
	}

	public void peekFirstRecord(JRecord r) {
		// With no records, the record goes to position 0, as in peekFakeRecord.
		recordAt(r, records.length == 0 ? 0 : records[0]);
	}

	public JRecord peekFirstRecord(int branch) {
		Group g = get(branch);
		// Null when the branch's group has no buffer; otherwise a new record on each call.
		return g.dbBuffer == null ? null : g.recordAt(null, g.records.length == 0 ? 0 : g.records[0]);
	}

	public void peekLastRecord(JRecord r) {
		recordAt(r, records.length == 0 ? 0 : records[records.length - 1]);
	}

	public JRecord peekLastRecord(int branch) {
		Group g = get(branch);
		return g.dbBuffer == null ? null : g.recordAt(null, g.records.length == 0 ? 0 : g.records[g.records.length - 1]);
	}

	/** A record of the branch's buffer at no position: all its cells are null. */
	public JRecord peekFakeRecord(int branch) {
		Group g = get(branch);
		return g.dbBuffer == null ? null : g.recordAt(null, 0);
	}

	/**
	 * For a MID_GROUP, goes depth-first to the first available subgroup that has records of its
	 * own. If none qualifies, the result is empty.
	 */
	private int[] availRecords() {
		if (type != GroupConstant.MID_GROUP)
			return records;
		for (int i = 0; i < subgroups.size(); i++) {
			Group g = (Group) subgroups.elementAt(i);
			if (g.avail && g.records.length > 0)
				return g.availRecords();
		}
		return new int[0];
	}

	// ---- subgroups

	public Vector getSubgroups() {
		return subgroups;
	}

	public void addSubgroup(Group g) {
		subgroups.addElement(g);
	}

	public Vector getAvailSubgroups() {
		Vector v = new Vector();
		for (int i = 0; i < subgroups.size(); i++)
			if (((Group) subgroups.elementAt(i)).avail)
				v.addElement(subgroups.elementAt(i));
		return v;
	}

	public Vector getChildren() {
		return getAvailSubgroups();
	}

	/** The groups of the other branches at this place of a parallel result, or null. */
	public Vector getAvailSiblings() {
		if (siblings == null)
			return null;
		Vector v = new Vector();
		for (int i = 0; i < siblings.size(); i++) {
			Group g = (Group) siblings.elementAt(i);
			if (g != this && g.avail)
				v.addElement(g);
		}
		return v;
	}

	public void setSiblings(Vector v) {
		siblings = v;
	}

	/** The group of the branch at this place; this group when there is no other. */
	public Group get(int branch) {
		// The shared sibling list may include this group; the first group with the branch wins.
		if (siblings != null)
			for (int i = 0; i < siblings.size(); i++)
				if (((Group) siblings.elementAt(i)).branchIdx == branch)
					return (Group) siblings.elementAt(i);
		return this;
	}

	public Group fetchSibling(int branch) {
		return get(branch);
	}

	public int size() {
		return subgroups.size();
	}

	/** This group's index among its parent's subgroups. */
	public int groupNumber() {
		// 0 for the root; -1 if the parent does not list this group.
		return parent == null ? 0 : parent.subgroups.indexOf(this);
	}

	/** This group's index among its parent's available subgroups. */
	public int availGroupNumber() {
		// -1 for a group that is not available.
		return parent == null ? 0 : parent.getAvailSubgroups().indexOf(this);
	}

	/** The number of available groups of this group's level in the whole result. */
	public int totalGroupNumber() {
		// Counts available groups at this depth below the root, including those under unavailable
		// ancestors.
		Group root = this;
		int depth = 0;
		while (root.parent != null) {
			root = root.parent;
			depth++;
		}
		return count(root, depth);
	}

	private static int count(Group g, int depth) {
		if (depth == 0)
			return g.avail ? 1 : 0;
		int n = 0;
		for (int i = 0; i < g.subgroups.size(); i++)
			n += count((Group) g.subgroups.elementAt(i), depth - 1);
		return n;
	}

	public void setCursor(int index) {
		// One index sets both the subgroup cursor and the record cursor.
		groupCursor = index;
		recordCursor = index;
	}

	/** The next available subgroup, or a group of type 2 after the last. */
	public Group fetchGroup() {
		// Unavailable subgroups are skipped. The cursor stays past the last, so later calls keep
		// returning the end group.
		while (groupCursor < subgroups.size()) {
			Group g = (Group) subgroups.elementAt(groupCursor++);
			if (g.avail)
				return g;
		}
		if (end == null)
			end = new Group(model, this, GroupConstant.GROUP_END);
		return end;
	}

	/**
	 * The index-th available subgroup (or, for a leaf group, a new record at its index-th record),
	 * or GroupEnd after the last.
	 */
	public Object peekOut(int index) {
		// Unlike peek, the index counts only available subgroups.
		if (type == GroupConstant.LEAF_GROUP)
			return index < records.length && dbBuffer != null ? (Object) recordAt(null, records[index]) : GroupEnd.END;
		Vector v = getAvailSubgroups();
		return index < v.size() ? v.elementAt(index) : GroupEnd.END;
	}

	/** The index-th subgroup, or for a leaf group a new record at its index-th record; null past the end. */
	public Object peek(int index) {
		if (type == GroupConstant.LEAF_GROUP)
			return index < records.length && dbBuffer != null ? recordAt(null, records[index]) : null;
		// The index counts all subgroups, available or not, matching groupNumber.
		return index < subgroups.size() ? subgroups.elementAt(index) : null;
	}

	public Object peek(int index, int branch) {
		return get(branch).peek(index);
	}

	/**
	 * The group reached from this one by a path: row 0 holds the branch index of each level (-1
	 * for none), row 1 the group number.
	 */
	public Group peek(int[][] path) throws DSException {
		Group g = this;
		// Stops with null when a step finds no group, including a record at a leaf. A branch of -1
		// stays in the current group. Both rows must have equal length.
		for (int d = 0; d < path[1].length && g != null; d++) {
			if (path[0][d] >= 0)
				g = g.get(path[0][d]);
			Object o = g.peek(path[1][d]);
			g = o instanceof Group ? (Group) o : null;
		}
		return g;
	}

	/** The path to this group from the root, in the form peek(int[][]) takes. */
	public int[][] getGroupPath(boolean withBranch) {
		int depth = 0;
		for (Group g = this; g.parent != null; g = g.parent)
			depth++;
		// E.g. a group two levels below the root gets [[b1, b2], [n1, n2]], the first column being
		// the level under the root.
		int[][] path = new int[2][depth];
		Group g = this;
		for (int d = depth - 1; d >= 0; d--, g = g.parent) {
			path[0][d] = withBranch ? g.branchIdx : -1;
			// groupNumber counts unavailable subgroups too, as peek(int) does, so the path leads
			// back here.
			path[1][d] = g.groupNumber();
		}
		return path;
	}

	// ---- values of the group's level

	public DbValue[] getGroupLevelValues() {
		return levelValues;
	}

	public void setGroupLevelValues(DbValue[] v) {
		levelValues = v;
	}

	public DbValue getGroupLevelValue(String name) {
		// Values are matched to the model's column descriptions by position, names ignoring case;
		// entries beyond the shorter array are ignored.
		DbColDesc[] d = model == null ? null : model.getGroupLevelValues();
		if (d == null || levelValues == null)
			return null;
		for (int i = 0; i < d.length && i < levelValues.length; i++)
			if (d[i].getColName() != null && d[i].getColName().equalsIgnoreCase(name))
				return levelValues[i];
		return null;
	}

	// ---- state

	/** Whether all records of the group are known; results are built whole, so always true. */
	public boolean isBreak() {
		return true;
	}

	/** Returns once the whole result is built; results are built whole before they are handed out. */
	public void waitWholeReady() {
	}

	/** Drops the records and subgroups. */
	public void clearMem() {
		// Children are cleared before being dropped; the cursors and the end group are left as
		// they are.
		for (int i = 0; i < subgroups.size(); i++)
			((Group) subgroups.elementAt(i)).clearMem();
		subgroups = new Vector();
		records = new int[0];
		fetchRecord = null;
	}

	public String toString() {
		return "Group[" + getGroupByName() + "=" + groupName + ", " + records.length + " records]";
	}
}
