/*
 * Stores raw file bytes by name and decodes them into images only when get asks, keeping each
 * decoded result. The file-reading constructor fills the bytes; storeTo writes them into a result
 * file and loadFrom reads them back. A provider made by createRegisteredImageProvider reaches the
 * table through get once it is registered in ImageResourceCenter.
 */
package jet.util.image;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import com.mirevo.util.JRLog;

/**
 * Images kept by name with their file data, written into result files and read back from them.
 */
public class ImageTable {
    /**
     * Raw file bytes by name; this is all storeTo writes.
     */
    private Hashtable<String, byte[]> data = new Hashtable<String, byte[]>();
    /**
     * Decoded images filled only by get and never written out.
     */
    private Hashtable<String, ImageResource> images = new Hashtable<String, ImageResource>();

    public ImageTable() {
    }

    /**
     * Reads the files of the named images, found relative to the catalog's folder unless absolute.
     * Names that cannot be read are left out.
     */
    public ImageTable(String catalogPath, List names) {
        File base = catalogPath == null ? null : new File(catalogPath);
        // A catalog path naming a file is replaced by its folder.
        if (base != null && !base.isDirectory()) {
            base = base.getParentFile();
        }
        for (int i = 0; names != null && i < names.size(); i++) {
            String name = (String) names.get(i);
            // Null names are skipped, and a repeated name keeps the bytes read first.
            if (name == null || data.containsKey(name)) {
                continue;
            }
            File f = new File(name);
            if (!f.isAbsolute() && base != null) {
                f = new File(base, name);
            }
            try {
                InputStream in = new FileInputStream(f);
                try {
                    data.put(name, ImageResourceUtil.readAll(in));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ImageTable: " + f + " " + e);
                }
            }
        }
    }

    /**
     * Layout: an int count, then per entry a UTF name, an int length and that many bytes; entry
     * order follows the Hashtable, not the constructor's names.
     */
    public void storeTo(DataOutput out) throws IOException {
        out.writeInt(data.size());
        for (Enumeration<String> e = data.keys(); e.hasMoreElements();) {
            String name = e.nextElement();
            byte[] b = data.get(name);
            out.writeUTF(name);
            out.writeInt(b.length);
            out.write(b);
        }
    }

    /**
     * Reads the layout storeTo writes; entries add to those already held, a repeated name
     * replacing its bytes.
     */
    public void loadFrom(DataInput in) throws IOException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String name = in.readUTF();
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            data.put(name, b);
        }
    }

    /** The image of the name, or null when the table does not hold it. */
    public synchronized ImageResource get(String name) {
        ImageResource ir = images.get(name);
        byte[] b;
        // Decodes on the first request for a name; the result is kept even when its image is null.
        if (ir == null && (b = data.get(name)) != null) {
            try {
                ir = ImageResourceUtil.loadImageResourceFromBytes(b);
                images.put(name, ir);
            } catch (IOException e) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ImageTable: " + name + " " + e);
                }
            }
        }
        return ir;
    }
}
