package jet.export.util;

import java.awt.Color;

/**
 * The border of a container in pixels: width, color, the style of each side (top, bottom, left,
 * right) and how the corners join.
 */
public class BorderProperties {
	public static final int BORDERJOINT_MITER = 0;
	public static final int BORDERJOINT_ROUND = 1;

	private int borderJoint;
	private float roundJointRadius;
	private int borderWidth;
	private Color borderColor;
	/**
	 * Side styles in order top, bottom, left, right; a style of 0 draws no side. The array is kept
	 * as passed.
	 */
	private int[] borderStyle;

	public BorderProperties(int borderJoint, float roundJointRadius, int borderWidth, Color borderColor,
			int[] borderStyle) {
		this.borderJoint = borderJoint;
		this.roundJointRadius = roundJointRadius;
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		this.borderStyle = borderStyle;
	}

	public int getBorderJoint() {
		return borderJoint;
	}

	public float getRoundJointRadius() {
		return roundJointRadius;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public int[] getBorderStyle() {
		return borderStyle;
	}
}
