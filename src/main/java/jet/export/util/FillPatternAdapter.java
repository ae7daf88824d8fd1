/*
 * Paints an object's background into a shape for exporters that draw with Java 2D.
 * ConvertProperties reads the BackgroundType and BG properties into a FillPatternProperties once.
 * fillPattern then clips a copy of the graphics to the shape and applies the transparency. It
 * fills with a solid color, a gradient or an 8 by 8 texture tile, or passes image backgrounds to
 * fillImage. The shape's bounding box is what gradient points, image layout and texture anchoring
 * are measured against.
 */
package jet.export.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Fills a shape with the background of an object: its color, image, gradient or texture.
 */
public class FillPatternAdapter {
	private FillPatternProperties prop;

	public FillPatternAdapter(JRVisiableResult obj) {
		this(ConvertProperties(obj));
	}

	public FillPatternAdapter(FillPatternProperties prop) {
		this.prop = prop;
	}

	/** the background properties of the object (BackgroundType and the BG properties) */
	public static FillPatternProperties ConvertProperties(JRObjectResult obj) {
		FillPatternProperties p = new FillPatternProperties();
		p.fillPatternType = CCUtil.getIntPropertyByName(obj, "BackgroundType");
		p.backgroundColor = CCUtil.getColorPropertyByName(obj, "Background");
		p.transparency = CCUtil.getIntPropertyByName(obj, "BGTransparency");
		p.gradientStyle = CCUtil.getIntPropertyByName(obj, "BGGradientStyle");
		p.gradientStartColor = CCUtil.getColorPropertyByName(obj, "BGGradientStartColor");
		p.gradientEndColor = CCUtil.getColorPropertyByName(obj, "BGGradientEndColor");
		p.gradientPoints = new int[] { CCUtil.getIntPropertyByName(obj, "BGGradientStartX"),
				CCUtil.getIntPropertyByName(obj, "BGGradientStartY"), CCUtil.getIntPropertyByName(obj, "BGGradientEndX"),
				CCUtil.getIntPropertyByName(obj, "BGGradientEndY") };
		p.textureStyle = CCUtil.getIntPropertyByName(obj, "BGTextureStyle");
		p.textureForeground = CCUtil.getColorPropertyByName(obj, "BGTextureForeground");
		p.textureBackground = CCUtil.getColorPropertyByName(obj, "BGTextureBackground");
		// Image settings are read only for image backgrounds, so image and imageSection stay null
		// for other types; fillImage is reached only for FILL_IMAGE.
		if (p.fillPatternType == FillPatternProperties.FILL_IMAGE) {
			p.image = CCUtil.getImagePropertyByName(obj, "BGImageSrc");
			p.imageLayout = CCUtil.getIntPropertyByName(obj, "BGImageLayout");
			p.imageSection = new int[] { CCUtil.getIntPropertyByName(obj, "BGImageSectionX"),
					CCUtil.getIntPropertyByName(obj, "BGImageSectionY"),
					CCUtil.getIntPropertyByName(obj, "BGImageSectionWidth"),
					CCUtil.getIntPropertyByName(obj, "BGImageSectionHeight") };
		}
		return p;
	}

