/*
 * Draws a closed drop-down box: a white field with a gray border, a gray arrow strip at the right
 * and the selected text. The texts and values vectors run in parallel, and only the selected text
 * is painted.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.JRVisiableResult;

/**
 * A drop-down list showing its selected text, each text standing for a value.
 */
public class RenderDropDownList extends Render {
	private Vector texts = new Vector();
	private Vector values = new Vector();
	/**
	 * The shown text is set apart from the selected value; getText returns it, and it is never
	 * derived from the value.
	 */
	private String selectedTexts;
	private String selectedValues;
	public RenderDropDownList(JRVisiableResult parent) {
		super(parent, 9);
	}

	public Vector getTexts() {
		return texts;
	}

	public void setTexts(Vector texts) {
		// A null vector becomes an empty one, so texts and values are never null.
		this.texts = texts == null ? new Vector() : texts;
	}

	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values == null ? new Vector() : values;
	}

	public String getSelectedTexts() {
		return selectedTexts;
	}

	public void setSelectedTexts(String text) {
		selectedTexts = text;
	}

	public String getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(String value) {
		selectedValues = value;
	}

	public String getText() {
		return selectedTexts;
	}

	public void paint(Graphics g) {
		int w = toPixel(getWidth()), h = toPixel(getHeight());
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		// The arrow strip is at most 16 pixels wide: for h = 20 it runs from w - 16, and the arrow
		// is centered at w - 8, h / 2.
		int a = Math.min(h, 16);
		g.setColor(new Color(0xe0, 0xe0, 0xe0));
		g.fillRect(w - a, 1, a - 1, h - 2);
		g.setColor(Color.black);
		int cx = w - a / 2, cy = h / 2;
		g.fillPolygon(new int[] { cx - 3, cx + 4, cx }, new int[] { cy - 2, cy - 2, cy + 2 }, 3);
		if (selectedTexts != null) {
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			// The baseline centers the font's line height in the box, then moves down by the
			// ascent.
			g.drawString(selectedTexts, 3, (h - fm.getHeight()) / 2 + fm.getAscent());
		}
	}
}
