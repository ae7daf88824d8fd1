/*
 * Draws a field as an image, loaded on first use and cached until clearCacheRender. Bytes of a
 * non-null binary database value come first; otherwise the trimmed field text is loaded as a URL.
 * On failure or empty text the blank resource is used and cached too, so a failed load is not
 * retried until the cache is cleared.
 */
package jet.datastream.render;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Image;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.util.JRInterruptedException;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

/**
 * A field shown as the image its value holds: the image's bytes, or the file or URL its text
 * names. The image fills the field's box.
 */
public class RenderImage extends Render {
	private ImageResource image;

	public RenderImage(DSField field) {
		this(field, 3);
	}

	protected RenderImage(DSField field, int type) {
		super(field, type);
	}

	public ImageResource getImageResource() {
		if (image == null) {
			image = loadImage();
		}
		return image;
	}

	protected ImageResource loadImage() {
		try {
			DbValue v = parent instanceof DSDBField ? ((DSDBField) parent).getValue() : null;
			if (v instanceof DbBinary && !v.isNull()) {
				return ImageResourceUtil.loadImageResourceFromBytes(((DbBinary) v).get());
			}
			String name = getFieldRealString(getParent()).trim();
			if (name.length() > 0) {
				return ImageResourceUtil.loadImageResourceFromURL(name);
			}
		} catch (JRInterruptedException e) {
			// Interruption is rethrown so that cancelling a run is not swallowed like a load
			// failure.
			throw e;
		} catch (Exception e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "image of field not read: " + e);
			}
		}
		// Reached on empty text, on any caught failure and when neither source applies.
		return ImageResource.BLANK_IMAGERES;
	}

	public void clearCacheRender() {
		image = null;
	}

	public DSField getParent() {
		return (DSField) parent;
	}

	protected String getFieldRealString(DSField field) {
		String s = field.getText();
		return s == null ? "" : s;
	}

	public void paint(Graphics g) {
		Image img = getImageResource().getImage();
		if (img != null) {
			// The image is stretched to the field's pixel box, whatever its own size and aspect.
			g.drawImage(img, 0, 0, toPixel(getWidth()), toPixel(getHeight()), observer);
		}
	}
}
