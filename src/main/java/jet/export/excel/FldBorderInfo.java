/*
 * Holds the four border styles of a field's cell and one color they share; each side's color
 * getter gives null where that side's style is 0, so only drawn sides carry the color.
 */
package jet.export.excel;

import java.awt.Color;

/**
 * The borders of a field's cell: the Excel border style and color of each side.
 */
public class FldBorderInfo {
	private short top, left, bottom, right;
	private Color color;

	/** no borders */
	public FldBorderInfo() {
	}

	public FldBorderInfo(short top, short left, short bottom, short right, Color color) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.color = color;
	}

	public short getTopBorder() {
		return top;
	}

	public short getLeftBorder() {
		return left;
	}

	public short getBottomBorder() {
		return bottom;
	}

	public short getRightBorder() {
		return right;
	}

	/**
	 * A style of 0 counts as no border, so no color is reported for that side.
	 */
	public Color getTopBorderColor() {
		return top == 0 ? null : color;
	}

	public Color getLeftBorderColor() {
		return left == 0 ? null : color;
	}

	public Color getBottomBorderColor() {
		return bottom == 0 ? null : color;
	}

	public Color getRightBorderColor() {
		return right == 0 ? null : color;
	}
}
