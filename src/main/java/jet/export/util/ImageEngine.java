/*
 * Builds ImageInfo results for pictures and renders in report units, converting to pixels at one
 * resolution. A picture's image comes from its template or from a binary database column;
 * ScalingMode sizes it and the alignment properties place it. Unscaled results carry the original
 * image with that placement, while scaled ones carry a new image of only the part inside the box.
 * Scaled images of named pictures are cached, and the cache empties on a resolution change or
 * clear. drawImage reuses the unscaled path.
 */
package jet.export.util;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import com.mirevo.util.JRLog;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.render.Render;
import jet.thinviewer.JReportPicture;
import jet.util.JRInterruptedException;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

/**
 * Makes the images of pictures and image renders: placed in the object's box by its scaling mode
 * and alignment, and, when asked, drawn at the size they take at the engine's resolution.
 */
public class ImageEngine {
	private int resolution = Unit.getResolution();
	private Hashtable cache = new Hashtable();

	public void setResolusion(int resolution) {
		// Cached images are in pixels of the old resolution, so a change empties the cache.
		if (resolution != this.resolution)
			cache.clear();
		this.resolution = resolution;
	}

	public void clear() {
		cache.clear();
	}

	/**
	 * @param transparent keep the image's transparency; otherwise it is drawn on white
	 * @param scale draw the image at the size it takes in the box; otherwise the image is returned
	 *            as it is, with its place in the box
	 */
	public ImageInfo getImage(boolean transparent, boolean scale, DSPicture picture) {
		ImageResource res = pictureResource(picture);
		Image img = res.getImage();
		ExportUtil.waitImage(img);
		ImageInfo info = new ImageInfo();
		info.setType(type(res, transparent));
		// A missing or empty image gives an info with only its type set.
		if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0)
			return info;
		int bw = picture.getWidth(), bh = picture.getHeight();
		int iw = Unit.convertPixelToUnit(img.getWidth(null), resolution);
		int ih = Unit.convertPixelToUnit(img.getHeight(null), resolution);
		int w = iw, h = ih;
		// Mode 1 stretches to the box, and 2 and 3 fit the width or the height keeping the aspect
		// ratio. Mode 4 fits inside the box, capped by MaxScalingRatio when that is positive;
		// other modes keep the natural size. The long casts keep ih * bw from overflowing. Example
		// for mode 4: a 400 by 100 image in a 200 by 100 box gets ratio 0.5 and a 200 by 50 size.
		switch (CCUtil.getIntPropertyByName(picture, "ScalingMode")) {
		case 1:
			w = bw;
			h = bh;
			break;
		case 2:
			w = bw;
			h = (int) ((long) ih * bw / iw);
			break;
		case 3:
			h = bh;
			w = (int) ((long) iw * bh / ih);
			break;
		case 4:
			double ratio = Math.min((double) bw / iw, (double) bh / ih);
			double max = CCUtil.getFloatPropertyByName(picture, "MaxScalingRatio");
			if (max > 0)
				ratio = Math.min(ratio, max);
			w = (int) (iw * ratio);
			h = (int) (ih * ratio);
			break;
		default:
		}
		int halign = CCUtil.getIntPropertyByName(picture, "HorizontalAlignment");
		int valign = CCUtil.getIntPropertyByName(picture, "VerticalAlignment");
		// Alignment 1 puts the image at the right or bottom, 2 centers it, and any other value
		// puts it at the left or top. Offsets go negative when the image is larger: width 300
		// centered in 200 gives x = -50.
		int x = halign == 1 ? bw - w : halign == 2 ? (bw - w) / 2 : 0;
		int y = valign == 1 ? bh - h : valign == 2 ? (bh - h) / 2 : 0;
		if (!scale) {
			info.setImage(img);
			info.setLocation(x, y);
			info.setWidth(w);
			info.setHeight(h);
			return info;
		}
		// only the part inside the box is drawn
		Rectangle vis = new Rectangle(x, y, w, h).intersection(new Rectangle(0, 0, bw, bh));
		// An image lying wholly outside the box gives no image.
		if (vis.width <= 0 || vis.height <= 0)
			return info;
		// Only named pictures are cached, since a database picture's image comes from the record
		// and can change from row to row. The key holds every value that changes the drawn pixels.
		String key = picture.getObjectType() == DSTemplatible.PICTURE ? res.hashCode() + "," + x + "," + y + "," + w + "," + h + ","
				+ vis + transparent : null;
		Image out = key == null ? null : (Image) cache.get(key);
		if (out == null) {
			BufferedImage bi = newImage(px(vis.width), px(vis.height), transparent);
			Graphics2D g = bi.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// Drawing at the placement's offset from the visible part puts only that part onto the
			// new image; with x = -50 and vis.x = 0, the image starts 50 units left of the edge.
			g.drawImage(img, px(x - vis.x), px(y - vis.y), px(w), px(h), null);
			g.dispose();
			out = bi;
			if (key != null)
				cache.put(key, out);
		}
		info.setImage(out);
		info.setLocation(vis.x, vis.y);
		info.setWidth(vis.width);
		info.setHeight(vis.height);
		return info;
	}

	/**
	 * The image of a render: its own image as it is, or, when scaled or when it has none, the
	 * render painted over its whole box.
	 */
	public ImageInfo getImage(boolean transparent, boolean scale, Render render) {
		ImageInfo info = new ImageInfo();
		ImageResource res = render.getImageResource();
		Image img = res == null ? null : res.getImage();
		ExportUtil.waitImage(img);
		info.setType(type(res, transparent));
		// Unscaled, a render's own image is returned as it is, with its size converted from pixels
		// to units.
		if (!scale && img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
			info.setImage(img);
			info.setWidth(Unit.convertPixelToUnit(img.getWidth(null), resolution));
			info.setHeight(Unit.convertPixelToUnit(img.getHeight(null), resolution));
			return info;
		}
		int w = render.getWidth(), h = render.getHeight();
		if (px(w) <= 0 || px(h) <= 0)
			return info;
		// The render paints at the engine's resolution so its drawing matches the pixel size of
		// bi.
		render.setResolution(resolution);
		BufferedImage bi = newImage(px(w), px(h), transparent);
		Graphics2D g = bi.createGraphics();
		try {
			render.paint(g);
		} catch (JRInterruptedException e) {
			throw e;
		} catch (RuntimeException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2400105, e);
		} finally {
			g.dispose();
		}
		info.setImage(bi);
		info.setWidth(w);
		info.setHeight(h);
		return info;
	}

	/** Paints the picture, with its background and border, on the viewer's component. */
	public void drawImage(Graphics g, JReportPicture comp, DSPicture picture) {
		DSTemplatible t = picture.getTemplate();
		Dimension d = comp.getSize();
		Color back = t.getBackground(picture);
		if (back != null) {
			g.setColor(back);
			g.fillRect(0, 0, d.width, d.height);
		}
		ImageInfo info = getImage(true, false, picture);
		if (info.getImage() != null) {
			Graphics cg = g.create(0, 0, d.width, d.height);
			cg.drawImage(info.getImage(), px(info.getX()), px(info.getY()), px(info.getWidth()), px(info.getHeight()),
					comp);
			cg.dispose();
		}
		Painter.drawBorder(g, d, null, t.getBorderColor(picture), px(t.getBorderWidth(picture)), t.getTopLine(picture),
				t.getBottomLine(picture), t.getLeftLine(picture), t.getRightLine(picture), t.getShadow(picture),
				t.getShadowColor(picture), px(PainterConstants.DEFAULT_SHADOW_WIDTH));
	}

	private int px(int unit) {
		return Unit.convertUnitToPixel(unit, resolution);
	}

	private static BufferedImage newImage(int w, int h, boolean transparent) {
		BufferedImage bi = new BufferedImage(Math.max(w, 1), Math.max(h, 1),
				transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		// A new RGB image starts black, so opaque images are filled white first.
		if (!transparent) {
			Graphics g = bi.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
			g.dispose();
		}
		return bi;
	}

	private static int type(ImageResource res, boolean transparent) {
		if (res != null && res.getImage() != null && res.getImageType() >= 0)
			return res.getImageType();
		// With no typed image, the type is 3 for transparent output or 0 otherwise, the PNG and
		// JPEG codes of ImageInfo.
		return transparent ? 3 : 0;
	}

	/** a named picture's image, or the image in the record column of a database picture */
	private static ImageResource pictureResource(DSPicture picture) {
		if (picture.getObjectType() == DSTemplatible.PICTURE)
			return picture.getTemplate().getImg(picture);
		// A database picture loads the bytes of its ColumnName cell; a null cell or any failure
		// other than an interruption yields the blank image resource.
		try {
			DbValue v = picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
			if (v instanceof DbBinary && !v.isNull() && ((DbBinary) v).get() != null)
				return ImageResourceUtil.loadImageResourceFromBytes(((DbBinary) v).get());
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2400106, e);
		}
		return ImageResource.BLANK_IMAGERES;
	}
}
