package jet.export.util;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RectangularShape;

import jet.datastream.JRVisiableResult;

/**
 * Draws the border of a container along a shape, a rounded box when its corners join round.
 */
public class DrawBorderAdapter {
	/**
	 * This order matches the border style array: top, bottom, left, right.
	 */
	private static final String[] LINES = { "TopLine", "BottomLine", "LeftLine", "RightLine" };

	private BorderProperties prop;

	public DrawBorderAdapter(JRVisiableResult obj, int resolution) {
		this(ConvertBorderProperties(obj, resolution));
	}

	public DrawBorderAdapter(BorderProperties prop) {
		this.prop = prop;
	}

	public BorderProperties getBorderProperties() {
		return prop;
	}

	/** the border properties of the object, with widths and radius in pixels at the resolution */
	public static BorderProperties ConvertBorderProperties(JRVisiableResult obj, int resolution) {
		int[] style = new int[4];
		for (int i = 0; i < 4; i++)
			style[i] = CCUtil.getIntPropertyByName(obj, LINES[i]);
		return new BorderProperties(CCUtil.getIntPropertyByName(obj, "BorderJoint"),
				Unit.convertUnitToPixel(CCUtil.getFloatPropertyByName(obj, "RoundJointRadius"), resolution),
				Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(obj, "BorderWidth"), resolution),
				CCUtil.getColorPropertyByName(obj, "BorderColor"), style);
	}

	/**
	 * Draws the border inside the shape. The sides of a plain box are drawn one by one in their
	 * styles; any other shape is outlined in the style of its first drawn side.
	 */
	public void drawBorder(Graphics g, Shape shape) {
		int w = prop.getBorderWidth();
		int[] style = prop.getBorderStyle();
		// Without a color or a positive width, nothing is drawn.
		if (prop.getBorderColor() == null || w <= 0)
			return;
		if (shape instanceof Rectangle) {
			Rectangle r = (Rectangle) shape;
			int x2 = r.x + r.width - 1, y2 = r.y + r.height - 1;
			side(g, style[0], r.x, r.y + (w - 1) / 2, x2, r.y + (w - 1) / 2);
			side(g, style[1], r.x, y2 - w / 2, x2, y2 - w / 2);
			side(g, style[2], r.x + (w - 1) / 2, r.y, r.x + (w - 1) / 2, y2);
			side(g, style[3], x2 - w / 2, r.y, x2 - w / 2, y2);
			return;
		}
		int s = 0;
		for (int i = 0; i < 4 && s == 0; i++)
			s = style[i];
		if (s == 0)
			return;
		Shape outline = shape;
		if (shape instanceof RectangularShape) {
			RectangularShape rs = (RectangularShape) ((RectangularShape) shape).clone();
			// The frame shrinks by half the width on each side because a stroke is centered on its
			// path. Shapes that are not rectangular are drawn as they are.
			rs.setFrame(rs.getX() + w / 2.0, rs.getY() + w / 2.0, rs.getWidth() - w, rs.getHeight() - w);
			outline = rs;
		}
		// A copy of the graphics is used, so the color and stroke do not carry over to the
		// caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(prop.getBorderColor());
		// Style 2 dashes 4w on and 2w off (8 and 4 at width 2), 3 alternates w on and w off, 4 is
		// dash-dot. Any other style is solid.
		float[] dash = s == 2 ? new float[] { 4 * w, 2 * w } : s == 3 ? new float[] { w, w }
				: s == 4 ? new float[] { 4 * w, w, w, w } : null;
		g2.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, dash, 0f));
		g2.draw(outline);
		g2.dispose();
	}

	private void side(Graphics g, int style, int x1, int y1, int x2, int y2) {
		if (style != 0)
			Painter.drawLine(g, x1, y1, x2, y2, prop.getBorderColor(), prop.getBorderWidth(), style);
	}
}
