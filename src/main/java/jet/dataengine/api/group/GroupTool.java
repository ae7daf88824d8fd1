/*
 * Walks group trees to find a group from a path of values, and gathers the distinct values of one
 * column from the records of groups. The three public value-list methods feed
 * collect/collectValues, which build a one-column buffer, and availRecords narrows records to the
 * available subgroups.
 */
package jet.dataengine.api.group;

import java.util.HashSet;
import java.util.Vector;

import com.mirevo.resstore.ResourceStore;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.dbbuffer.BufferData;
import jet.dataengine.groupengine.GroupModel;

/**
 * Finds groups by their values and collects the values of a column.
 */
public class GroupTool {
	/**
	 * The group reached from root by one group value per level (taking the branch of each level
	 * first when branchIdx gives one, -1 meaning none); throws when a level has no such group.
	 */
	public static Group findGroupByGroupValues(int[] branchIdx, DbValue[] values, Group root) throws DSException {
		// Starts at root and goes down one level per value, so an empty values array returns root
		// itself.
		Group g = root;
		for (int d = 0; d < values.length && g != null; d++) {
			// When a branch index is given for this level, the search moves to g.get at that index
			// before it looks at the subgroups.
			if (branchIdx != null && d < branchIdx.length && branchIdx[d] >= 0)
				g = g.get(branchIdx[d]);
			Vector subs = g.getSubgroups();
			Group found = null;
			for (int i = 0; i < subs.size() && found == null; i++) {
				Group s = (Group) subs.elementAt(i);
				DbValue v = s.getGroupValue();
				// A null group value matches only a null search value. Otherwise equals decides,
				// and the first matching subgroup wins.
				if (v == null ? values[d] == null : v.equals(values[d]))
					found = s;
			}
			// DSException 4081 carries the level number and the value that had no match.
			if (found == null)
				throw new DSException(4081, new Object[] { Integer.valueOf(d), values[d] });
			g = found;
		}
		return g;
	}

	/** The distinct values of the column in the records of the available groups, in group order. */
	public static JDbBufferData getValueList(Group[] groups, GroupModel[] leafModels, String mappingName,
			boolean includeNull, ResourceStore store) {
		// Uses records of available subgroups only, kept in group-tree order.
		return collect(groups, mappingName, includeNull, true);
	}

	/** The distinct values of the column in all records of the results, in record order. */
	public static JDbBufferData getOriginalValueList(Group[] groups, GroupModel[] leafModels, String mappingName,
			boolean includeNull, ResourceStore store) {
		// Uses every record of each group, sorted by record index.
		return collect(groups, mappingName, includeNull, false);
	}

	/**
	 * Flattens each non-null result's entries into one group array, skipping null result slots,
	 * then collects like getValueList.
	 */
	public static JDbBufferData getCrosstabValueList(ParallelCrosstabDataResults[] results, String mappingName,
			boolean includeNull, ResourceStore store) {
		Vector v = new Vector();
		for (int i = 0; i < results.length; i++)
			for (int j = 0; results[i] != null && j < results[i].size(); j++)
				v.addElement(results[i].getResult(j));
		return collect((Group[]) v.toArray(new Group[v.size()]), mappingName, includeNull, true);
	}

	/**
	 * Rewraps DSException as IllegalStateException with its cause, so the public methods throw no
	 * checked exception.
	 */
	private static JDbBufferData collect(Group[] groups, String mappingName, boolean includeNull, boolean availOnly) {
		try {
			return collectValues(groups, mappingName, includeNull, availOnly);
		} catch (DSException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Skips groups that have no buffer or no column with this mapping name. The first usable group
	 * supplies the column description, copied and set to index 0. Duplicates are dropped across
	 * all groups through the seen set, so values x,y,x in one group and y,z in the next give
	 * x,y,z.
	 */
	private static JDbBufferData collectValues(Group[] groups, String mappingName, boolean includeNull,
			boolean availOnly) throws DSException {
		DbBuffer out = null;
		HashSet seen = new HashSet();
		for (int i = 0; i < groups.length; i++) {
			Group g = groups[i];
			if (g == null || g.getDbBuffer() == null)
				continue;
			int col = g.getDbBuffer().getRecordModel().indexOfCell(mappingName);
			if (col < 0)
				continue;
			if (out == null) {
				DbColDesc d = new DbColDesc(g.getDbBuffer().getRecordModel().getColDesc(col));
				d.setColIndex(0);
				out = new DbBuffer(new DbRecordModel(new DbColDesc[] { d }, null));
			}
			int[] recs = availOnly ? availRecords(g) : g.allRecords();
			if (!availOnly)
				java.util.Arrays.sort(recs);
			JRecord r = g.getDbBuffer().createRecord();
			for (int k = 0; k < recs.length; k++) {
				r.setPosition(recs[k]);
				r.refresh(true);
				DbValue v = r.getCell(col);
				// Nulls are dropped when includeNull is false, and because of short-circuiting
				// they never enter seen. Kept nulls are deduplicated like other values.
				if ((v.isNull() && !includeNull) || !seen.add(v.clone()))
					continue;
				out.addRow(new DbValue[] { (DbValue) v.clone() });
			}
		}
		// If no group had the column, the result is an empty one-column VARCHAR buffer named by
		// mappingName.
		if (out == null)
			out = new DbBuffer(new DbRecordModel(new DbColDesc[] { new DbColDesc(mappingName, java.sql.Types.VARCHAR, 0, 0, 1) }, null));
		out.finish();
		return new BufferData(out);
	}

	/**
	 * A leaf group returns all its records. Otherwise the records of available subgroups are
	 * concatenated recursively in subgroup order, and an unavailable subgroup drops its whole
	 * subtree, so a non-leaf with no available subgroups yields an empty array.
	 */
	private static int[] availRecords(Group g) {
		Vector subs = g.getSubgroups();
		if (subs.isEmpty())
			return g.allRecords();
		Vector v = new Vector();
		for (int i = 0; i < subs.size(); i++) {
			Group s = (Group) subs.elementAt(i);
			if (s.isAvail()) {
				int[] r = availRecords(s);
				for (int k = 0; k < r.length; k++)
					v.addElement(Integer.valueOf(r[k]));
			}
		}
		int[] ret = new int[v.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = ((Integer) v.elementAt(i)).intValue();
		return ret;
	}
}
