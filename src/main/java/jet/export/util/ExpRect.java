/*
 * A plain holder that an export fills and later reads when writing. Every setter replaces a border
 * side with a new ExpLineStyle rather than editing it, so the side getters never return null. The
 * three-argument setters always clear the side's changed flag, while the four-argument ones record
 * the given flag.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A box as exports write it: position and size, background and the four border sides; a side
 * set from a formula is marked as changed.
 */
public class ExpRect {
	private int x, y, width, height;
	/**
	 * Null until setBgColor is called.
	 */
	private Color bgColor;
	/**
	 * Each side starts with width 0, no color and the style "none".
	 */
	private ExpLineStyle topBorder = new ExpLineStyle(), bottomBorder = new ExpLineStyle(),
			leftBorder = new ExpLineStyle(), rightBorder = new ExpLineStyle();
	/**
	 * Each flag is false until a four-argument setter passes true.
	 */
	private boolean changeby_topBorder, changeby_bottomBorder, changeby_leftBorder, changeby_rightBorder;

	/**
	 * Position and size stay 0 until setRect is called.
	 */
	public ExpRect() {
	}

	public ExpRect(int x, int y, int width, int height) {
		setRect(x, y, width, height);
	}

	public ExpRect(Rectangle r) {
		// Copies the rectangle's values, so later changes to it do not move this box.
		this(r.x, r.y, r.width, r.height);
	}

	public void setRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	/** the same border on all four sides */
	public void setBorderStyle(int width, Color color, int style) {
		// Goes through the three-argument setters, so all four changed flags are reset to false.
		setTopBorder(width, color, style);
		setBottomBorder(width, color, style);
		setLeftBorder(width, color, style);
		setRightBorder(width, color, style);
	}

	public void setTopBorder(int width, Color color, int style) {
		// This also clears the changed flag, so calling it after the four-argument form with true
		// resets the mark.
		setTopBorder(width, color, style, false);
	}

	public void setTopBorder(int width, Color color, int style, boolean changeby) {
		// A style outside 0 to 5 falls back to "none" in ExpLineStyle; for example, 7 gives
		// "none".
		topBorder = new ExpLineStyle(width, color, style);
		changeby_topBorder = changeby;
	}

	public void setBottomBorder(int width, Color color, int style) {
		setBottomBorder(width, color, style, false);
	}

	public void setBottomBorder(int width, Color color, int style, boolean changeby) {
		bottomBorder = new ExpLineStyle(width, color, style);
		changeby_bottomBorder = changeby;
	}

	public void setLeftBorder(int width, Color color, int style) {
		setLeftBorder(width, color, style, false);
	}

	public void setLeftBorder(int width, Color color, int style, boolean changeby) {
		leftBorder = new ExpLineStyle(width, color, style);
		changeby_leftBorder = changeby;
	}

	public void setRightBorder(int width, Color color, int style) {
		setRightBorder(width, color, style, false);
	}

	public void setRightBorder(int width, Color color, int style, boolean changeby) {
		rightBorder = new ExpLineStyle(width, color, style);
		changeby_rightBorder = changeby;
	}

	public ExpLineStyle getTopBorder() {
		return topBorder;
	}

	public ExpLineStyle getBottomBorder() {
		return bottomBorder;
	}

	public ExpLineStyle getLeftBorder() {
		return leftBorder;
	}

	public ExpLineStyle getRightBorder() {
		return rightBorder;
	}

	public boolean isChangeby_topBorder() {
		// True only when the last setting of the top side passed changeby true.
		return changeby_topBorder;
	}

	public boolean isChangeby_bottomBorder() {
		return changeby_bottomBorder;
	}

	public boolean isChangeby_leftBorder() {
		return changeby_leftBorder;
	}

	public boolean isChangeby_rightBorder() {
		return changeby_rightBorder;
	}
}
