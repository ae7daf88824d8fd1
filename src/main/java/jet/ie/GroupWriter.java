package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.ie.io.PJFDataOutput;

/**
 * Writes the group trees of a report's data (one tree for each parallel branch) into a result
 * file: first the levels of each tree, then its groups depth first, each with its group value,
 * level values, record count and subgroups. GroupReader reads them back.
 */
public class GroupWriter {
	private GroupModel rootModel;
	private Vector roots;
	private long countPos = -1;
	private int groupCount;

	public void setRootModel(GroupModel model) {
		rootModel = model;
	}

	public void writeModel(Vector roots, PJFDataOutput out) throws IOException {
		this.roots = roots;
		out.writeInt(roots.size());
		for (int b = 0; b < roots.size(); b++) {
			Group root = (Group) roots.elementAt(b);
			GroupModel m = root.getGroupModel();
			// Only the first tree falls back to rootModel when its root has no model; any other
			// tree then writes zero levels.
			if (b == 0 && m == null) {
				m = rootModel;
			}
			Vector levels = new Vector();
			for (; m != null; m = m.nextGroupModel()) {
				levels.addElement(m);
			}
			out.writeInt(levels.size());
			for (int i = 0; i < levels.size(); i++) {
				m = (GroupModel) levels.elementAt(i);
				String by = m.getGroupByName();
				// A level without a group-by name is written as "Report".
				out.writeUTF(by == null ? "Report" : by);
				DbColDesc pre = m.getPreprocess();
				// -1 marks a level that has no preprocess column.
				out.writeInt(pre == null ? -1 : pre.getColIndex());
				DbColDesc[] lv = m.getGroupLevelValues();
				int n = lv == null ? 0 : lv.length;
				out.writeInt(n);
				for (int j = 0; j < n; j++) {
					out.writeInt(lv[j].getColIndex());
				}
			}
		}
	}

	/** The groups; the count before them is filled in by fillBack. */
	public void writeData(PJFDataOutput out) throws IOException {
		// Remembers where the placeholder count goes, so fillBack can overwrite it.
		countPos = out.getPosition();
		out.writeInt(0);
		groupCount = 0;
		for (int b = 0; roots != null && b < roots.size(); b++) {
			writeGroup((Group) roots.elementAt(b), out);
		}
	}

	private void writeGroup(Group g, PJFDataOutput out) throws IOException {
		// Counts every group written, at all depths and across all trees.
		groupCount++;
		writeValue(g.getGroupName(), out);
		DbValue[] lv = g.getGroupLevelValues();
		int n = lv == null ? 0 : lv.length;
		out.writeInt(n);
		for (int i = 0; i < n; i++) {
			writeValue(lv[i], out);
		}
		out.writeInt(g.sizeOfRecords());
		Vector subs = g.getSubgroups();
		int size = subs == null ? 0 : subs.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			writeGroup((Group) subs.elementAt(i), out);
		}
	}

	/** A value with its column: present flag, type, name, precision, scale and the value. */
	static void writeValue(DbValue v, PJFDataOutput out) throws IOException {
		// A null value is a single false flag, which GroupReader reads back as null.
		out.writeBoolean(v != null);
		if (v == null) {
			return;
		}
		DbColDesc d = v.getColDesc();
		out.writeInt(d.getSqlType());
		out.writeUTF(d.getColName() == null ? "" : d.getColName());
		out.writeInt(d.getPrecision());
		out.writeInt(d.getScale());
		out.writeBoolean(d.isArray());
		RecordDataTool.writeDbValue(v, out);
	}

	/** Writes the number of groups written before them. */
	public void fillBack(PJFDataOutput out) throws IOException {
		// There is nothing to fill before writeData has run.
		if (countPos < 0) {
			return;
		}
		long end = out.getPosition();
		out.seek(countPos);
		out.writeInt(groupCount);
		// Returns to the end so writing can go on after it.
		out.seek(end);
	}
}
