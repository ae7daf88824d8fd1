package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * A field shown as a radio button, selected when its value is true, followed by its text.
 */
public class RenderRadioButton extends RenderCheckBox {
	public RenderRadioButton(DSField field) {
		super(field, 7);
	}

	protected void paintIcon(Graphics g, int x, int y, int s) {
		g.setColor(Color.white);
		g.fillOval(x, y, s, s);
		g.setColor(Color.black);
		g.drawOval(x, y, s - 1, s - 1);
		if (isChecked()) {
			// A dot half the icon's size, centered: an icon of 12 gets a 6 pixel dot at 3,3.
			g.fillOval(x + s / 4, y + s / 4, s / 2, s / 2);
		}
	}
}
