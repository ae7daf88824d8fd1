package jet.reportLogic.objectInfo.vctobject;

/**
 * Where a field goes in the axis header of a visual crosstab: the group and position, and its
 * position in the axis header.
 */
public class VCTAxisDBLocationInfo extends VCTHeaderLocationInfo {

	private int postionInAxisHeader;

	public VCTAxisDBLocationInfo(boolean columnGroup, int positionInGroup, int postionInAxisHeader) {
		// Always an axis header location: axisHeader is fixed to true.
		super(true, columnGroup, positionInGroup);
		this.postionInAxisHeader = postionInAxisHeader;
	}

	public int getPostionInAxisHeader() {
		return postionInAxisHeader;
	}
}
