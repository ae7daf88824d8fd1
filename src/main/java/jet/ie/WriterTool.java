package jet.ie;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetProperty;
import jet.report.JetRptPicture;
import jet.util.JRInterruptedException;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * Writes the properties of a report template into a result file, each as DSTemplate reads it:
 * type tag, name number, changed-by flag, null flag, then the names it is changed by with its
 * serialized value, or its value.
 */
public class WriterTool {
	private static final String SEP = "\u0007";

	/** A property entry the reader skips. */
	public static void writePrimIgnore(DataOutput out) throws IOException {
		out.writeShort(0);
	}

	private static boolean head(short tag, short propNum, boolean bChangeBy, Object value, String changeBy,
			DataOutput out) throws IOException {
		out.writeShort(tag);
		out.writeShort(propNum);
		out.writeBoolean(bChangeBy);
		out.writeBoolean(!bChangeBy && value == null);
		if (bChangeBy) {
			out.writeUTF((changeBy == null ? "" : changeBy) + SEP + SEP + SEP);
			byte[] b = serialize(value);
			out.writeInt(b.length);
			out.write(b);
			return false;
		}
		return value != null;
	}

	public static void writePrimBool(short propNum, boolean bChangeBy, boolean value, String changeBy,
			DataOutput out) throws IOException {
		if (head((short) 1, propNum, bChangeBy, Boolean.valueOf(value), changeBy, out)) {
			out.writeBoolean(value);
		}
	}

	public static void writePrimBool(Short propNum, boolean bChangeBy, boolean value, String changeBy,
			DataOutput out) throws IOException {
		writePrimBool(propNum.shortValue(), bChangeBy, value, changeBy, out);
	}

	public static void writePrimColor(short propNum, boolean bChangeBy, Color value, String changeBy,
			DataOutput out) throws IOException {
		if (head((short) 2, propNum, bChangeBy, value, changeBy, out)) {
			out.writeInt(value.getRGB());
		}
	}

	public static void writePrimColor(Short propNum, boolean bChangeBy, Color value, String changeBy,
			DataOutput out) throws IOException {
		writePrimColor(propNum.shortValue(), bChangeBy, value, changeBy, out);
	}

	public static void writePrimString(short propNum, boolean bChangeBy, String value, String changeBy,
			DataOutput out) throws IOException {
		if (head((short) 6, propNum, bChangeBy, value, changeBy, out)) {
			out.writeUTF(value);
		}
	}

	public static void writePrimString(Short propNum, boolean bChangeBy, String value, String changeBy,
			DataOutput out) throws IOException {
		writePrimString(propNum.shortValue(), bChangeBy, value, changeBy, out);
	}

	/** @param tag 3, 4 (a length in units) or 5 */
	public static void writePrimUnit(short propNum, boolean bChangeBy, int value, String changeBy,
			DataOutput out, int tag) throws IOException {
		if (head((short) tag, propNum, bChangeBy, Integer.valueOf(value), changeBy, out)) {
			out.writeInt(value);
		}
	}

	public static void writePrimUnit(Short propNum, boolean bChangeBy, int value, String changeBy,
			DataOutput out, int tag) throws IOException {
		writePrimUnit(propNum.shortValue(), bChangeBy, value, changeBy, out, tag);
	}

	/**
	 * The picture's name and its image, so the result shows it whether or not the name is a file
	 * (notFile) that can be read where the result is viewed.
	 */
	public static void writePrimImage(short propNum, boolean bChangeBy, String name, String changeBy,
			DataOutput out, JetRptPicture picture, boolean notFile, ImageProvider provider) throws IOException {
		if (head((short) 7, propNum, bChangeBy, name, changeBy, out)) {
			ImageResource ir = provider != null ? provider.getImageResource(picture, null) : null;
			writeImage(name, ir, out);
		}
	}

	private static void writeImage(String name, ImageResource ir, DataOutput out) throws IOException {
		out.writeInt(name == null ? 0 : name.length());
		if (name != null && name.length() > 0) {
			out.writeUTF(name);
		}
		writeImageBytes(ir, out);
	}

	private static void writeImageBytes(ImageResource ir, DataOutput out) throws IOException {
		byte[] b = imageBytes(ir);
		out.writeInt(b.length);
		out.write(b);
	}

