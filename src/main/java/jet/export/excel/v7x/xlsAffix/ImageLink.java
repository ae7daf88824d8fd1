package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.export.excel.api.CellStyle;
import jet.export.excel.api.HyperLink;

/**
 * An object written as an image: the image, its link and the style of the cells under it.
 */
public class ImageLink {
	/**
	 * Public and mutable, unlike the link and style, which stay as built.
	 */
	public Image img;
	private HyperLink link;
	private CellStyle style;

	/**
	 * Only this package can build one.
	 */
	ImageLink(Image img, HyperLink link, CellStyle style) {
		this.img = img;
		this.link = link;
		this.style = style;
	}

	public HyperLink getLink() {
		return link;
	}

	public CellStyle getStyle() {
		return style;
	}
}
