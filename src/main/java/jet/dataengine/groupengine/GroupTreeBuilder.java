/*
 * Builds a group tree over a buffer. It first reads every record once to get each level's key and
 * name, dropping any record whose key is null at some level. It then sorts the kept positions,
 * reorders the buffer into that order and splits runs of equal keys level by level. The keys and
 * names arrays are shared by build, split and select, and build re-indexes them to the new
 * positions after the reorder. leafList stays null until build runs.
 */
package jet.dataengine.groupengine;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbRecord;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;

/**
 * Groups the records of a buffer by a chain of group models: orders the records by the group keys
 * of each level (then by the leaf's sort columns), reorders the buffer to that order, builds the
 * group tree, applies each level's TopN, BottomN and skip, and numbers the leaf groups in column 0
 * when that column is the unnamed INTEGER leaf index.
 */
public class GroupTreeBuilder {
	private final GroupModel root;
	private final DbBuffer buffer;
	private final JDbBufferCursor cursor;
	private GroupModel[] levels;
	/**
	 * Holds each record's group keys, one per level, indexed by 1-based buffer position with slot
	 * 0 unused. A null row marks a dropped record. After the reorder the array is indexed by new
	 * position.
	 */
	private Object[][] keys;
	/**
	 * The group names, indexed the same way as keys.
	 */
	private DbValue[][] names;
	/**
	 * Holds the leaf sort values by original position; they are read only while build sorts.
	 */
	private DbValue[][] sortValues;
	private LeafGroupList leafList;
	/**
	 * For each level, maps every key to the order in which it first appeared (0, 1, 2...). Kept as
	 * a field so that select can sort with it too.
	 */
	private HashMap[] seen;

	public GroupTreeBuilder(GroupModel root, DbBuffer buffer, JDbBufferCursor cursor) {
		this.root = root;
		this.buffer = buffer;
		this.cursor = cursor;
	}

	public LeafGroupList getLeafGroupList() {
		return leafList;
	}

	public Group build() {
		Vector lv = new Vector();
		// The root itself is not a level: grouping starts with the model below it. A root on its
		// own therefore gives zero levels and a single leaf group.
		for (GroupModel g = root == null ? null : root.nextGroupModel(); g != null; g = g.nextGroupModel())
			lv.addElement(g);
		levels = (GroupModel[]) lv.toArray(new GroupModel[lv.size()]);
		for (int l = 0; l < levels.length; l++) {
			int i = buffer.getRecordModel().indexOfCell(levels[l].getGroupByName());
			if (levels[l].getGroupByName() != null && i >= 0)
				buffer.getRecordModel().getColDesc(i).setGroupable(true);
		}
		// Records inside a leaf group are sorted by the lowest level's reprocess columns and
		// reOrder, or by the root's when there are no levels.
		GroupModel leafModel = levels.length == 0 ? root : levels[levels.length - 1];
		DbColDesc[] sortBy = leafModel == null ? null : leafModel.getReprocess();
		int[] sortOrder = leafModel == null ? null : leafModel.getReOrder();

		int n = (int) buffer.countRecords();
		// Sized n + 1 so that positions 1..n index the arrays directly.
		keys = new Object[n + 1][];
		names = new DbValue[n + 1][];
		sortValues = new DbValue[n + 1][];
		// A single record object is refreshed for every position, so any value kept beyond its
		// next refresh is copied first, as the sort values are.
		DbRecord rec = new DbRecord(buffer.getRecordModel(), buffer, cursor);
		Vector kept = new Vector();
		HashMap[] firstSeen = new HashMap[levels.length];
		for (int l = 0; l < levels.length; l++)
			firstSeen[l] = new HashMap();
		seen = firstSeen;
		for (int p = 1; p <= n; p++) {
			rec.setPosition(p);
			rec.refresh(true);
			Object[] k = new Object[levels.length];
			DbValue[] nm = new DbValue[levels.length];
			boolean in = true;
			for (int l = 0; l < levels.length && in; l++) {
				GroupBreaker b = levels[l].getBreaker();
				k[l] = b.groupKey(rec);
				// A null key at any level drops the record completely: it joins no group and is
				// left out of the reordered positions.
				if (k[l] == null)
					in = false;
				else {
					nm[l] = b.groupName(k[l], rec);
					// Example: keys B, A, B in position order record B as 0 and A as 1.
					if (!firstSeen[l].containsKey(k[l]))
						firstSeen[l].put(k[l], Integer.valueOf(firstSeen[l].size()));
				}
			}
			if (!in)
				continue;
			keys[p] = k;
			names[p] = nm;
			if (sortBy != null) {
				sortValues[p] = new DbValue[sortBy.length];
				for (int s = 0; s < sortBy.length; s++) {
					DbValue v = rec.getCell(sortBy[s]);
					sortValues[p][s] = v == null ? null : (DbValue) v.clone();
				}
			}
			kept.addElement(Integer.valueOf(p));
		}
		Integer[] order = (Integer[]) kept.toArray(new Integer[kept.size()]);
		// Sorts by each level's key, then by the leaf sort values, where a null on either side
		// counts as equal and DESCENDING negates the result. Last comes the original position, so
		// equal records keep their buffer order.
		Arrays.sort(order, new Comparator() {
			public int compare(Object o1, Object o2) {
				int p1 = ((Integer) o1).intValue(), p2 = ((Integer) o2).intValue();
				for (int l = 0; l < levels.length; l++) {
					int c = compareKeys(l, keys[p1][l], keys[p2][l], firstSeen[l]);
					if (c != 0)
						return c;
				}
				if (sortValues[p1] != null)
					for (int s = 0; s < sortValues[p1].length; s++) {
						DbValue a = sortValues[p1][s], b = sortValues[p2][s];
						int c = a == null || b == null ? 0 : a.compareTo(b);
						if (sortOrder != null && s < sortOrder.length && sortOrder[s] == GroupConstant.DESCENDING)
							c = -c;
						if (c != 0)
							return c;
					}
				return p1 - p2;
			}
		});
		// positions[i] is the old position of the record that moves to new position i + 1. keys
		// and names are moved to the same new indexes so that split can read them by new position.
		int[] positions = new int[order.length];
		Object[][] k2 = new Object[order.length + 1][];
		DbValue[][] n2 = new DbValue[order.length + 1][];
		for (int i = 0; i < order.length; i++) {
			positions[i] = order[i].intValue();
			k2[i + 1] = keys[positions[i]];
			n2[i + 1] = names[positions[i]];
		}
		buffer.reorder(positions);
		keys = k2;
		names = n2;
		int[] all = new int[order.length];
		for (int i = 0; i < all.length; i++)
			all[i] = i + 1;

		// With no levels, all kept records form a single leaf group. Otherwise split fills the mid
		// group's subgroups.
		Group top = levels.length == 0 ? new Group(root, null, GroupConstant.LEAF_GROUP) : new MidGroup(root, null);
		top.setDbBuffer(cursor);
		top.setRecords(all);
		leafList = new LeafGroupList(leafModel);
		split(top, 0);
		if (levels.length == 0)
			leafList.addLeaf(top);
		numberLeaves();
		// Marks that the buffer's record order now matches the group order.
		if (root != null)
			root.setSameToBuffer(true);
		return top;
	}

