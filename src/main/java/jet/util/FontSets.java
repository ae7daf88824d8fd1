package jet.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.util.JRLog;

/**
 * The fonts of the engine. Names starting with "*" are fonts the engine loads from font files
 * itself: those in the Java runtime's font folder, and those put in while result files are read.
 * Other names are fonts of the system; the files of the system's TrueType fonts are looked up
 * in its font folders.
 */
public class FontSets {
    private static final String[] EXTS = {"", ".ttf", ".ttc", ".otf"};
    private static Hashtable<String, Font> envFonts;                  // "*name" -> font
    private static Hashtable<String, String> paths;                   // "*name" or lower-case name -> file
    private static Hashtable<String, Font> userFonts = new Hashtable<String, Font>();
    private static Hashtable<String, String> aliases = new Hashtable<String, String>();
    /**
     * Keyed by requested name, style and size; cleared whenever fonts or aliases change.
     */
    private static Hashtable<String, Font> cache = new Hashtable<String, Font>();

    /**
     * Synchronized, and envFonts is set only inside it, so other callers wait until the tables are
     * filled.
     */
    private static synchronized void init() {
        if (envFonts != null) {
            return;
        }
        envFonts = new Hashtable<String, Font>();
        paths = new Hashtable<String, String>();
        String home = System.getProperty("java.home");
        // The runtime's own fonts are scanned first and keyed with "*"; system folders follow.
        scan(new File(home, "lib" + File.separator + "fonts"), true);
        String user = System.getProperty("user.home");
        // Folders missing on this system give null from listFiles and are skipped; with no WINDIR
        // the last entry is "null\Fonts".
        String[] dirs = {"/usr/share/fonts", "/usr/local/share/fonts", user + "/.fonts", user + "/.local/share/fonts",
            "/Library/Fonts", "/System/Library/Fonts", user + "/Library/Fonts", System.getenv("WINDIR") + "\\Fonts"};
        for (int i = 0; i < dirs.length; i++) {
            scan(new File(dirs[i]), false);
        }
    }

