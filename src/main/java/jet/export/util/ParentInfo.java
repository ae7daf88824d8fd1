package jet.export.util;

/**
 * The container whose children are laid out in a table: its offset, size and, for a container
 * split over pages, the y its part on this page starts at.
 */
public class ParentInfo {
	/**
	 * The fields are package-private, so only classes in jet.export.util can read them.
	 */
	int x, y, width, height, startY;

	public ParentInfo(int x, int y, int width, int height, int startY) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.startY = startY;
	}
}
