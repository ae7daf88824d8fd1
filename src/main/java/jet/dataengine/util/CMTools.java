package jet.dataengine.util;

import java.util.List;

import jet.dataengine.groupengine.GroupModel;
import jet.formula.application.cm.Dimension;

/**
 * Helpers of measure expressions.
 */
public class CMTools {
	/**
	 * Where a measure with these dimensions is calculated: the group model chain (tried from
	 * pos[0] on) and the first level of it whose group-by names, from the first level down, cover
	 * all the dimensions. pos (chain index, level) when no chain covers them.
	 */
	public static int[] getGroupIndex(int[] pos, List<Dimension> dims, GroupModel[] groupModels) {
		if (dims == null || groupModels == null)
			return pos;
		for (int k = 0; k < groupModels.length; k++) {
			// Chains are tried in a cycle from pos[0]: with 3 chains and pos[0] 2 the order is 2,
			// 0, 1.
			int idx = (pos[0] + k) % groupModels.length;
			java.util.Vector seen = new java.util.Vector();
			for (GroupModel g = groupModels[idx]; g != null; g = g.nextGroupModel()) {
				// Names compare ignoring case. The first level at which every dimension is seen
				// wins, so an empty dimension list returns that chain's first level.
				if (g.getGroupByName() != null)
					seen.addElement(g.getGroupByName().toUpperCase());
				boolean all = true;
				for (int i = 0; i < dims.size() && all; i++)
					all = seen.contains(dims.get(i).name().toUpperCase());
				if (all)
					return new int[] { idx, g.getGroupIndex() };
			}
		}
		return pos;
	}
}
