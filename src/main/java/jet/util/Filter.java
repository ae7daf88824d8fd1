package jet.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of a folder whose names end with a suffix.
 */
public class Filter implements FileFilter {
    private File folder;
    private String suffix;

    public Filter(File folder, String suffix) {
        this.folder = folder;
        // Suffix and file names are both lower-cased, so matching ignores case.
        this.suffix = suffix.toLowerCase();
    }

    public boolean accept(File f) {
        // With a null folder, matching files of any folder are accepted.
        return f.isFile() && (folder == null || folder.equals(f.getParentFile())) && f.getName().toLowerCase().endsWith(suffix);
    }
}
