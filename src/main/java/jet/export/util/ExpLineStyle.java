package jet.export.util;

import java.awt.Color;

/**
 * A line or border side as exports write it: width in pixels, color and CSS style name.
 */
public class ExpLineStyle {
	/** CSS names of the line styles 0 none, 1 solid, 2 dash, 3 dot, 4 dash dot, 5 double */
	public static final String[] borderStyle = { "none", "solid", "dashed", "dotted", "dashed", "double" };

	private int lineWidth;
	private Color color;
	private String lineStyle;

	public ExpLineStyle() {
		// No width, no color and the style "none".
		this(0, null, 0);
	}

	public ExpLineStyle(int lineWidth, Color color, int style) {
		this.lineWidth = lineWidth;
		this.color = color;
		// An index outside 0 to 5 falls back to 0, "none". Style 4 is written as "dashed", the
		// same as style 2.
		this.lineStyle = borderStyle[style >= 0 && style < borderStyle.length ? style : 0];
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public Color getColor() {
		return color;
	}

	public String getLineStyle() {
		return lineStyle;
	}
}
