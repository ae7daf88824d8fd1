package jet.reportLogic.objectInfo.vctobject;

/**
 * Where a pattern goes in the legend of a visual crosstab: the kind of legend and the index in
 * it.
 */
public class VCTLegendLocationInfo {

	/**
	 * Neither value is range-checked; both are fixed at construction.
	 */
	private final int legendType;
	private final int index;

	public VCTLegendLocationInfo(int legendType, int index) {
		this.legendType = legendType;
		this.index = index;
	}

	public int getLegendType() {
		return legendType;
	}

	public int getIndex() {
		return index;
	}
}
