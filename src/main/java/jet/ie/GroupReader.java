package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;

/**
 * Reads back the group trees GroupWriter wrote and keeps the leaf groups of each tree in the
 * order they were written, which is the order of the leaf numbers the records carry.
 */
public class GroupReader {
	/** The leaf groups of each tree. */
	public static class LeafGroups {
		public DSLeafGroup[][] groups;
	}

	/** The levels (DSGroupModel[]) of each tree. */
	public Vector branches = new Vector();
	/** The leaf level of each tree. */
	public Vector leafGroupModelNumber = new Vector();
	public LeafGroups groups = new LeafGroups();
	/** The number of leaf groups of each tree. */
	public int[] eachLevelCount = new int[0];
	private boolean read;

	public void readModel(PJFDataInput in) throws IOException {
		int count = in.readInt();
		for (int b = 0; b < count; b++) {
			int levels = in.readInt();
			DSGroupModel[] models = new DSGroupModel[levels];
			for (int i = 0; i < levels; i++) {
				String by = in.readUTF();
				int groupBy = in.readInt();
				int[] cols = new int[in.readInt()];
				for (int j = 0; j < cols.length; j++) {
					cols[j] = in.readInt();
				}
				models[i] = new DSGroupModel(cols, groupBy);
				models[i].setGroupBy(by);
				models[i].setLevel(i);
				// The branch index is kept only when there is more than one tree; a single tree
				// gets -1.
				models[i].setBranchIdx(count > 1 ? b : -1);
			}
			branches.addElement(models);
			// The last level read is taken as the leaf level.
			leafGroupModelNumber.addElement(Integer.valueOf(levels - 1));
		}
	}

	public void setParallelBuffers(JDbBufferCursor[] buffers) {
		for (int b = 0; b < branches.size(); b++) {
			DSGroupModel[] models = (DSGroupModel[]) branches.elementAt(b);
			for (int i = 0; i < models.length; i++) {
				models[i].setParallelBuffers(buffers);
			}
		}
	}

	public void readData(PJFDataInput in, JDbBufferCursor buffer) throws IOException {
		// Skips the group count GroupWriter fills back; each group's own subgroup count drives the
		// reading.
		in.readInt();
		int count = branches.size();
		groups.groups = new DSLeafGroup[count][];
		eachLevelCount = new int[count];
		for (int b = 0; b < count; b++) {
			DSGroupModel[] models = (DSGroupModel[]) branches.elementAt(b);
			Vector leaves = new Vector();
			readGroup(in, models, 0, null, leaves);
			groups.groups[b] = new DSLeafGroup[leaves.size()];
			leaves.copyInto(groups.groups[b]);
			eachLevelCount[b] = leaves.size();
		}
		read = true;
	}

	private void readGroup(PJFDataInput in, DSGroupModel[] models, int level, DSLeafGroup parent, Vector leaves)
			throws IOException {
		DbValue name = readValue(in);
		int n = in.readInt();
		// Groups deeper than the levels read get no model.
		DSGroupModel model = level < models.length ? models[level] : null;
		DSLeafGroup g = new DSLeafGroup(n, model, name);
		DbValue[] values = g.getValues();
		for (int i = 0; i < n; i++) {
			values[i] = readValue(in);
		}
		g.setRecordCount(in.readInt());
		if (parent != null) {
			// A group is attached to its parent before its subgroups are read, so children keep
			// the order they were written in.
			parent.add(g);
		}
		int subs = in.readInt();
		// Only groups at the last level are leaves; their order here gives the numbers getLeaf
		// takes.
		if (level == models.length - 1) {
			leaves.addElement(g);
		}
		for (int i = 0; i < subs; i++) {
			readGroup(in, models, level + 1, g, leaves);
		}
	}

	static DbValue readValue(PJFDataInput in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		int type = in.readInt();
		String name = in.readUTF();
		int precision = in.readInt();
		int scale = in.readInt();
		// An empty name stands for a null column name, since GroupWriter writes null as empty.
		DbColDesc d = new DbColDesc(name.length() == 0 ? null : name, type, precision, scale, 1);
		d.setArray(in.readBoolean());
		DbValue v = DbValue.makeDbValue(d);
		// The version of the input decides how the value bytes are read.
		RecordDataTool.readDbValue(v, in, in.getVersion());
		return v;
	}

	public boolean hasRead() {
		return read;
	}

	/** The tree of a branch, the first one for a branch it does not have. */
	public int getLeafGroupOrder(int branchIdx) {
		return branchIdx >= 0 && branchIdx < branches.size() ? branchIdx : 0;
	}

	public DSLeafGroup getLeaf(int order, int leafIdx) {
		// Gives null before readData has run or for a leaf number out of range. An order out of
		// range throws.
		DSLeafGroup[] l = groups.groups == null ? null : groups.groups[order];
		return l == null || leafIdx < 0 || leafIdx >= l.length ? null : l[leafIdx];
	}
}
