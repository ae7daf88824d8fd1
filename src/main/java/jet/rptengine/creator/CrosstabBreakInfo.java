/*
 * Holds a crosstab's page-break state: whether it breaks horizontally or vertically, and which
 * block it is on in each direction, counted from 1. The totals stay -1 until a caller sets them.
 */
package jet.rptengine.creator;

public class CrosstabBreakInfo implements BreakInfo {

	private int currentHBlockNo = 1;

	private int currentVBlockNo = 1;

	private boolean horizontalBreak = false;

	private boolean verticalBreak = false;
	
	/**
	 * -1 means the block total has not been set yet.
	 */
	private int totalHBlockNo = -1;
	
	private int totalVBlockNo = -1;
	
	public boolean isHorizontalBreak() {
		return horizontalBreak;
	}

	public boolean isVerticalBreak() {
		return verticalBreak;
	}

	public int getCurrentHBlockNo() {
		return currentHBlockNo;
	}

	public int getCurrentVBlockNo() {
		return currentVBlockNo;
	}

	public int getTotalHBlockNo() {
		return totalHBlockNo;
	}

	public void setTotalHBlockNo(int totalHBlockNo) {
		this.totalHBlockNo = totalHBlockNo;
	}

	public int getTotalVBlockNo() {
		return totalVBlockNo;
	}

	public void setTotalVBlockNo(int totalVBlockNo) {
		this.totalVBlockNo = totalVBlockNo;
	}

	public void setCurrentHBlockNo(int currentHBlockNo) {
		this.currentHBlockNo = currentHBlockNo;
	}

	public void setCurrentVBlockNo(int currentVBlockNo) {
		this.currentVBlockNo = currentVBlockNo;
	}

	public void setHorizontalBreak(boolean horizontalBreak) {
		this.horizontalBreak = horizontalBreak;
	}

	public void setVerticalBreak(boolean verticalBreak) {
		this.verticalBreak = verticalBreak;
	}
}
