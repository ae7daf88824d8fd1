package jet.export.util;

import java.awt.Image;

/**
 * An image ready to be written: the image, its format (0 JPEG, 1 BMP, 3 PNG, 4 GIF) and where it
 * goes in its object's box, in report units.
 */
public class ImageInfo {
	private Image image;
	/**
	 * One of the format codes in the class comment. ImageEngine sets it even when there is no
	 * image.
	 */
	private int type;
	/**
	 * In report units, relative to the object's box. x and y stay 0 unless setLocation is called.
	 */
	private int x, y, width, height;

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
