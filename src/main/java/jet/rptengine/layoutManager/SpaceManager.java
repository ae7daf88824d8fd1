package jet.rptengine.layoutManager;

import java.util.Vector;

/**
 * The space of a container (report units): where it sits in its parent (x, y), its size, the
 * flow position where the next line starts (-1 when none is left), the floats on the left and
 * right edges, its borders and the box its content used so far.
 */
public class SpaceManager {
	private int x, y;
	private int width, height;
	private int flow;
	private int maxX, maxY;
	private int borderTop, borderLeft, borderBottom, borderRight;
	/** the y the last free width was asked for */
	private int lastY;
	/** floats: {x edge, top, bottom}; the left ones cover [0, edge), the right ones [edge, width) */
	private Vector<int[]> leftFloats = new Vector<int[]>(), rightFloats = new Vector<int[]>();

	public void init(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The flow starts below the top border, so the borders must be set before init.
		flow = borderTop;
		lastY = flow;
		maxX = maxY = 0;
		leftFloats.clear();
		rightFloats.clear();
	}

	public void setBorderInfo(int left, int right, int top, int bottom) {
		borderLeft = left;
		borderRight = right;
		borderTop = top;
		borderBottom = bottom;
		// A flow of -1 (no space left) stays -1; otherwise the flow never starts above the top
		// border.
		if (flow >= 0 && flow < top)
			flow = top;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	/** Sets the current y, which is where the flow goes on from (-1: no space left). */
	public void setY(int y) {
		this.y = y;
		flow = y;
	}

	public int getContainerWidth() {
		return width;
	}

	public int getContainerHeight() {
		return height;
	}

	public int getFlowPosition() {
		return flow;
	}

	/** Moves the flow position down by the height used. */
	public void setFlowPosition(int h) {
		// Once the flow is -1 it stays -1, and the height is not added.
		if (flow < 0)
			return;
		flow += h;
		maxY = Math.max(maxY, flow);
	}

	public int getBorderTopWidth() {
		return borderTop;
	}

	public int getBorderLeftWidth() {
		return borderLeft;
	}

	public int getBorderBottomWidth() {
		return borderBottom;
	}

	public int getBorderRightWidth() {
		return borderRight;
	}

	public void setMaxX(int x) {
		maxX = Math.max(maxX, x);
	}

	/** Notes the right and bottom edges of an absolutely placed result. */
	public void setABSInfo(int right, int bottom) {
		maxX = Math.max(maxX, right);
		maxY = Math.max(maxY, bottom);
	}

	/** The width and height the content used. */
	public int[] getMaxBox() {
		// The height is the largest of the used bottom, the flow and the lowest float bottom, so a
		// flow of -1 adds nothing.
		return new int[] { maxX, Math.max(maxY, Math.max(flow, getMaxY())) };
	}

	/** Notes a box of the size as used below the flow position. */
	public void rollbackSpace(int w, int h) {
		maxX = Math.max(maxX, w);
		// A flow of -1 counts as 0, so the box is measured from the top. For example, flow 40 and
		// h 20 give a used height of at least 60.
		maxY = Math.max(maxY, Math.max(flow, 0) + h);
	}

	public void rollback(int w, int h) {
		rollbackSpace(w, h);
		setFlowPosition(h);
	}

	/** Marks the whole container as used. */
	public void rollbackAll() {
		maxX = Math.max(maxX, width);
		maxY = Math.max(maxY, height);
		// Sets the flow to the full height, so later setFlowPosition calls move it below the
		// container.
		flow = height;
	}

	public void setFloatInfo(boolean left, int edge, int top, int bottom) {
		(left ? leftFloats : rightFloats).addElement(new int[] { edge, top, bottom });
		maxY = Math.max(maxY, bottom);
		if (left)
			maxX = Math.max(maxX, edge);
	}

	private static int maxBottom(Vector<int[]> v) {
		int ret = 0;
		for (int i = 0; i < v.size(); i++)
			ret = Math.max(ret, v.elementAt(i)[2]);
		return ret;
	}

	public int getLeftMaxY() {
		return maxBottom(leftFloats);
	}

	public int getRightMaxY() {
		return maxBottom(rightFloats);
	}

	public int getMaxY() {
		return Math.max(getLeftMaxY(), getRightMaxY());
	}

	/** The x right of the left floats at the y. */
	public int getLMaxX(int y) {
		int ret = borderLeft;
		for (int i = 0; i < leftFloats.size(); i++) {
			int[] f = leftFloats.elementAt(i);
			// Floats cover [top, bottom), so a float ending at y no longer narrows the line at y.
			if (y >= f[1] && y < f[2])
				ret = Math.max(ret, f[0]);
		}
		return ret;
	}

	private int rMinX(int y) {
		// Starts at the inner right edge; right floats can only narrow it.
		int ret = width - borderRight;
		for (int i = 0; i < rightFloats.size(); i++) {
			int[] f = rightFloats.elementAt(i);
			if (y >= f[1] && y < f[2])
				ret = Math.min(ret, f[0]);
		}
		return ret;
	}

	/** {x, y, width} of the free span at the y, less the spacings on the left and right. */
	public int[] calAvailableWidth(int y, int leftSpacing, int rightSpacing) {
		lastY = y;
		int l = getLMaxX(y) + leftSpacing;
		// The width may be zero or negative when floats and spacings overlap. For example, width
		// 500, borders of 10, a left float edge at 100 and spacings of 5 give {105, y, 380}.
		return new int[] { l, y, rMinX(y) - rightSpacing - l };
	}

	/** The free span at the next y below the last one asked for where a float ends; y is -1 when none is left in the container. */
	public int[] getNextAvailableY() {
		int next = -1;
		Vector<int[]> all = new Vector<int[]>(leftFloats);
		all.addAll(rightFloats);
		for (int i = 0; i < all.size(); i++) {
			int b = all.elementAt(i)[2];
			// Only bottoms strictly below the last y asked for count, so each call moves down;
			// calAvailableWidth then updates lastY.
			if (b > lastY && (next == -1 || b < next))
				next = b;
		}
		// No float bottom is left above the inner bottom, so y is -1 and the width is the full
		// inner width.
		if (next == -1 || next >= height - borderBottom)
			return new int[] { borderLeft, -1, width - borderLeft - borderRight };
		return calAvailableWidth(next, 0, 0);
	}

	public int[] getNextAvailableY(int compWidth) {
		return getNextAvailableY(compWidth, 0, 0);
	}

	/** The first free span at or below the last y asked for that is at least the width wide. */
	public int[] getNextAvailableY(int compWidth, int leftSpacing, int rightSpacing) {
		// A negative lastY counts as 0.
		int[] r = calAvailableWidth(Math.max(lastY, 0), leftSpacing, rightSpacing);
		// Each round moves to the next float bottom, so the loop ends when the floats run out or a
		// span is wide enough.
		while (r[1] != -1 && r[2] < compWidth) {
			r = getNextAvailableY();
			if (r[1] != -1)
				r = calAvailableWidth(r[1], leftSpacing, rightSpacing);
		}
		if (r[1] == -1)
			r[1] = height;
		return r;
	}
}
