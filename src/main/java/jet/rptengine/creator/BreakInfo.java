/*
 * Reports horizontal or vertical breaks and current block numbers.
 */
package jet.rptengine.creator;

public interface  BreakInfo {
	public boolean isHorizontalBreak();
	public boolean isVerticalBreak();
	public int getCurrentHBlockNo();
	public int getCurrentVBlockNo();
}
