package jet.export.excel.api;

import java.awt.Color;

/**
 * The outline of a shape or image: a drawing line style (0 solid, 1 dash, 2 dot, 3 dash dot, 4
 * dash dot dot, 5 to 10 the long forms), its color (none when null) and width in points.
 */
public class LineStyle {
	private int style;
	private Color color;
	private double width;

	/**
	 * Only the style is fixed at construction; color stays null (no line color) and width 0 until
	 * set.
	 */
	LineStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}
}
