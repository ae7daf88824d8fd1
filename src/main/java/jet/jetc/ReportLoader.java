/*
 * Keeps a static cache of file bytes keyed by absolute path, reused while a stamp of modification
 * time and length matches; every load still parses new objects from those bytes.
 * LoaderNoCache.save calls forget after writing a file.
 */
package jet.jetc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import jet.controls.JetObject;

/**
 * Loads report and catalog files through a cache of their content, kept while the file stays
 * unchanged; each load still builds new objects.
 */
public class ReportLoader extends LoaderNoCache {
    /**
     * Each entry is {Long stamp, byte[] content}; Hashtable synchronizes each single call.
     */
    private static final Hashtable<String, Object[]> cache = new Hashtable<String, Object[]>();

    public ReportLoader(String fullName, boolean editable) {
        super(fullName, editable);
    }

    public ReportLoader(String path, String name) {
        super(path, name);
    }

    protected InputStream open() throws ReadFailureException {
        String key = file.getAbsolutePath();
        // The length shifted left 20 bits is XORed with the modification time, so a change of
        // either usually changes the stamp and forces a new read.
        long stamp = file.lastModified() ^ (file.length() << 20);
        Object[] e = cache.get(key);
        if (e == null || ((Long) e[0]).longValue() != stamp) {
            e = new Object[]{Long.valueOf(stamp), readFile(file)};
            cache.put(key, e);
        }
        // Each call gets a new stream over the shared bytes, which the reader only reads.
        return new ByteArrayInputStream((byte[]) e[1]);
    }

    static void forget(File f) {
        cache.remove(f.getAbsolutePath());
    }

    public static void save(JetObject root, OutputStream out, String rootName) throws WriteFailureException {
        new JetCWriter().write(root, out, rootName);
    }
}
