package jet.reportLogic.objectInfo.vctobject;

/**
 * Where a header goes in a visual crosstab: in the axis header or the data headers, of the column
 * or the row group, at a position in the group.
 */
public class VCTHeaderLocationInfo {

	/**
	 * False means a data header. A false columnGroup means the row group. All three are fixed at
	 * construction.
	 */
	private final boolean axisHeader;
	private final boolean columnGroup;
	private final int positionInGroup;

	public VCTHeaderLocationInfo(boolean axisHeader, boolean columnGroup, int positionInGroup) {
		this.axisHeader = axisHeader;
		this.columnGroup = columnGroup;
		this.positionInGroup = positionInGroup;
	}

	public boolean isAxisHeader() {
		return axisHeader;
	}

	public boolean isColumnGroup() {
		return columnGroup;
	}

	public int getPositionInGroup() {
		return positionInGroup;
	}
}
