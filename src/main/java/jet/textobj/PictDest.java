package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A picture of rich text: its data and sizes (picw/pich in pixels, picwgoal/pichgoal in twips,
 * picscalex/picscaley in percent).
 */
public class PictDest extends Obj {
	private final byte[] data;
	private final String kind;
	private Image img;

	public PictDest(byte[] data, String kind) {
		this.data = data;
		this.kind = kind;
	}

	public byte[] getData() {
		return data;
	}

	public String getKind() {
		return kind;
	}

	public Image getImg() {
		// The decoded image is kept. Unreadable or unrecognised data leaves null, and decoding is
		// tried again on the next call.
		if (img == null && data != null)
			try {
				img = ImageIO.read(new ByteArrayInputStream(data));
			} catch (IOException e) {
				img = null;
			}
		return img;
	}

	private int scaled(String goal, String px, String scale) {
		// The twips goal wins over the pixel size. When both are 0, the image's own size is used.
		// The scale is in percent, so 200 px at 50 gives 100.
		int g = hasValue(goal) ? Holder.twipToScreen(getIntValue(goal)) : getIntValue(px);
		if (g == 0 && getImg() != null)
			g = goal.startsWith("picw") ? getImg().getWidth(null) : getImg().getHeight(null);
		return hasValue(scale) ? g * getIntValue(scale) / 100 : g;
	}

	/** The size the picture is shown at, in pixels. */
	public Rectangle getBounds() {
		return new Rectangle(0, 0, scaled("picwgoal", "picw", "picscalex"), scaled("pichgoal", "pich", "picscaley"));
	}
}
