package jet;

import java.io.File;

/**
 * The install: its folders, under the folder named by the reporthome system property (else the
 * working folder), and a temporary folder; and the report file types by extension.
 */
public class Env {
    /**
     * Each path below ends with File.separator, so callers append names directly; checkEnv resets
     * them all.
     */
    public static String homePath;
    public static String libPath;
    public static String stylePath;
    public static String templatePath;
    public static String gisinfoPath;
    private static String tempPath;
    /** A Unix file system (file URLs keep their leading slash). */
    public static final boolean isSolaris = File.separatorChar == '/';
    /** Java 5 or later (the build needs Java 17). */
    public static final boolean ifHighJVM5 = true;

    /**
     * EXT and TYPE are parallel: EXT[i] maps to TYPE[i], so keep both in the same order and
     * length.
     */
    public static final int CATALOG = 1;
    public static final int REPORT = 6;
    public static final int LIBRARY_COMPONENT = 9;
    public static final int WEB_REPORT = 10;
    private static final String[] EXT = {".cat", ".cls", ".lc", ".wls"};
    private static final int[] TYPE = {CATALOG, REPORT, LIBRARY_COMPONENT, WEB_REPORT};

    static {
        // Runs on first use of the class, so the paths are set before any caller reads them.
        checkEnv(null);
    }

    /** Sets the folders from the reporthome system property. */
    public static synchronized void checkEnv(Object caller) {
        String home = System.getProperty("reporthome");
        // An empty reporthome counts as unset.
        if (home == null || home.length() == 0) {
            home = System.getProperty("user.dir");
        }
        homePath = withSep(home);
        libPath = homePath + "lib" + File.separator;
        stylePath = homePath + "style" + File.separator;
        templatePath = homePath + "template" + File.separator;
        gisinfoPath = homePath + "gisinfo" + File.separator;
        // Dropped so that the next getTemporaryPath works it out under the new home.
        tempPath = null;
    }

    private static String withSep(String p) {
        return p.endsWith(File.separator) ? p : p + File.separator;
    }

    /** The report home, without a trailing separator. */
    public static String getReportHome() {
        // Strips the separator that withSep added: "/opt/r/" gives "/opt/r".
        return homePath.substring(0, homePath.length() - File.separator.length());
    }

    /**
     * The temp folder of the install (created when missing); the system's temp folder when there
     * is no report home or the folder cannot be made.
     */
    public static synchronized String getTemporaryPath() {
        if (tempPath == null) {
            File f = new File(homePath, "temp");
            // Without the reporthome property, the system temp folder is used even though homePath
            // is then the working folder.
            if (System.getProperty("reporthome") == null || (!f.isDirectory() && !f.mkdirs())) {
                f = new File(System.getProperty("java.io.tmpdir"));
            }
            tempPath = withSep(f.getAbsolutePath());
        }
        return tempPath;
    }

    /** The name without its ".xml" ending. */
    public static String delXMLExt(String name) {
        if (name != null && name.toLowerCase().endsWith(".xml")) {
            // "a.cls.XML" gives "a.cls"; the 4 is the length of ".xml".
            return name.substring(0, name.length() - 4);
        }
        return name;
    }

    /** The type of a file by its extension (an ".xml" ending aside), or -1. */
    public static int getFileType(String name) {
        if (name == null) {
            return -1;
        }
        // Case is ignored: "Sales.CLS.xml" gives REPORT.
        String n = delXMLExt(name).toLowerCase();
        for (int i = 0; i < EXT.length; i++) {
            if (n.endsWith(EXT[i])) {
                return TYPE[i];
            }
        }
        return -1;
    }

    /** The name without its extension when the file is of the given type, else null. */
    public static String getFileName(String name, int type) {
        if (getFileType(name) != type) {
            return null;
        }
        String n = delXMLExt(name);
        // "a.cls.xml" with REPORT gives "a"; a dot is always found, because every EXT entry has
        // one.
        return n.substring(0, n.lastIndexOf('.'));
    }
}