	private int compareKeys(int l, Object a, Object b, HashMap firstSeen) {
		GroupModel m = levels[l];
		// Ranked breakers give Integer ranks, compared as numbers. Ascending and descending levels
		// need DbValue keys. Any other order falls back to first-appearance rank, so for keys B,
		// A, B a natural order puts B first.
		if (m.getBreaker().isRanked())
			return ((Integer) a).compareTo((Integer) b);
		int order = m.getOrderBeforeGrouping();
		if (order == GroupConstant.ASCENDING || order == GroupConstant.DESCENDING) {
			int c = ((DbValue) a).compareTo((DbValue) b);
			return order == GroupConstant.DESCENDING ? -c : c;
		}
		return ((Integer) firstSeen.get(a)).compareTo((Integer) firstSeen.get(b));
	}

	/** Splits the parent's records into the groups of level l. */
	private void split(Group parent, int l) {
		if (l >= levels.length)
			return;
		int[] recs = parent.allRecords();
		GroupModel m = levels[l];
		boolean leaf = l == levels.length - 1;
		int start = 0;
		// The records arrive sorted, so equal keys form runs, and i == recs.length closes the last
		// run. Example: keys A, A, B at level l give the groups recs[0..2) and recs[2..3). An
		// empty record list makes no group.
		for (int i = 1; i <= recs.length; i++) {
			if (i < recs.length && keys[recs[i]][l].equals(keys[recs[start]][l]))
				continue;
			Group g = leaf ? new Group(m, parent, GroupConstant.LEAF_GROUP) : new MidGroup(m, parent);
			Object key = keys[recs[start]][l];
			// A key that is not a DbValue, such as a rank, uses its name as the group value.
			g.setGroupValue(key instanceof DbValue ? (DbValue) key : names[recs[start]][l], names[recs[start]][l]);
			if (m.getBreaker() instanceof RangGroupBreaker)
				g.setRangeOtherGroup(((RangGroupBreaker) m.getBreaker()).isOther(key));
			g.setRecords(Arrays.copyOfRange(recs, start, i));
			parent.addSubgroup(g);
			start = i;
		}
		// Selection runs before recursion, so unselected groups are neither split nor listed as
		// leaves. An others group that select appends is walked like any other group.
		select(parent, m);
		Vector subs = parent.getSubgroups();
		for (int i = 0; i < subs.size(); i++) {
			Group g = (Group) subs.elementAt(i);
			if (leaf) {
				if (g.isAvail())
					leafList.addLeaf(g);
			} else if (g.isAvail())
				split(g, l + 1);
		}
	}