	/** Fills the shape (in pixels) with the background. */
	public void fillPattern(Graphics g, Shape shape) {
		Rectangle r = shape.getBounds();
		// A box with no width or height draws nothing, so it returns before any graphics copy is
		// made.
		if (r.width <= 0 || r.height <= 0)
			return;
		// Clip and composite go on a copy so the caller's graphics keep their state; the copy is
		// disposed in finally, also after the early returns.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.clip(shape);
			// Transparency is a percent: 25 gives alpha 0.75, and 100 or more gives alpha 0, which
			// leaves nothing visible.
			if (prop.transparency > 0)
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						Math.max(0, 100 - prop.transparency) / 100f));
			switch (prop.fillPatternType) {
			// Image backgrounds draw themselves and skip the final fill.
			case FillPatternProperties.FILL_IMAGE:
				fillImage(g2, r);
				return;
			case FillPatternProperties.FILL_GRADIENT:
				g2.setPaint(gradient(r));
				break;
			case FillPatternProperties.FILL_TEXTURE:
				// Anchoring the tile at the box's corner makes the pattern start at the same place
				// in every box.
				g2.setPaint(new TexturePaint(tile(), new Rectangle(r.x, r.y, 8, 8)));
				break;
			default:
				// A color background with no color leaves the shape unpainted.
				if (prop.backgroundColor == null)
					return;
				g2.setColor(prop.backgroundColor);
			}
			g2.fill(shape);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Gradient points are percents of the box: for box (10,20,200,100) and points {0,50,100,50},
	 * p1 is (10,70) and p2 is (210,70). Style 0, or equal points, gives a linear gradient. Any
	 * other style gives a radial one centered at p1 whose radius reaches p2, at least 1. Missing
	 * colors become white and black.
	 */
	private Paint gradient(Rectangle r) {
		Color c1 = prop.gradientStartColor == null ? Color.white : prop.gradientStartColor;
		Color c2 = prop.gradientEndColor == null ? Color.black : prop.gradientEndColor;
		int[] pt = prop.gradientPoints;
		Point2D p1 = new Point2D.Float(r.x + r.width * pt[0] / 100f, r.y + r.height * pt[1] / 100f);
		Point2D p2 = new Point2D.Float(r.x + r.width * pt[2] / 100f, r.y + r.height * pt[3] / 100f);
		if (prop.gradientStyle == 0 || p1.equals(p2))
			return new GradientPaint(p1, c1, p2, c2);
		// radial, rectangular and path gradients spread from the start point to the end point
		float radius = (float) Math.max(1, p1.distance(p2));
		return new RadialGradientPaint(p1, radius, new float[] { 0f, 1f }, new Color[] { c1, c2 },
				MultipleGradientPaint.CycleMethod.NO_CYCLE);
	}

	/**
	 * Layout 1 stretches the image over the box, 2 tiles it from the top-left corner, and 3
	 * stretches a section of it over the box. Any other value centers it at natural size, and the
	 * clip cuts off any overflow.
	 */
	private void fillImage(Graphics2D g, Rectangle r) {
		Image img = prop.image == null ? null : prop.image.getImage();
		ExportUtil.waitImage(img);
		if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0)
			return;
		int iw = img.getWidth(null), ih = img.getHeight(null);
		switch (prop.imageLayout) {
		case 1:
			g.drawImage(img, r.x, r.y, r.width, r.height, null);
			break;
		case 2:
			for (int y = r.y; y < r.y + r.height; y += ih)
				for (int x = r.x; x < r.x + r.width; x += iw)
					g.drawImage(img, x, y, null);
			break;
		case 3:
			int[] s = prop.imageSection;
			// A section width or height of 0 or less runs to the image's edge: for a 100 by 80
			// image and section {10,20,0,0}, the section is 90 by 60 from (10,20).
			int sw = s[2] > 0 ? s[2] : iw - s[0], sh = s[3] > 0 ? s[3] : ih - s[1];
			g.drawImage(img, r.x, r.y, r.x + r.width, r.y + r.height, s[0], s[1], s[0] + sw, s[1] + sh, null);
			break;
		default:
			g.drawImage(img, r.x + (r.width - iw) / 2, r.y + (r.height - ih) / 2, null);
		}
	}

	/** an 8 by 8 tile of the texture style */
	private BufferedImage tile() {
		// The tile is ARGB, so with no texture background only the foreground strokes are opaque
		// and whatever lies beneath shows through.
		BufferedImage t = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics g = t.getGraphics();
		if (prop.textureBackground != null) {
			g.setColor(prop.textureBackground);
			g.fillRect(0, 0, 8, 8);
		}
		g.setColor(prop.textureForeground == null ? Color.black : prop.textureForeground);
		switch (prop.textureStyle) {
		case 0:
			g.fillRect(0, 0, 1, 1);
			g.fillRect(4, 4, 1, 1);
			break;
		case 1:
			g.fillRect(0, 0, 3, 3);
			break;
		case 2:
			g.drawLine(0, 0, 7, 0);
			break;
		case 3:
			g.drawLine(0, 0, 0, 7);
			break;
		case 4:
			g.drawLine(0, 7, 7, 0);
			break;
		case 5:
			g.drawLine(0, 0, 7, 7);
			break;
		case 6:
			g.drawLine(0, 0, 7, 0);
			g.drawLine(0, 0, 0, 7);
			break;
		case 7:
			g.drawLine(0, 7, 7, 0);
			g.drawLine(0, 0, 7, 7);
			break;
		case 8:
			g.drawLine(0, 0, 7, 0);
			g.drawLine(0, 4, 7, 4);
			g.drawLine(0, 0, 0, 7);
			g.drawLine(4, 0, 4, 7);
			break;
		case 9:
			g.drawRect(0, 0, 8, 8);
			break;
		case 10:
			g.fillRect(0, 0, 2, 2);
			g.fillRect(2, 2, 2, 2);
			g.fillRect(4, 0, 2, 2);
			g.fillRect(6, 2, 2, 2);
			g.fillRect(0, 4, 2, 2);
			g.fillRect(2, 6, 2, 2);
			g.fillRect(4, 4, 2, 2);
			g.fillRect(6, 6, 2, 2);
			break;
		case 11:
			g.fillRect(0, 0, 4, 4);
			g.fillRect(4, 4, 4, 4);
			break;
		case 12:
			g.drawPolyline(new int[] { 0, 2, 4, 6, 8 }, new int[] { 4, 2, 4, 6, 4 }, 5);
			break;
		case 13:
			g.drawLine(0, 0, 7, 0);
			g.drawLine(0, 4, 7, 4);
			g.drawLine(0, 0, 0, 4);
			g.drawLine(4, 4, 4, 7);
			break;
		default:
			g.drawLine(0, 0, 3, 3);
			g.drawLine(4, 4, 7, 7);
			g.drawLine(4, 3, 7, 0);
			g.drawLine(0, 7, 3, 4);
		}
		g.dispose();
		return t;
	}
}
