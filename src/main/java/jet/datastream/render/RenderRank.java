/*
 * A rank render that, instead of loading an image, draws five stars filled up to the field's
 * value. The stars become the image resource that RenderImage caches, so a changed value shows
 * only after clearCacheRender.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;
import jet.util.image.ImageResource;

/**
 * A field shown as a rank: as many stars out of five as its value, rounded, filled.
 */
public class RenderRank extends RenderImage {
	private static final int STARS = 5;

	public RenderRank(DSField field) {
		super(field, 1);
	}

	/** The value of the field as a number, 0 when it is none. */
	public double getValue() {
		try {
			// A value that is not a number counts as 0.
			return Double.parseDouble(getFieldRealString(getParent()).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getImageRankTitle() {
		return getFieldRealString(getParent());
	}

	public int getImageType() {
		return getImageResource().getImageType();
	}

	protected ImageResource loadImage() {
		// The width is at least 5 pixels, so each star gets at least one.
		int w = Math.max(toPixel(getWidth()), STARS), h = Math.max(toPixel(getHeight()), 1);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The value is clamped to 0 to 5, then rounded half up: 3.5 fills 4 stars, -2 fills none,
		// 7 fills all five.
		long filled = Math.round(Math.max(0, Math.min(STARS, getValue())));
		// Stars are squares of the smaller of a fifth of the width and the height, packed from the
		// left.
		int s = Math.min(w / STARS, h);
		for (int i = 0; i < STARS; i++) {
			Polygon p = new Polygon();
			for (int k = 0; k < 10; k++) {
				// Ten points alternate an outer radius of s/2 and an inner one of s/5, 36 degrees
				// apart, starting straight up.
				double r = (k % 2 == 0 ? s / 2.0 : s / 5.0), a = Math.PI * k / 5 - Math.PI / 2;
				p.addPoint((int) Math.round(i * s + s / 2.0 + r * Math.cos(a)), (int) Math.round(h / 2.0 + r * Math.sin(a)));
			}
			g.setColor(i < filled ? new Color(0xf0, 0xb0, 0x00) : Color.lightGray);
			g.fillPolygon(p);
		}
		g.dispose();
		return new ImageResource(img, 0);
	}
}
