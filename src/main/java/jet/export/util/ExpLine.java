/*
 * Holds a line whose endpoints are fixed at construction; only its style can change later, and it
 * stays null until setLineStyle is called.
 */
package jet.export.util;

/**
 * A line from a start to an end point with its style.
 */
public class ExpLine {
	private int startX, startY, endX, endY;
	/**
	 * Null until set.
	 */
	private ExpLineStyle lineStyle;

	public ExpLine(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getEndX() {
		return endX;
	}

	public int getEndY() {
		return endY;
	}

	public ExpLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(ExpLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}
}
