package jet.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class path the program runs with: the system class path and the folders and archives of
 * the class loaders that loaded it.
 */
public class FullClassPath {
    public static String getFullClassPath() {
        StringBuffer sb = new StringBuffer(System.getProperty("java.class.path", ""));
        // Walks from this class's loader up through its parents; loaders other than URLClassLoader
        // add nothing.
        for (ClassLoader cl = FullClassPath.class.getClassLoader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader) {
                URL[] urls = ((URLClassLoader) cl).getURLs();
                for (int i = 0; i < urls.length; i++) {
                    if ("file".equals(urls[i].getProtocol())) {
                        String p;
                        try {
                            // toURI decodes escapes such as %20; a URL that is not a valid URI
                            // falls back to its raw path.
                            p = new File(urls[i].toURI()).getPath();
                        } catch (Exception e) {
                            p = new File(urls[i].getPath()).getPath();
                        }
                        // A plain substring test, so a path contained in a longer entry is also
                        // skipped.
                        if (sb.indexOf(p) < 0) {
                            sb.append(sb.length() > 0 ? File.pathSeparator : "").append(p);
                        }
                    }
                }
            }
        }
        return sb.toString();
    }
}
