/*
 * Paints a white input box with a gray one-pixel border over the field's pixel size, then the text
 * on top through RenderText painting.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * A field shown as an input box holding its text.
 */
public class RenderTextField extends RenderText {
	public RenderTextField(DSField field) {
		super(field, 4);
	}

	protected RenderTextField(DSField field, int type) {
		super(field, type);
	}

	public void paint(Graphics g) {
		int w = toPixel(getWidth()), h = toPixel(getHeight());
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		super.paint(g);
	}
}
