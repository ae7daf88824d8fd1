package com.mirevo.util.loader;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads classes by name, and defines classes from their bytes (compiled formulas). Each definition
 * gets a loader of its own, so a class may be defined again under the same name.
 */
public class DynamicClassManager {
    private static DynamicClassManager instance;
    private final Hashtable<String, Class<?>> defined = new Hashtable<String, Class<?>>();

    private static class BytesLoader extends ClassLoader {
        BytesLoader(ClassLoader parent) {
            super(parent);
        }

        Class<?> define(String name, byte[] b) {
            return defineClass(name, b, 0, b.length);
        }
    }

    /**
     * The manager is created lazily, once. Synchronized so two threads never get different
     * managers.
     */
    public static synchronized DynamicClassManager getInstance() {
        if (instance == null) {
            instance = new DynamicClassManager();
        }
        return instance;
    }

    private static ClassLoader parentLoader() {
        // The thread's context loader comes first, so classes visible to the current thread are
        // found. Otherwise this class's own loader is used.
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : DynamicClassManager.class.getClassLoader();
    }

    public Class<?> bytesToClass(String name, byte[] bytes) {
        // Each definition gets a fresh loader, because one loader cannot define the same name
        // twice without a LinkageError.
        Class<?> c = new BytesLoader(parentLoader()).define(name, bytes);
        // The latest definition replaces the earlier one for getClass.
        defined.put(name, c);
        return c;
    }

    /** A class defined here last under the name, else the one the class path holds. */
    public Class<?> getClass(String name) throws ClassNotFoundException {
        Class<?> c = defined.get(name);
        // Passing true initialises the class when it is loaded.
        return c != null ? c : Class.forName(name, true, parentLoader());
    }

    /** The class path entries (folders or jars) that hold the named classes; unknown ones are left out. */
    public String[] getResourceName(String[] classNames) {
        Vector<String> ret = new Vector<String>();
        for (int i = 0; i < classNames.length; i++) {
            String res = classNames[i].replace('.', '/') + ".class";
            URL u = parentLoader().getResource(res);
            if (u == null) {
                continue;
            }
            String s = u.toString();
            String path;
            if (s.startsWith("jar:file:")) {
                // "jar:file:/lib/r.jar!/p/C.class" gives "/lib/r.jar".
                path = s.substring(9, s.indexOf("!/"));
            } else if (s.startsWith("file:")) {
                // "file:/app/classes/p/C.class" minus "p/C.class" gives "/app/classes/".
                path = s.substring(5, s.length() - res.length());
            } else {
                // URLs of any other scheme are skipped.
                continue;
            }
            // Escapes such as %20 are undone, and '+' becomes a space. File drops the trailing
            // separator.
            path = new File(java.net.URLDecoder.decode(path, java.nio.charset.StandardCharsets.UTF_8)).getPath();
            // Several classes in one jar give that jar once, in order of first hit.
            if (!ret.contains(path)) {
                ret.addElement(path);
            }
        }
        return ret.toArray(new String[ret.size()]);
    }
}
