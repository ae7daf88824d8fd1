package jet.datastream.render;

import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * A field shown as a button carrying the image its value holds.
 */
public class RenderImageButton extends RenderImage {
	public RenderImageButton(DSField field) {
		super(field, 10);
	}

	public void paint(Graphics g) {
		g.setColor(java.awt.Color.lightGray);
		// The raised face is painted first, and the image is drawn over it.
		g.fill3DRect(0, 0, toPixel(getWidth()), toPixel(getHeight()), true);
		super.paint(g);
	}
}
