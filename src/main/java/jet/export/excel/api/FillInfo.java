package jet.export.excel.api;

import java.awt.Color;

/**
 * How a shape is filled; no fill when its color is null.
 */
public class FillInfo {
	/**
	 * Null means the shape is drawn with no fill at all.
	 */
	private Color color;

	FillInfo(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
