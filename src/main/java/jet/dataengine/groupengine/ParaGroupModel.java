package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * A level of a parallel (multi-branch) grouping. A model linked below a parent that already has a
 * child becomes a sibling branch of that child.
 */
public class ParaGroupModel extends GroupModel {
	private Vector siblings;
	private int branchIdx;
	private String branchName;

	public ParaGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, ParaGroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int[] reOrder, String otherName) {
		this(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, -1);
	}

	public ParaGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, ParaGroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int[] reOrder, String otherName, int bottomN) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
		// A nonzero index already set keeps its value; otherwise the model stays on prev's branch.
		if (prev != null && branchIdx == 0)
			branchIdx = prev.branchIdx;
	}

	protected void addNext(GroupModel m) {
		// A first child, or a non-parallel model on either side, simply replaces next.
		if (next == null || !(next instanceof ParaGroupModel) || !(m instanceof ParaGroupModel)) {
			next = m;
			return;
		}
		// Later parallel children join the first child's sibling list, which all of them share.
		// Each takes its place in it as branch index, so the third gets 2. next keeps pointing at
		// the first child.
		ParaGroupModel first = (ParaGroupModel) next;
		if (first.siblings == null) {
			first.siblings = new Vector();
			first.siblings.addElement(first);
		}
		first.siblings.addElement(m);
		((ParaGroupModel) m).siblings = first.siblings;
		((ParaGroupModel) m).branchIdx = first.siblings.size() - 1;
	}

	/** The models of the branches at this level, this one among them, or null with one branch. */
	public Vector getSiblings() {
		return siblings;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public void setBranchIdx(int i) {
		branchIdx = i;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String s) {
		branchName = s;
	}

	public int getType() {
		return siblings == null ? super.getType() : 5;
	}

	/** Whether the branch with this index lies at or below this model. */
	public boolean isChildBranch(int branchIndex) {
		if (branchIdx == branchIndex)
			return true;
		// Searches only the chain below, where a level with siblings matches on any of its
		// branches.
		for (GroupModel g = nextGroupModel(); g != null; g = g.nextGroupModel()) {
			if (g instanceof ParaGroupModel) {
				ParaGroupModel p = (ParaGroupModel) g;
				Vector sib = p.getSiblings();
				if (sib == null ? p.getBranchIdx() == branchIndex
						: sib.size() > 0 && containsBranch(sib, branchIndex))
					return true;
			}
		}
		return false;
	}

	private static boolean containsBranch(Vector sib, int branchIndex) {
		for (int i = 0; i < sib.size(); i++)
			if (((ParaGroupModel) sib.elementAt(i)).getBranchIdx() == branchIndex)
				return true;
		return false;
	}
}
