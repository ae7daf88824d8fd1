/*
 * Locates, loads and saves NLS bundles kept as .properties files, and converts a bundle's
 * properties to and from per-category maps. Loading lays the files of a prefix over one another in
 * the order suffixes() gives, most general first, so putAll lets each more exact file override
 * earlier ones. Each file is read once to find an encoding entry, and read again in that encoding
 * when it names a different one. Saving writes only the file of the exact locale, through a
 * DiskStore when one is given. Every method here that writes propResources directly ends with
 * fireContentUpdated, dropping the bundle's cached value-to-key index.
 */
package jet.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

/**
 * Reads and writes NLS bundles. A bundle of a prefix and locale is made of the files
 * prefix.properties, prefix_lang.properties and prefix_lang_COUNTRY.properties (and with the
 * variant), the more exact file winning. A report's prefix is its file name without .cls or
 * .rpt.
 */
public class NLSResourceBundleManager {
    /**
     * Index of the font map in the getReplaceMapping array; indexes 0 to 9 are the single-digit
     * text categories.
     */
    private static final int FONT_MAP = 10;

    public static NLSResourceBundle newNLSBundleInstance(Locale locale) {
        return new NLSResourceBundle(locale);
    }

    /**
     * Makes the same plain bundle as newNLSBundleInstance.
     */
    public static NLSResourceBundle newDataMappingNLSBundle(Locale locale) {
        return new NLSResourceBundle(locale);
    }

    /** The locale suffixes of file names, from the most general ("") to the most exact. */
    private static Vector<String> suffixes(Locale locale) {
        // For en_US this gives "", "_en" and "_en_US"; a null locale or one without a language
        // gives only "", and a variant is added only when a country is present.
        Vector<String> v = new Vector<String>();
        v.addElement("");
        if (locale != null && locale.getLanguage().length() > 0) {
            String s = NLSResourceBundle.FILENAME_CONCAT_CHAR + locale.getLanguage();
            v.addElement(s);
            if (locale.getCountry().length() > 0) {
                v.addElement(s += NLSResourceBundle.FILENAME_CONCAT_CHAR + locale.getCountry());
                if (locale.getVariant().length() > 0) {
                    v.addElement(s + NLSResourceBundle.FILENAME_CONCAT_CHAR + locale.getVariant());
                }
            }
        }
        return v;
    }

    private static String reportPrefix(File rptFile) {
        String n = rptFile.getName();
        // Only these two endings are cut: report.rpt gives report, while notes.txt stays
        // notes.txt.
        return n.endsWith(".cls") || n.endsWith(".rpt") ? n.substring(0, n.length() - 4) : n;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop; the whole file is kept in memory
        // so it can be parsed twice.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads a .properties file; one naming an encoding is read again in that encoding. */
    private static Properties read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        byte[] b;
        try {
            b = readAll(in);
        } finally {
            in.close();
        }
        Properties p = new Properties();
        // Properties.load on a stream reads ISO-8859-1, which is enough to find the encoding entry
        // before the text is decoded properly.
        p.load(new ByteArrayInputStream(b));
        String enc = p.getProperty(NLSResourceBundle.KEY_ENCODING);
        // Rereads only when the named charset is known to the platform and is not ISO-8859-1; an
        // unknown name leaves the first reading in place.
        if (enc != null && Charset.isSupported(enc.trim()) && !Charset.forName(enc.trim()).name().equals("ISO-8859-1")) {
            p = new Properties();
            p.load(new InputStreamReader(new ByteArrayInputStream(b), enc.trim()));
        }
        return p;
    }

    private static void readInto(NLSResourceBundle bundle, File folder, String prefix, Locale locale) throws IOException {
        Vector<String> sfx = suffixes(locale);
        for (int i = 0; i < sfx.size(); i++) {
            File f = new File(folder, prefix + sfx.elementAt(i) + NLSResourceBundle.PROPS_FILE_EXTENSION);
            if (f.isFile()) {
                Properties p = read(f);
                // Files come most general first, so keys of more exact files replace those of
                // general ones; the encoding entry is copied in too.
                bundle.propResources.putAll(p);
                // The last file that names an encoding decides strEncoding; otherwise the earlier
                // value stays.
                bundle.strEncoding = p.getProperty(NLSResourceBundle.KEY_ENCODING, bundle.strEncoding);
                bundle.isNewVersion = true;
            }
        }
        bundle.fireContentUpdated();
    }

    /**
     * The bundle of the prefix in the folder for the locale, over the entries of defaults when
     * given.
     */
    public static NLSResourceBundle loadNLSResourceBundle(File folder, String prefix, Locale locale, NLSResourceBundle defaults) throws IOException {
        NLSResourceBundle b = new NLSResourceBundle(locale);
        // Defaults go in first and the files are laid over them, so a file entry beats a default;
        // mergeWith copies only text and font entries and does nothing for null.
        b.mergeWith(defaults, true);
        readInto(b, folder, prefix, locale);
        return b;
    }

