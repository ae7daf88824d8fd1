package jet.datastream.render;

import jet.datastream.DSField;

/**
 * A field shown as a box of several lines of text.
 */
public class RenderTextArea extends RenderTextField {
	public RenderTextArea(DSField field) {
		// A multi-line box, painted as a text field but with its own type, 5.
		super(field, 5);
	}
}
