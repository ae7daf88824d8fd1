/*
 * Carries a block's fixed horizontal and vertical numbers and a settable flag asking for the next
 * horizontal block.
 */
package jet.rptengine.creator;

public class LayoutScheduleInfoImpl implements LayoutScheduleInfo {
	private int hBlockNo;
	private int vBlockNo;
	/**
	 * Starts false; only setNeedNextHorizontalBlock changes it.
	 */
	private boolean needNextHorizontalBlock;

	public LayoutScheduleInfoImpl(int hBlockNo, int vBlockNo) {
		this.hBlockNo = hBlockNo;
		this.vBlockNo = vBlockNo;
	}

	public int getHBlockNo() {
		return hBlockNo;
	}

	public int getVBlockNo() {
		return vBlockNo;
	}

	public boolean isNeedNextHorizontalBlock() {
		return needNextHorizontalBlock;
	}

	public void setNeedNextHorizontalBlock(boolean b) {
		needNextHorizontalBlock = b;
	}
}
