package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * A line of the flow at (X, Y): results are put side by side from X while the width lasts; one
 * taller than the height left (maxHeight) makes the line break.
 */
public class Line {
	/**
	 * availableWidth is the width not yet used; without the width check it can go below zero.
	 */
	protected int X, Y, width, availableWidth, maxHeight;
	protected Vector elements = new Vector();
	protected boolean breaking = false;
	private boolean over = false;

	public Line(int X, int Y, int width, int maxHeight) {
		this.X = X;
		this.Y = Y;
		this.width = width;
		this.availableWidth = width;
		this.maxHeight = maxHeight;
	}

	/**
	 * Puts the result at the end of the line; with checkWidth it is refused (false) when it is
	 * wider than the width left.
	 */
	public boolean addElement(JRObjectResult dsObj, boolean checkWidth) {
		JRVisiableResult r = (JRVisiableResult) dsObj;
		// Refused results change nothing, so the caller can put them on a new line.
		if (checkWidth && r.getWidth() > availableWidth)
			return false;
		// Placed right after what is used. Example: X = 10, width = 100: a result 30 wide goes at
		// 10, the next at 40, leaving 40.
		r.setX(X + width - availableWidth);
		r.setY(Y);
		availableWidth -= r.getWidth();
		elements.addElement(dsObj);
		// The result is still added; only the breaking flag shows that it does not fit in height.
		if (r.getHeight() > maxHeight)
			breaking = true;
		return true;
	}

	/** Sets the results on the line at its y, left to right. */
	public void dealWithLine(boolean isInline) {
		// Packs the results again from X, so widths changed since they were added are taken in.
		int x = X;
		for (int i = 0; i < elements.size(); i++) {
			JRVisiableResult r = (JRVisiableResult) elements.elementAt(i);
			r.setX(x);
			r.setY(Y);
			x += r.getWidth();
		}
	}

	public Vector getElements() {
		return elements;
	}

	public boolean isEmpty() {
		return elements.size() == 0;
	}

	public int getLineHeight() {
		// 0 for an empty line.
		int h = 0;
		for (int i = 0; i < elements.size(); i++)
			h = Math.max(h, ((JRVisiableResult) elements.elementAt(i)).getHeight());
		return h;
	}

	public int getLineEndX() {
		// An empty line ends where it starts.
		if (elements.size() == 0)
			return X;
		JRVisiableResult r = (JRVisiableResult) elements.lastElement();
		return r.getX() + r.getWidth();
	}

	public boolean isBreaking() {
		return breaking;
	}

	public void setLineOver(boolean b) {
		over = b;
	}

	public boolean isOver() {
		return over;
	}
}