	/** The image as PNG bytes, none for a blank image. */
	private static byte[] imageBytes(ImageResource ir) throws IOException {
		Image img = ir == null ? null : ir.getImage();
		if (img == null) {
			return new byte[0];
		}
		BufferedImage bi;
		if (img instanceof BufferedImage) {
			bi = (BufferedImage) img;
		} else {
			int w = img.getWidth(null), h = img.getHeight(null);
			if (w <= 0 || h <= 0) {
				return new byte[0];
			}
			bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics g = bi.createGraphics();
			g.drawImage(img, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", bos);
		return bos.toByteArray();
	}

	/** The value serialized as DSTemplate reads a changed-by value: a null flag and the object. */
	private static byte[] serialize(Object value) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeBoolean(value == null);
		if (value != null) {
			oos.writeObject(value);
		}
		oos.close();
		return bos.toByteArray();
	}

	/**
	 * Writes one property of a template by its type.
	 */
	public static void writePropDecl(Short propNum, JetProperty prop, DataOutput out, ImageProvider provider)
			throws IOException {
		int tag = prop.getPropType();
		if (tag == 0) {
			writePrimIgnore(out);
			return;
		}
		Object value = tag == 7 ? prop.toString() : prop.getNormalObject();
		boolean bChangeBy = prop.isChangeByOther() || prop.isChangeByBL() || prop.isChagneByFmtt()
				|| prop.isSetRuntimeChgBy();
		out.writeShort(tag);
		out.writeShort(propNum.shortValue());
		out.writeBoolean(bChangeBy);
		out.writeBoolean(!bChangeBy && value == null);
		if (bChangeBy) {
			Object by = prop.getChangeByObject();
			out.writeUTF((by == null ? "" : by.toString()) + SEP + nz(prop.getChangeByBL()) + SEP
					+ nz(prop.getChangeByFmtt()) + SEP + (prop.isSetRuntimeChgBy() ? nz(prop.getRuntimeChangeBy()) : ""));
			byte[] b = serializeSafe(value);
			out.writeInt(b.length);
			out.write(b);
			return;
		}
		if (value == null) {
			return;
		}
		switch (tag) {
		case 1:
			out.writeBoolean(((Boolean) value).booleanValue());
			break;
		case 2:
			out.writeInt(((Color) value).getRGB());
			break;
		case 3:
		case 4:
		case 5:
			out.writeInt(((Number) value).intValue());
			break;
		case 6:
			out.writeUTF(value.toString());
			break;
		case 7:
			JetImgProperty ip = (JetImgProperty) prop;
			writeImage(ip.get(), provider == null ? null : provider.getImageResource(ip), out);
			break;
		case 8:
		case 14: {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeUTF(prop.getName() == null ? "" : prop.getName());
			oos.writeBoolean(false);
			oos.writeObject(value);
			oos.close();
			out.writeInt(bos.size());
			out.write(bos.toByteArray());
			break;
		}
		case 9: {
			Vector v = (Vector) value;
			out.writeInt(v.size());
			for (int i = 0; i < v.size(); i++) {
				out.writeUTF(String.valueOf(v.elementAt(i)));
			}
			break;
		}
		case 11:
			out.writeDouble(((Number) value).doubleValue());
			break;
		case 12: {
			List<ImageResource> irs = provider == null ? null : provider.getImageResources((JetImgVector) prop);
			int n = irs == null ? 0 : irs.size();
			out.writeInt(n);
			for (int i = 0; i < n; i++) {
				writeImageBytes(irs.get(i), out);
			}
			break;
		}
		case 13: {
			byte[] b = value.toString().getBytes();
			out.writeInt(b.length);
			out.write(b);
			break;
		}
		case 15: {
			byte[] b = value.toString().getBytes("Unicode");
			out.writeInt(b.length);
			out.write(b);
			break;
		}
		default:
			break;
		}
	}

	private static String nz(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Serializes the value; a value that cannot be serialized is kept as its text. */
	private static byte[] serializeSafe(Object value) throws IOException {
		try {
			return serialize(value);
		} catch (JRInterruptedException e) {
			throw e;
		} catch (IOException e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "not serializable: " + value);
			}
			return serialize(value == null ? null : value.toString());
		}
	}
}
