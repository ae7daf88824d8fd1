package jet.thinviewer;

/**
 * The scrolling host of a viewer: told when the contents change size, and asked for and set to a
 * scroll position.
 */
public interface viewerSizeChangedListener {
	void changeContentsSize();

	void scrolls(int dx, int dy);

	void setScrollPosition(int x, int y);

	int[] getScrollPosition();
}
