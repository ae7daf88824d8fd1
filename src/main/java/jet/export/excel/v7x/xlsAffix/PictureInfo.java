package jet.export.excel.v7x.xlsAffix;

import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;

/**
 * An image kept back until the place its link goes to is known.
 */
public class PictureInfo {
	private ExcelImageInfo image;
	private HyperLink link;
	private LocInfo loc;

	/**
	 * Only the image is fixed here; link and location stay null until their setters are called.
	 */
	public PictureInfo(ExcelImageInfo image) {
		this.image = image;
	}

	public ExcelImageInfo getImage() {
		return image;
	}

	public HyperLink getLink() {
		return link;
	}

	public void setLink(HyperLink link) {
		this.link = link;
	}

	public LocInfo getLoc() {
		return loc;
	}

	public void setLoc(LocInfo loc) {
		this.loc = loc;
	}
}
