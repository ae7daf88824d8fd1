package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * A field shown as a check box, checked when its value is true, followed by its text.
 */
public class RenderCheckBox extends RenderText {
	public RenderCheckBox(DSField field) {
		super(field, 6);
	}

	protected RenderCheckBox(DSField field, int type) {
		super(field, type);
	}

	/** Checked for a value of true, yes, on or a number other than 0. */
	public boolean isChecked() {
		// The text is trimmed and case is ignored, so " Yes " counts as checked.
		String s = getFieldRealString(getParent()).trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on")) {
			return true;
		}
		try {
			// "2" and "-1" are checked. "0", "0.0" and any other non-number text are not.
			return Double.parseDouble(s) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The size of the icon in report units. */
	protected int iconSize() {
		// The icon is as tall as the field, but no more than 720 units.
		return Math.min(getHeight(), 720);
	}

	/** The left of the icon in report units from the field's corner. */
	public int getIconX() {
		return 0;
	}

	/** The top of the icon in report units from the field's corner, centered on the height. */
	public int getIconY() {
		// For example, height 1000 gives an icon of 720 and a top of (1000 - 720) / 2 = 140.
		return (getHeight() - iconSize()) / 2;
	}

	protected void paintIcon(Graphics g, int x, int y, int s) {
		g.setColor(Color.white);
		g.fillRect(x, y, s, s);
		g.setColor(Color.black);
		g.drawRect(x, y, s - 1, s - 1);
		if (isChecked()) {
			// The tick runs 2 to 3 pixels inside the frame, from the left middle down to the
			// bottom and up to the top right.
			g.drawLine(x + 2, y + s / 2, x + s / 2 - 1, y + s - 3);
			g.drawLine(x + s / 2 - 1, y + s - 3, x + s - 3, y + 2);
		}
	}

	public void paint(Graphics g) {
		int s = toPixel(iconSize());
		paintIcon(g, toPixel(getIconX()), toPixel(getIconY()), s);
		// The text starts past the icon plus a 2 pixel gap. The shift is undone afterwards, so the
		// caller's origin is unchanged.
		g.translate(s + 2, 0);
		super.paint(g);
		g.translate(-s - 2, 0);
	}

	public String getText() {
		// This gives the field's text, or "" instead of null.
		return getFieldRealString(getParent());
	}
}
