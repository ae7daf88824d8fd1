package jet.export.excel.api;

/**
 * Where an image, shape or chart lies on a sheet: from the top left corner of cell (left, top) to
 * the top left corner of cell (right, bottom), each end moved into its cell by an offset in points.
 */
public class LocInfo {
	/**
	 * left and right are column indexes, top and bottom row indexes; the object ends at the top
	 * left of (right, bottom), so that cell is covered only as far as an offset reaches into it.
	 */
	private int left, top, right, bottom;
	/**
	 * All four offsets start at 0, putting each end exactly on its cell's corner.
	 */
	private int leftOffset, topOffset, rightOffset, bottomOffset;

	LocInfo(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public void setRight(short right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(short bottom) {
		this.bottom = bottom;
	}

	public int getLeftOffset() {
		return leftOffset;
	}

	public void setLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
	}

	public int getTopOffset() {
		return topOffset;
	}

	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

	public int getRightOffset() {
		return rightOffset;
	}

	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
	}

	public int getBottomOffset() {
		return bottomOffset;
	}

	public void setBottomOffset(int bottomOffset) {
		this.bottomOffset = bottomOffset;
	}
}
