package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * File copying and file name tests.
 */
public class FileUtil {
    public static void copy(File src, File dest) throws IOException {
        // Missing parent folders are made first; a failure to make them shows when dest is opened.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // Each stream is closed in its own finally, so in is closed even when opening dest fails.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int n;
                // An existing dest is overwritten.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Copies the file name from one folder to another. */
    public static void copyFile(String srcFolder, String destFolder, String name) throws IOException {
        copy(new File(srcFolder, name), new File(destFolder, name));
    }

    /** Copies each file of the list into the folder, under its own name. */
    public static void copyFiles(Vector<String> files, String destFolder) throws IOException {
        for (int i = 0; i < files.size(); i++) {
            File f = new File(files.elementAt(i));
            // Only the last name part is kept, so same-named files from different folders end up
            // as one file, the later one.
            copy(f, new File(destFolder, f.getName()));
        }
    }

    /** Copies the files named relative to srcFolder to the same places under destFolder. */
    public static void copyFiles(String srcFolder, String destFolder, Vector<String> names) throws IOException {
        for (int i = 0; i < names.size(); i++) {
            // Names may hold sub-folders; copy makes them under destFolder.
            copyFile(srcFolder, destFolder, names.elementAt(i));
        }
    }

    /** Whether the name is a file name or path rather than a URL such as http://... */
    public static boolean isFileFormat(String name) {
        // A scheme of two or more characters before a colon marks a URL, so a drive path such as
        // C:\x, with one letter, counts as a file.
        return name != null && name.trim().length() > 0 && !name.trim().matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*");
    }

    public static String getFilePath(String folder, String name) {
        // A null or empty folder leaves name as given.
        return folder == null || folder.length() == 0 ? name : new File(folder, name).getPath();
    }
}
