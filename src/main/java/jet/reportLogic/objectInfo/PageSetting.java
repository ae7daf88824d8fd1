/*
 * Holds one paper setting in final fields fixed by the constructor, which stores each argument as
 * given without checking sizes, orientation or margins.
 */
package jet.reportLogic.objectInfo;

/**
 * One paper setting: paper type and orientation, size in units, margins and whether the width
 * and height fit the content.
 */
public class PageSetting {

	private final int pageType;
	private final int pageOrient;
	private final int widthInUnit;
	private final int heightInUnit;
	private final int[] margins;
	private final boolean widthAutoFit;
	private final boolean heightAutoFit;

	public PageSetting(int pageType, int pageOrient, int widthInUnit, int heightInUnit, int[] margins,
			boolean widthAutoFit, boolean heightAutoFit) {
		this.pageType = pageType;
		this.pageOrient = pageOrient;
		this.widthInUnit = widthInUnit;
		this.heightInUnit = heightInUnit;
		// The array is stored as given and getMargins returns that same array, so changing its
		// entries changes this setting even though the field is final.
		this.margins = margins;
		this.widthAutoFit = widthAutoFit;
		this.heightAutoFit = heightAutoFit;
	}

	public int getPageType() {
		return pageType;
	}

	public int getPageOrient() {
		return pageOrient;
	}

	public int getWidthInUnit() {
		return widthInUnit;
	}

	public int getHeightInUnit() {
		return heightInUnit;
	}

	public int[] getMargins() {
		return margins;
	}

	public boolean isWidthAutoFit() {
		return widthAutoFit;
	}

	public boolean isHeightAutoFit() {
		return heightAutoFit;
	}
}
