/*
 * Keeps the leaf groups of a grouped result in order, so that a leaf index maps to a Group, and
 * answers questions about that group and its ancestors. getValues climbs from a leaf through
 * getParent and writes group-by values and level values into a record. getValuesByRecordNumber
 * first finds the leaf by scanning record indexes, then hands off to getValues. The peek methods
 * all build on chain, which picks the ancestor at a given depth and the groups above it. clone
 * copies the list but shares the Group objects and the model.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.GroupInfo;

/**
 * The leaf groups of a result in order; a record's leaf index is its position in this list.
 */
public class LeafGroupList implements Groupable, Cloneable {
	/**
	 * A group's position in this vector is its leaf index, and addLeaf appends, so leaves are
	 * numbered in the order they are added.
	 */
	private Vector leafGroups = new Vector();
	private GroupModel leafModel;

	public LeafGroupList(GroupModel leafModel) {
		this.leafModel = leafModel;
	}

	public Vector getLeafGroups() {
		return leafGroups;
	}

	public void addLeaf(Group g) {
		leafGroups.addElement(g);
	}

	public GroupModel getLeafModel() {
		return leafModel;
	}

	public int size() {
		return leafGroups.size();
	}

	/**
	 * An index outside 0..size-1 throws DSException 4080 carrying the index.
	 */
	private Group leaf(int leafIndex) throws DSException {
		if (leafIndex < 0 || leafIndex >= leafGroups.size())
			throw new DSException(4080, new Object[] { Integer.valueOf(leafIndex) });
		return (Group) leafGroups.elementAt(leafIndex);
	}

	/**
	 * Sets the record's group-by cells from the leaf group and its parents, and the cells of the
	 * groups' level values from the nearest group carrying each.
	 */
	public void getValues(int leafIndex, Record record) {
		if (leafIndex < 0 || leafIndex >= leafGroups.size())
			return;
		// Holds the level-value columns already written. The walk starts at the leaf, so when a
		// group and its parent carry the same column, the value nearer the leaf is kept.
		Vector done = new Vector();
		for (Group g = (Group) leafGroups.elementAt(leafIndex); g != null; g = g.getParent()) {
			String name = g.getGroupByName();
			// Group-by cells are not guarded by done, so when two levels share a column name the
			// higher group's value is the one left in the record.
			if (name != null && g.getGroupValue() != null) {
				int i = record.indexOfCell(name);
				if (i >= 0)
					record.getCell(i).set(g.getGroupValue());
			}
			DbValue[] lv = g.getGroupLevelValues();
			// Values and descriptors are paired by position, and only the shorter of the two
			// lengths is used.
			DbColDesc[] ld = lv == null ? null : g.getGroupModel().getGroupLevelValues();
			for (int k = 0; ld != null && k < lv.length && k < ld.length; k++) {
				int i = record.indexOfCell(ld[k].getColName());
				if (i >= 0 && !done.contains(ld[k].getColName())) {
					record.getCell(i).set(lv[k]);
					done.addElement(ld[k].getColName());
				}
			}
		}
	}

	/**
	 * Finds the leaf group holding the record's index and sets the record's group-by cells from
	 * it.
	 */
	public void getValuesByRecordNumber(Record record) {
		// Scans every record of every leaf, stops at the first leaf holding the index, and does
		// nothing when no leaf holds it.
		int pos = record.getRecordIndex();
		for (int i = 0; i < leafGroups.size(); i++) {
			int[] r = ((Group) leafGroups.elementAt(i)).allRecords();
			for (int j = 0; j < r.length; j++)
				if (r[j] == pos) {
					getValues(i, record);
					return;
				}
		}
	}

	/** The leaf's group at the given depth below the root, then its parents up to depth 1. */
	private Group[] chain(int leafIndex, int depth) throws DSException {
		Group g = leaf(leafIndex);
		int leafDepth = 0;
		// leafDepth counts the parents above the leaf; the root is depth 0.
		for (Group p = g; p.getParent() != null; p = p.getParent())
			leafDepth++;
		if (depth > leafDepth)
			throw new DSException(4080, new Object[] { Integer.valueOf(leafIndex), Integer.valueOf(depth) });
		// Example: a leaf 3 levels down and depth 1 climbs 2 parents, giving one group; depth 3
		// gives leaf, parent, grandparent.
		for (int i = leafDepth - depth; i > 0; i--)
			g = g.getParent();
		// A depth of 0 gives an empty chain.
		Group[] ret = new Group[Math.max(0, depth)];
		for (int i = 0; i < ret.length; i++, g = g.getParent())
			ret[i] = g;
		return ret;
	}

	public DbValue[] peekGroupValues(int leafIndex, int depth) throws DSException {
		Group[] c = chain(leafIndex, depth);
		DbValue[] ret = new DbValue[c.length];
		for (int i = 0; i < c.length; i++)
			ret[i] = c[i].getGroupValue();
		return ret;
	}

	public String[] peekGroupNames(int leafIndex, int depth) throws DSException {
		Group[] c = chain(leafIndex, depth);
		String[] ret = new String[c.length];
		for (int i = 0; i < c.length; i++)
			ret[i] = c[i].getGroupName() == null ? null : c[i].getGroupName().toString();
		return ret;
	}

	public GroupInfo[] peekGroupInfo(int leafIndex, int depth) throws DSException {
		Group[] c = chain(leafIndex, depth);
		GroupInfo[] ret = new GroupInfo[c.length];
		for (int i = 0; i < c.length; i++) {
			ret[i] = new GroupInfo();
			ret[i].setGroupValue(c[i].getGroupValue());
			ret[i].setGroupName(c[i].getGroupName());
			ret[i].setMappingName(c[i].getGroupByName());
			ret[i].setQualifiedName(c[i].getGroupModel().getQualifiedName());
		}
		return ret;
	}

	public int[][] peekGroupLocation(int leafIndex, int level) throws DSException {
		Group[] c = chain(leafIndex, level);
		// Location comes from the deepest group of the chain; an empty chain yields two empty
		// rows.
		return c.length == 0 ? new int[2][0] : c[0].getGroupPath(true);
	}

	public Object clone() {
		try {
			LeafGroupList l = (LeafGroupList) super.clone();
			// The cloned Vector lets either copy add leaves on its own, while the Group objects
			// and leafModel stay shared.
			l.leafGroups = (Vector) leafGroups.clone();
			return l;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
