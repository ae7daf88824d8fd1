package jet.rptengine.webbanded;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakInfo;

/**
 * The child creators of a web section that broke in a block, each with the block it goes on in:
 * the next block across when it broke across, else the next row of blocks, in its first column.
 */
public class SectionPanelChildCreatorManager {
	/** creator to {column, row, 1 when it goes on across} */
	private Hashtable<AbstractCreator, int[]> creators = new Hashtable<AbstractCreator, int[]>();
	private Vector<AbstractCreator> order = new Vector<AbstractCreator>();

	private static int[] next(AbstractCreator c, int h, int v) {
		BreakInfo bi = c.getBreakIfo();
		if (bi != null && bi.isHorizontalBreak())
			return new int[] { h + 1, v, 1 };
		return new int[] { 1, v + 1, 0 };
	}

	public void addCreator(AbstractCreator c, int hBlockIdx, int vBlockIdx) {
		if (!order.contains(c))
			order.addElement(c);
		creators.put(c, next(c, hBlockIdx, vBlockIdx));
	}

	/** The creators that go on in the block. */
	public List<AbstractCreator> getCreators(int hBlockIdx, int vBlockIdx) {
		List<AbstractCreator> ret = new Vector<AbstractCreator>();
		for (AbstractCreator c : order) {
			int[] b = creators.get(c);
			if (b[0] == hBlockIdx && b[1] == vBlockIdx)
				ret.add(c);
		}
		return ret;
	}

	/** After the creator was laid out in its block: dropped when it finished, else moved on. */
	public void updateCreatorState(AbstractCreator c) {
		int[] b = creators.get(c);
		if (b == null)
			return;
		int s = c.getStateCode();
		if (s == 0 || s == 2) {
			creators.remove(c);
			order.removeElement(c);
		} else
			creators.put(c, next(c, b[0], b[1]));
	}

	public boolean hasCreator() {
		return !creators.isEmpty();
	}

	/** Whether a creator goes on in the next row of blocks. */
	public boolean containVBreakCreator() {
		for (int[] b : creators.values())
			if (b[2] == 0)
				return true;
		return false;
	}

	/** Whether a creator goes on in the next block across. */
	public boolean containHBreakCreator() {
		for (int[] b : creators.values())
			if (b[2] == 1)
				return true;
		return false;
	}
}