    private static void scan(File dir, boolean env) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Sub-folders are scanned recursively.
                scan(files[i], env);
                continue;
            }
            String n = files[i].getName().toLowerCase();
            if (!n.endsWith(".ttf") && !n.endsWith(".otf")) {
                continue;
            }
            try {
                // Files Font cannot read throw here and are skipped with a trace.
                Font f = Font.createFont(Font.TRUETYPE_FONT, files[i]);
                String path = files[i].getPath();
                if (env) {
                    // Among runtime fonts, a later file with the same font name replaces an
                    // earlier one.
                    envFonts.put("*" + f.getFontName(Locale.ENGLISH), f);
                    paths.put("*" + f.getFontName(Locale.ENGLISH), path);
                } else {
                    // For system fonts the first file found for a name wins, so earlier folders in
                    // dirs take precedence.
                    if (!paths.containsKey(f.getFontName(Locale.ENGLISH).toLowerCase())) {
                        paths.put(f.getFontName(Locale.ENGLISH).toLowerCase(), path);
                    }
                    // A family name maps only to a face with no bold or italic in its name, e.g.
                    // "Sans" to the file of "Sans", not "Sans Bold".
                    if (intrinsicStyle(f.getFontName(Locale.ENGLISH)) == Font.PLAIN && !paths.containsKey(f.getFamily(Locale.ENGLISH).toLowerCase())) {
                        paths.put(f.getFamily(Locale.ENGLISH).toLowerCase(), path);
                    }
                }
            } catch (Exception e) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "FontSets: " + files[i] + " " + e);
                }
            }
        }
    }

    private static String resolve(String name) {
        // Only one level of aliasing: an alias of an alias is not followed.
        String a = name == null ? null : aliases.get(name);
        return a != null ? a : name;
    }

    private static Font lookup(String name) {
        name = resolve(name);
        // Only "*" names are the engine's own fonts; system names give null.
        if (name == null || !name.startsWith("*")) {
            return null;
        }
        // Fonts from result files take precedence over runtime fonts of the same name.
        Font f = userFonts.get(name);
        if (f == null) {
            init();
            f = envFonts.get(name);
        }
        return f;
    }

    private static int intrinsicStyle(String fontName) {
        String n = fontName.toLowerCase();
        // E.g. "Sans Bold Oblique" gives BOLD|ITALIC; a name with neither gives PLAIN.
        return (n.indexOf("bold") >= 0 ? Font.BOLD : 0) | (n.indexOf("italic") >= 0 || n.indexOf("oblique") >= 0 ? Font.ITALIC : 0);
    }

    /** The names of the system's font families and of the engine's own fonts. */
    public static String[] getAllFonts() {
        init();
        Vector<String> v = new Vector<String>();
        // System families come without "*" and engine fonts with it, so the two do not collide.
        String[] sys = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < sys.length; i++) {
            v.addElement(sys[i]);
        }
        for (Enumeration<String> e = envFonts.keys(); e.hasMoreElements();) {
            v.addElement(e.nextElement());
        }
        for (Enumeration<String> e = userFonts.keys(); e.hasMoreElements();) {
            String n = e.nextElement();
            // A user font named like a runtime font is listed once.
            if (!v.contains(n)) {
                v.addElement(n);
            }
        }
        return v.toArray(new String[v.size()]);
    }

    public static Font getFont(String name, int style, float size) {
        // The key holds the requested name, so an alias and its target are cached apart.
        String key = name + "\t" + style + "\t" + size;
        Font f = cache.get(key);
        if (f == null) {
            String mapped = getMapFontNameForUser(name, style);
            Font base = lookup(mapped != null ? mapped : name);
            if (base != null) {
                // A mapped face already carries the style, so its own style is kept; otherwise the
                // requested style is applied.
                f = base.deriveFont(mapped != null ? base.getStyle() : style, size);
            } else {
                String n = resolve(name);
                n = n != null && n.startsWith("*") ? n.substring(1) : n;
                // System names, and "*" names with no loaded font, are made by name without the
                // "*"; an unknown name gets Java's default face.
                f = new Font(n, style, 1).deriveFont(size);
            }
            cache.put(key, f);
        }
        return f;
    }

    public static Font getFont(String name, int style, int size) {
        return getFont(name, style, (float) size);
    }

    /** The font at a size in points, scaled to a resolution in dots per inch. */
    public static Font getFont(String name, int style, float size, int resolution) {
        // Points are 1/72 inch: 12 points at 96 dpi gives 16.
        return getFont(name, style, size * resolution / 72f);
    }

    public static Font getFont(String name, int style, int size, int resolution) {
        return getFont(name, style, (float) size, resolution);
    }

    public static boolean exists(String name) {
        return lookup(name) != null;
    }

    /** Puts in a font read from a result file. */
    public static void putFont(String name, Font font) {
        userFonts.put(name, font);
        // Cached fonts may rest on the replaced font, so the whole cache is dropped.
        cache.clear();
    }

    /** Lets alias stand for the font named name. */
    public static void addFont(String alias, String name) {
        aliases.put(alias, name);
        cache.clear();
    }

    public static boolean hasUserFonts() {
        return !userFonts.isEmpty();
    }

    /** The file of a TrueType font, or null. */
    public static String getFontPath(String name) {
        init();
        name = resolve(name);
        if (name == null) {
            return null;
        }
        // Engine names are looked up as written and system names in lower case, as scan stored
        // them.
        return name.startsWith("*") ? paths.get(name) : paths.get(name.toLowerCase());
    }

    public static boolean isTrueType(String name) {
        // A loaded user font counts even without a file.
        return getFontPath(name) != null || lookup(name) != null;
    }

    /** The file of a user font kept in a folder, or null. */
    public static String getUserFontPath(String folder, String name) {
        for (int i = 0; i < EXTS.length; i++) {
            // The name is tried as given first, then with each extension.
            File f = new File(folder, name + EXTS[i]);
            if (f.isFile()) {
                return f.getPath();
            }
        }
        return null;
    }

    /** The style a font's own face carries (bold, italic), read from its name. */
    public static int getTrueTypeFontStyle(String name) {
        Font f = lookup(name);
        return intrinsicStyle(f != null ? f.getFontName(Locale.ENGLISH) : resolve(name));
    }

    /**
     * The engine's own font of the same family as name whose face carries style, or null.
     */
    public static String getMapFontNameForUser(String name, int style) {
        Font base = lookup(name);
        // Only engine fonts can be mapped; system names give null.
        if (base == null) {
            return null;
        }
        String family = base.getFamily(Locale.ENGLISH);
        init();
        Vector<Hashtable<String, Font>> tables = new Vector<Hashtable<String, Font>>();
        tables.addElement(userFonts);
        tables.addElement(envFonts);
        // User fonts are searched before runtime fonts; within a table the order is the
        // Hashtable's, so of two matching faces either may be chosen.
        for (int t = 0; t < tables.size(); t++) {
            for (Enumeration<String> e = tables.elementAt(t).keys(); e.hasMoreElements();) {
                String n = e.nextElement();
                Font f = tables.elementAt(t).get(n);
                // The style must match exactly: asking BOLD does not pick a Bold Italic face.
                if (f.getFamily(Locale.ENGLISH).equals(family) && intrinsicStyle(f.getFontName(Locale.ENGLISH)) == style) {
                    return n;
                }
            }
        }
        return null;
    }

    /** The part of style that the face used for it does not carry and must be added. */
    public static int getAddedFontStyleForUser(String name, int style) {
        String mapped = getMapFontNameForUser(name, style);
        // E.g. "*Sans Bold" asked as BOLD|ITALIC with no Bold Italic face gives ITALIC to add.
        return style & ~getTrueTypeFontStyle(mapped != null ? mapped : name);
    }

    /** The style still to be applied once the face chosen for name and style is used. */
    public static int getTrueFontStyleForUser(String name, int style) {
        return getAddedFontStyleForUser(name, style);
    }
}
