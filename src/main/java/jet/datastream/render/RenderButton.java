package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * A field shown as a button labelled with its text (button, submit or reset).
 */
public class RenderButton extends RenderText {
	public RenderButton(DSField field, int type) {
		super(field, type);
	}

	public void paint(Graphics g) {
		int w = toPixel(getWidth()), h = toPixel(getHeight());
		// The button face is painted first, so the label from RenderText lands on top of it.
		g.setColor(new Color(0xe0, 0xe0, 0xe0));
		g.fill3DRect(0, 0, w, h, true);
		super.paint(g);
	}
}
