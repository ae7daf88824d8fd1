package jet.rptengine.creator;

/**
 * What a web layout asks of a child creator for its next block.
 */
public interface LayoutScheduleInfo {
	/**
	 * True when the child needs another horizontal block before this one is done.
	 */
	public boolean isNeedNextHorizontalBlock();
}
