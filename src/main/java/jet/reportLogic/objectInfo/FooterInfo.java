package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A page, section, group or table footer. Type 0 is a page footer.
 */
public class FooterInfo extends SectionPanelInfo {

	/**
	 * Starts at 1, so a footer is not a page footer unless its type is set to 0.
	 */
	private int footerType = 1;

	public FooterInfo(Vector displayInfos) {
		super(displayInfos);
	}

	public FooterInfo(Vector displayInfos, int width, int height) {
		super(displayInfos, width, height);
	}

	public int getFooterType() {
		return footerType;
	}

	public void setFooterType(int footerType) {
		this.footerType = footerType;
	}
}
