package jet.datastream.render;

import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * A hidden field: it holds a value for a form and shows nothing.
 */
public class RenderHidden extends Render {
	public RenderHidden(DSField field) {
		super(field, 14);
	}

	/**
	 * The box still has its bounds and background. Only the content is left out.
	 */
	public void paint(Graphics g) {
		// a hidden field shows nothing
	}
}
