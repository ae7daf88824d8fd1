/*
 * Saves, for each key, a list of image file names with each file's content, but loads back only
 * the names. The layout is the version, the key count, and then for each key its name count and
 * each name followed by a byte length and the bytes, with -1 as the length when the name is not a
 * regular file.
 */
package jet.ie;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * The images of the reports of a result set file: for each key the image files by name, with
 * their bytes (gzipped in a zipped file) when the file can be read.
 */
public class RSDImages extends RSDObject {
	private boolean isZip;
	private int version;

	public RSDImages(boolean isZip, int version) {
		this.isZip = isZip;
		this.version = version;
	}

	/** Drops the entries that name no image. */
	public void manage() throws IOException {
		super.manage();
		Hashtable<String, List> t = (Hashtable) src;
		for (Enumeration<String> e = t.keys(); e.hasMoreElements();) {
			List l = t.get(e.nextElement());
			// Goes backwards so a removal doesn't shift entries not yet checked; a null list gives
			// a start of -1, so the loop is skipped.
			for (int i = l == null ? -1 : l.size() - 1; i >= 0; i--) {
				if (l.get(i) == null || String.valueOf(l.get(i)).length() == 0) {
					l.remove(i);
				}
			}
		}
	}

	public void save(PJFDataOutput out) throws IOException {
		Hashtable<String, List> t = (Hashtable) src;
		out.writeInt(version);
		out.writeInt(t.size());
		for (Enumeration<String> e = t.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			List l = t.get(key);
			out.writeUTF(key);
			out.writeInt(l == null ? 0 : l.size());
			for (int i = 0; l != null && i < l.size(); i++) {
				String name = String.valueOf(l.get(i));
				out.writeUTF(name);
				File f = new File(name);
				// A missing path or a directory is written as length -1 with no bytes after it.
				if (!f.isFile()) {
					out.writeInt(-1);
					continue;
				}
				byte[] b = new byte[(int) f.length()];
				InputStream in = new FileInputStream(f);
				try {
					int n = 0;
					while (n < b.length) {
						// One read may return fewer bytes than asked for, so the loop repeats
						// until the buffer is full or the stream ends.
						int r = in.read(b, n, b.length - n);
						if (r < 0) {
							break;
						}
						n += r;
					}
				} finally {
					in.close();
				}
				if (isZip) {
					b = ZipToolkit.GZip(b);
				}
				// The length is written after gzipping, so in a zipped file it is the compressed
				// size.
				out.writeInt(b.length);
				out.write(b);
			}
		}
	}

	public void load(PJFDataInput in) throws IOException {
		Hashtable<String, List> t = new Hashtable<String, List>();
		// The version stored in the file replaces the one given to the constructor.
		version = in.readInt();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			String key = in.readUTF();
			int m = in.readInt();
			java.util.Vector l = new java.util.Vector(m);
			for (int j = 0; j < m; j++) {
				l.add(in.readUTF());
				int len = in.readInt();
				// Both -1 and 0 mean no bytes follow; positive lengths are skipped, so the loaded
				// lists hold only names.
				if (len > 0) {
					in.skipBytes(len);
				}
			}
			t.put(key, l);
		}
		src = t;
	}
}