    public static NLSResourceBundle loadReportNLSResourceBundle(File rptFile, Locale locale, NLSResourceBundle defaults) throws IOException {
        // getAbsoluteFile gives a parent folder even when the report is a bare relative file name.
        return loadNLSResourceBundle(rptFile.getAbsoluteFile().getParentFile(), reportPrefix(rptFile), locale, defaults);
    }

    public static NLSResourceBundle loadDataMappingNLSBundle(String baseFolder, String prefix, Locale locale) throws IOException {
        return loadNLSResourceBundle(new File(baseFolder), prefix, locale, null);
    }

    /** Empties the bundle and reads it again from the files of the prefix. */
    public static void resetDataMappingNLSBundle(NLSResourceBundle bundle, String baseFolder, String prefix, Locale locale) throws IOException {
        // Clearing first keeps entries deleted from the files from surviving the reload.
        bundle.clear();
        readInto(bundle, new File(baseFolder), prefix, locale);
    }

    private static File fileOf(File folder, String prefix, Locale locale) {
        Vector<String> sfx = suffixes(locale);
        // The last suffix is the most exact: prefix r with en_US gives r_en_US.properties, and
        // with a null locale r.properties.
        return new File(folder, prefix + sfx.lastElement() + NLSResourceBundle.PROPS_FILE_EXTENSION);
    }

