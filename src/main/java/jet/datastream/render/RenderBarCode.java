package jet.datastream.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;
import jet.thinviewer.JReportBarcode;
import jet.util.image.ImageResource;

/**
 * A field shown as the bar code of its value.
 */
public class RenderBarCode extends Render {
	public RenderBarCode(DSField field) {
		super(field, 2);
	}

	/** The bar code drawn into an image of the field's size in pixels. */
	public Image getImage() {
		// Each side is at least one pixel, as a BufferedImage cannot be empty.
		int w = Math.max(toPixel(getWidth()), 1), h = Math.max(toPixel(getHeight()), 1);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		paint(g);
		g.dispose();
		return img;
	}

	public ImageResource getImageResource() {
		// A fresh image is drawn on every call. Nothing is cached.
		return new ImageResource(getImage(), 0);
	}

	public void paint(Graphics g) {
		// A new bar code on each paint picks up the field's current properties and size.
		JReportBarcode b = new JReportBarcode();
		b.setProperty(parent);
		b.setSize(toPixel(getWidth()), toPixel(getHeight()));
		b.paint(g);
	}
}
