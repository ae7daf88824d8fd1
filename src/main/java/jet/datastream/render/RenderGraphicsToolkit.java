package jet.datastream.render;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import jet.util.FontSets;

/**
 * Fonts, text bounds and images to paint on for the renders.
 */
public class RenderGraphicsToolkit {
	/**
	 * Antialiased, with fractional metrics. It does not change, so it is shared by every call.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	/**
	 * A transparent image of the size of bounds to paint on with Graphics2D, when g is no
	 * Graphics2D; null when g already is one, or the size is empty.
	 */
	public static BufferedImage convertGraphicsToGraphics2D(Graphics g, Rectangle bounds) {
		// Null tells the caller to paint on g directly: it is already a Graphics2D, or there is
		// nothing to paint.
		if (g instanceof Graphics2D || bounds == null || bounds.width <= 0 || bounds.height <= 0) {
			return null;
		}
		return new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
	}

	/** The font by name, style and pixel size, as FontSets gives it. */
	public static Font getFont(String name, int style, float size) {
		return FontSets.getFont(name, style, size);
	}

	public static Font getFont(String name, int style, int size) {
		return FontSets.getFont(name, style, size);
	}

	/** The bounds of the text in the font, fractional metrics when highPrecision. */
	public static Rectangle2D getBounds(String text, Font font, boolean highPrecision) {
		// Without high precision, integer metrics apply. Widths can differ by a pixel between the
		// two, and so can where lines break.
		FontRenderContext frc = highPrecision ? FRC : new FontRenderContext(null, false, false);
		// Null text is measured as empty.
		return font.getStringBounds(text == null ? "" : text, frc);
	}
}