    /**
     * Writes the bundle to the file of its exact locale.
     * @param writeEncoding writes the text in UTF-8 and names that encoding in the file; else
     *        non-ASCII characters are written as \\u escapes
     * @param skipEmpty leaves out entries whose value is empty
     */
    public static void saveNLSResourceBundle(DiskStore ds, NLSResourceBundle bundle, File folder, String prefix, Locale locale,
            boolean writeEncoding, boolean skipEmpty) throws IOException {
        Properties p = bundle.buildAFullContents();
        // The encoding entry is dropped so that it is written only when writeEncoding asks for it.
        p.remove(NLSResourceBundle.KEY_ENCODING);
        if (skipEmpty) {
            // Enumerates a separate copy so that removing keys from p does not disturb the
            // enumeration.
            for (Enumeration<?> e = bundle.buildAFullContents().propertyNames(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                if (p.getProperty(k, "").length() == 0) {
                    p.remove(k);
                }
            }
        }
        File f = fileOf(folder, prefix, locale);
        if (ds != null) {
            // With a store, the file written is the one it returns for the path, and fileUpdated
            // reports it afterwards; OutOfSpaceException is rethrown as IOException.
            f = createFile(ds, f);
        }
        OutputStream out = new FileOutputStream(f);
        try {
            if (writeEncoding) {
                // Naming UTF-8 in the file makes read() parse it again as UTF-8 when it is loaded.
                p.setProperty(NLSResourceBundle.KEY_ENCODING, "UTF-8");
                OutputStreamWriter w = new OutputStreamWriter(out, "UTF-8");
                p.store(w, null);
                // The writer buffers characters, so it is flushed before the underlying stream is
                // closed in finally.
                w.flush();
            } else {
                // Properties.store on a stream writes ISO-8859-1 and writes other characters as
                // Unicode escapes.
                p.store(out, null);
            }
        } finally {
            out.close();
        }
        if (ds != null) {
            try {
                ds.fileUpdated(f);
            } catch (OutOfSpaceException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }

    private static File createFile(DiskStore ds, File f) throws IOException {
        try {
            return ds.createFile(f.getPath());
        } catch (OutOfSpaceException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static void saveReportNLSResourceBundle(DiskStore ds, NLSResourceBundle bundle, File rptFile, Locale locale,
            boolean writeEncoding, boolean skipEmpty) throws IOException {
        saveNLSResourceBundle(ds, bundle, rptFile.getAbsoluteFile().getParentFile(), reportPrefix(rptFile), locale, writeEncoding, skipEmpty);
    }

    public static void deleteNLSResourceBundle(DiskStore ds, File folder, String prefix, Locale locale) {
        // Only the exact-locale file is deleted; the more general files of the prefix stay.
        File f = fileOf(folder, prefix, locale);
        if (f.exists()) {
            if (ds != null) {
                ds.delete(f);
            } else {
                f.delete();
            }
        }
    }

    /** The locale a file name's suffix stands for (after prefix), or null when it names none. */
    private static Locale localeOf(String suffix) {
        // The suffix must begin with the underscore, so _en_US gives en and US; split stops at
        // three parts, so a variant may hold underscores.
        if (!suffix.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
            return null;
        }
        String[] parts = suffix.substring(1).split(NLSResourceBundle.FILENAME_CONCAT_CHAR, 3);
        // The first part must be one of Locale.getISOLanguages, so _final or _v2 names no locale.
        if (!Arrays.asList(Locale.getISOLanguages()).contains(parts[0])) {
            return null;
        }
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public static Locale[] getAvailableLocalesOfReport(File rptFile) {
        File folder = rptFile.getAbsoluteFile().getParentFile();
        String prefix = reportPrefix(rptFile);
        String[] names = folder == null ? null : folder.list();
        Vector<Locale> v = new Vector<Locale>();
        for (int i = 0; names != null && i < names.length; i++) {
            String n = names[i];
            // startsWith also admits longer prefixes, but their remainder, such as A_en for rA_en,
            // lacks the leading underscore and localeOf rejects it; the base file's empty suffix
            // is rejected the same way.
            if (n.startsWith(prefix) && n.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION)) {
                Locale l = localeOf(n.substring(prefix.length(), n.length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length()));
                if (l != null && !v.contains(l)) {
                    v.addElement(l);
                }
            }
        }
        return v.toArray(new Locale[v.size()]);
    }

    /**
     * The prefixes of the .properties files in the folder that belong to the locale (or to no
     * locale), each with its files from the most general to the most exact.
     */
    public static Map<String, List<File>> getNLSResourcePrefixToFileMapping(File folder, Locale locale) {
        Hashtable<String, List<File>> ret = new Hashtable<String, List<File>>();
        String[] names = folder.list();
        Vector<String> sfx = suffixes(locale);
        for (int i = 0; names != null && i < names.length; i++) {
            String n = names[i];
            if (!n.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION) || !new File(folder, n).isFile()) {
                continue;
            }
            n = n.substring(0, n.length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length());
            String prefix = null;
            // Tries the suffixes from the most exact down, skipping the empty one; the length
            // check keeps a name that is only a suffix from giving an empty prefix. With en_US,
            // both r_en_US and r_en give r.
            for (int s = sfx.size() - 1; s > 0 && prefix == null; s--) {
                if (n.endsWith(sfx.elementAt(s)) && n.length() > sfx.elementAt(s).length()) {
                    prefix = n.substring(0, n.length() - sfx.elementAt(s).length());
                }
            }
            if (prefix == null) {
                int u = n.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
                boolean otherLocale = false;
                // For a name that matches no suffix of the locale, each underscore after the first
                // character is tried as the start of a locale suffix; with en_US, r_fr and r_en_GB
                // belong to other locales and are skipped, while my_report keeps the whole name as
                // its prefix.
                for (int k = n.indexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR); k > 0 && k <= u && !otherLocale; k = n.indexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR, k + 1)) {
                    otherLocale = localeOf(n.substring(k)) != null;
                }
                if (otherLocale) {
                    continue;
                }
                prefix = n;
            }
            List<File> files = ret.get(prefix);
            if (files == null) {
                ret.put(prefix, files = new Vector<File>());
            }
            // names[i] is used because n has lost its extension.
            files.add(new File(folder, names[i]));
        }
        for (List<File> files : ret.values()) {
            // Within one prefix a longer name has a longer suffix, so sorting by length orders the
            // files from general to exact, as in r.properties, r_en.properties,
            // r_en_US.properties.
            java.util.Collections.sort(files, (a, b) -> a.getName().length() - b.getName().length());
        }
        return ret;
    }

    /** The bundle's texts by category (0 to 9), then its fonts (index 10, face,size keys). */
    @SuppressWarnings("unchecked")
    public static Map<String, String>[] getReplaceMapping(NLSResourceBundle bundle) {
        Map<String, String>[] maps = new Map[FONT_MAP + 1];
        for (int i = 0; i < maps.length; i++) {
            maps[i] = new Hashtable<String, String>();
        }
        Properties p = bundle.buildAFullContents();
        for (Enumeration<?> e = p.propertyNames(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            if (k.startsWith(NLSResourceBundle.FONT)) {
                // font.Arial,10 is stored under Arial,10 in the font map.
                maps[FONT_MAP].put(k.substring(NLSResourceBundle.FONT.length()), p.getProperty(k));
            } else if (k.length() > 1 && Character.isDigit(k.charAt(0)) && k.charAt(1) == '.') {
                maps[k.charAt(0) - '0'].put(k.substring(2), p.getProperty(k));
            }
        }
        return maps;
    }

    /** Puts mappings laid out as getReplaceMapping gives them into the bundle. */
    public static void setReplaceMapping(NLSResourceBundle bundle, Map<String, String>[] maps, boolean overwrite) {
        // Reads at most FONT_MAP + 1 maps, rebuilding each key the way getReplaceMapping split it;
        // without overwrite, a key already present keeps its value.
        for (int c = 0; c < maps.length && c <= FONT_MAP; c++) {
            for (Map.Entry<String, String> e : maps[c].entrySet()) {
                String k = c == FONT_MAP ? NLSResourceBundle.FONT + e.getKey() : c + "." + e.getKey();
                if (overwrite || !bundle.propResources.containsKey(k)) {
                    bundle.propResources.setProperty(k, e.getValue());
                }
            }
        }
        bundle.fireContentUpdated();
    }
}