	/**
	 * Keeps the groups that skip, TopN and BottomN select; the rest are merged into an others group
	 * when the level names one, else made unavailable.
	 */
	private void select(Group parent, GroupModel m) {
		Vector subs = parent.getSubgroups();
		int size = subs.size();
		// skip is clamped to 0..size, and TopN takes precedence over BottomN. Example: with size
		// 10, skip 2 and TopN 3 keep indexes 2..4; skip 0 and BottomN 3 keep indexes 7..9.
		int from = Math.min(Math.max(0, m.getSkip()), size), to = size;
		if (m.getTopN() > 0)
			to = Math.min(size, from + m.getTopN());
		else if (m.getBottomN() > 0)
			from = Math.max(from, size - m.getBottomN());
		// When nothing is cut, the groups are left untouched.
		if (from == 0 && to == size)
			return;
		String other = m.getOtherName();
		Vector rest = new Vector();
		for (int i = 0; i < size; i++)
			if (i < from || i >= to) {
				((Group) subs.elementAt(i)).setAvail(false);
				rest.addElement(subs.elementAt(i));
			}
		// Without an others name, the cut groups only become unavailable.
		if (other == null || other.length() == 0 || rest.isEmpty())
			return;
		int count = 0;
		for (int i = 0; i < rest.size(); i++)
			count += ((Group) rest.elementAt(i)).sizeOfRecords();
		int[] recs = new int[count];
		int k = 0;
		for (int i = 0; i < rest.size(); i++) {
			int[] r = ((Group) rest.elementAt(i)).allRecords();
			System.arraycopy(r, 0, recs, k, r.length);
			k += r.length;
		}
		// First the records go into position order. The stable object sort below then orders them
		// by the deeper levels' keys only, so records with equal deeper keys keep buffer order and
		// split can cut runs inside the others group.
		Arrays.sort(recs);
		int lv = 0;
		// Finds m's level. If m is not one of the levels, next passes the end and the comparator
		// treats every record as equal.
		while (lv < levels.length && levels[lv] != m)
			lv++;
		final int next = lv + 1;
		Integer[] boxed = new Integer[recs.length];
		for (int i = 0; i < recs.length; i++)
			boxed[i] = Integer.valueOf(recs[i]);
		Arrays.sort(boxed, new Comparator() {
			public int compare(Object o1, Object o2) {
				int p1 = ((Integer) o1).intValue(), p2 = ((Integer) o2).intValue();
				for (int l = next; l < levels.length; l++) {
					int c = compareKeys(l, keys[p1][l], keys[p2][l], seen[l]);
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
		for (int i = 0; i < recs.length; i++)
			recs[i] = boxed[i].intValue();
		Group first = (Group) rest.elementAt(0);
		// The others group takes the kind of the first cut group, so at a mid level it is split
		// again and at the leaf level it becomes a leaf.
		Group og = first.getGroupType() == GroupConstant.MID_GROUP ? new MidGroup(m, parent)
				: new Group(m, parent, GroupConstant.LEAF_GROUP);
		DbValue name = new jet.connect.DbChar(other);
		og.setGroupValue(name, name);
		og.setRangeOtherGroup(true);
		og.setRecords(recs);
		subs.addElement(og);
		// the others group's records keep the group-by values they had, so later levels split it
		// as any other group
	}

	/** Writes each record's leaf index into column 0 when that is the unnamed INTEGER column. */
	private void numberLeaves() {
		DbColDesc d0 = buffer.getRecordModel().countColumns() == 0 ? null : buffer.getRecordModel().getColDesc(0);
		// Only a column 0 that is INTEGER with a null or empty name is numbered; in every other
		// case the buffer is left as it is.
		if (d0 == null || d0.getSqlType() != java.sql.Types.INTEGER
				|| (d0.getColName() != null && d0.getColName().length() > 0))
			return;
		Vector leaves = leafList.getLeafGroups();
		for (int i = 0; i < leaves.size(); i++) {
			int[] r = ((Group) leaves.elementAt(i)).allRecords();
			for (int j = 0; j < r.length; j++) {
				DbValue[] row = buffer.getRow(r[j]);
				DbInteger v = new DbInteger(d0);
				// i is the leaf's 0-based index in leafList order. Example: leaves holding records
				// [1, 2] and [3] write 0, 0 and 1.
				v.set(i);
				row[0] = v;
			}
		}
	}
}
