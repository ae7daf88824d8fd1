package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A page, section, group or table header. Type 0 is a page header, 3 a table title header.
 */
public class HeaderInfo extends SectionPanelInfo {

	/**
	 * New headers start as type 1, which is neither a page header nor a table title header.
	 */
	private int headerType = 1;
	private boolean verticalToDetail;

	public HeaderInfo(Vector displayInfos) {
		super(displayInfos);
	}

	public HeaderInfo(Vector displayInfos, int width, int height) {
		super(displayInfos, width, height);
	}

	public int getHeaderType() {
		return headerType;
	}

	public void setHeaderType(int headerType) {
		this.headerType = headerType;
	}

	/**
	 * Whether the header is laid out in line with the detail rather than above it.
	 */
	public boolean isVerticalToDetail() {
		return verticalToDetail;
	}

	public void setVerticalToDetail(boolean verticalToDetail) {
		this.verticalToDetail = verticalToDetail;
	}
}
