package jet.thinviewer;

import java.awt.Dimension;

/**
 * The scrolling host of a viewer: told when the contents or the viewer change size, and asked for
 * and set to a scroll position.
 */
public interface viewerSizeChangedListener {
	void changeContentsSize();

	void viewerSizeChanged(Dimension size);

	void scrolls(int dx, int dy);

	void setScrollPosition(int x, int y);

	/**
	 * The position as setScrollPosition takes it, x first, then y.
	 */
	int[] getScrollPosition();
}
