package jet.export.excel.api;

import java.awt.Image;

/**
 * An image to put on a sheet, with its outline, its link and how much of it is cut away on each
 * side (fractions of its width and height: left, top, right, bottom).
 */
public class ExcelImageInfo {
	private Image image;
	private LineStyle borderStyle;
	private HyperLink link;
	/**
	 * Null keeps the whole image.
	 */
	private double[] clipBound;

	ExcelImageInfo(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void setBorderStyle(LineStyle borderStyle) {
		this.borderStyle = borderStyle;
	}

	LineStyle getBorderStyle() {
		return borderStyle;
	}

	public void setLink(HyperLink link) {
		this.link = link;
	}

	HyperLink getLink() {
		return link;
	}

	/**
	 * Fractions below 0 count as 0. A left of 0.25 on an image 200 pixels wide cuts 50 pixels.
	 */
	public void setClipBound(double left, double top, double right, double bottom) {
		clipBound = new double[] { left, top, right, bottom };
	}

	double[] getClipBound() {
		return clipBound;
	}
}
