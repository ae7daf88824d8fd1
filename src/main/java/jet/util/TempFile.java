package jet.util;

import java.io.File;
import java.io.IOException;

/**
 * Makes temporary files with a prefix and suffix in a folder, or in the system's temporary folder
 * when the folder is empty.
 */
public class TempFile {
    private String folder;
    private String prefix;
    private String suffix;

    public TempFile(String folder, String prefix) {
        this(folder, prefix, null);
    }

    public TempFile(String folder, String prefix, String suffix) {
        this.folder = folder;
        this.prefix = prefix;
        // "txt" becomes ".txt"; a null suffix lets File.createTempFile use ".tmp".
        this.suffix = suffix == null ? null : (suffix.startsWith(".") ? suffix : "." + suffix);
    }

    /** A new empty file, removed when the program ends; UncheckedIOException when it can't be made. */
    public File createTempFile() {
        String p = prefix == null ? "tmp" : prefix;
        // File.createTempFile needs a prefix of at least three characters, so "a" becomes "a__".
        while (p.length() < 3) {
            p += "_";
        }
        // A null dir makes File.createTempFile use the system's temporary folder.
        File dir = folder == null || folder.length() == 0 ? null : new File(folder);
        if (dir != null && !dir.isDirectory()) {
            // If mkdirs fails, createTempFile throws and that is rethrown unchecked.
            dir.mkdirs();
        }
        try {
            File f = File.createTempFile(p, suffix, dir);
            f.deleteOnExit();
            return f;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
