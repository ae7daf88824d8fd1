/*
 * Turns AWT images into encoded file bytes in memory. Each method first runs toBufferedImage,
 * which waits for loading and redraws the image into the needed pixel type. JPEG gets opaque RGB
 * over white, while PNG and GIF keep alpha. encoderImage sets an explicit JPEG quality; the other
 * methods use ImageIO's defaults.
 */
package jet.export.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes images into the bytes of a JPEG, PNG or GIF file.
 */
public class ImageEncoder {

	/** JPEG bytes of the image at the quality (0 to 1) */
	public byte[] encoderImage(Image img, float quality) throws IOException {
		BufferedImage bi = toBufferedImage(img, BufferedImage.TYPE_INT_RGB);
		Iterator it = ImageIO.getImageWritersByFormatName("jpeg");
		ImageWriter writer = (ImageWriter) it.next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Quality is clamped to 0..1, so 1.5 is written as 1.
			param.setCompressionQuality(Math.max(0f, Math.min(1f, quality)));
			writer.write(null, new IIOImage(bi, null, null), param);
		} finally {
			writer.dispose();
			// Closing the stream flushes its buffered bytes into out, which is why the array is
			// read only after the finally block.
			ios.close();
		}
		return out.toByteArray();
	}

	public byte[] renderImageToJpeg(Image img) throws IOException {
		return write(toBufferedImage(img, BufferedImage.TYPE_INT_RGB), "jpeg");
	}

	public byte[] renderImageToPNG(Image img) throws IOException {
		return write(toBufferedImage(img, BufferedImage.TYPE_INT_ARGB), "png");
	}

	public byte[] renderImageToGif(Image img) throws IOException {
		return write(toBufferedImage(img, BufferedImage.TYPE_INT_ARGB), "gif");
	}

	private static byte[] write(BufferedImage img, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/** the image drawn into a buffered image of the type; a white ground without alpha */
	static BufferedImage toBufferedImage(Image img, int type) {
		ExportUtil.waitImage(img);
		// An image already of the wanted type is returned as it is, with no redraw.
		if (img instanceof BufferedImage && ((BufferedImage) img).getType() == type)
			return (BufferedImage) img;
		// Sizes of 0 or unknown (-1) become 1, since a BufferedImage needs positive sides.
		int w = Math.max(1, img.getWidth(null)), h = Math.max(1, img.getHeight(null));
		BufferedImage bi = new BufferedImage(w, h, type);
		Graphics2D g = bi.createGraphics();
		if (type == BufferedImage.TYPE_INT_RGB) {
			g.setColor(java.awt.Color.white);
			g.fillRect(0, 0, w, h);
		}
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bi;
	}
}
