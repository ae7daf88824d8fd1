package jet.util.nls;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;

/**
 * How NLS is applied to a run: the locale, the model (MODEL_NONE: no NLS), and the sources of
 * translations, the report's bundle first, then the catalog's bundle, the font map and the
 * dictionary.
 */
public class NLSApplyParam {
    /**
     * With this model createNLSTable builds nothing and returns null.
     */
    public static final int MODEL_NONE = 2;

    private Locale locale;
    private int nlsModel;
    private NLSBundle reportNLSBundle;
    private NLSBundle catalogNLSBundle;
    private NLSFontMap fontmap;
    private NLSDictionary dictionary;
    private NLSBundleInfo bundInfo;

    public NLSApplyParam(Locale locale, int nlsModel) {
        this.locale = locale;
        this.nlsModel = nlsModel;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getNLSModel() {
        return nlsModel;
    }

    public NLSBundle getReportNLSBundle() {
        return reportNLSBundle;
    }

    public void setReportNLSBundle(NLSBundle bundle) {
        reportNLSBundle = bundle;
    }

    /** The bundle texts of a run are looked up in: the report's. */
    public NLSBundle getNLSBundle() {
        // Only the report's bundle; the catalog's bundle is not consulted here.
        return reportNLSBundle;
    }

    public NLSBundle getCatalogNLSBundle() {
        return catalogNLSBundle;
    }

    public void setCatalogNLSBundle(NLSBundle bundle) {
        catalogNLSBundle = bundle;
    }

    public NLSFontMap getFontmap() {
        return fontmap;
    }

    public void setFontmap(NLSFontMap fontmap) {
        this.fontmap = fontmap;
    }

    public NLSDictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(NLSDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public NLSBundleInfo getBundInfo() {
        return bundInfo;
    }

    public void setBundInfo(NLSBundleInfo bundInfo) {
        this.bundInfo = bundInfo;
    }

    /**
     * The map of all translations of this run, with first the entries of first when given; null
     * with MODEL_NONE.
     */
    public INLSMap createNLSTable(NLSBundle first) {
        if (nlsModel == MODEL_NONE) {
            return null;
        }
        Table t = new Table();
        if (dictionary != null) {
            // The dictionary's words are copied in, so later changes to the dictionary do not show
            // in this map.
            t.words.putAll(dictionary.getEntries(locale));
        }
        if (fontmap != null) {
            // Font-map entries go in first, so a bundle's font for the same face and size replaces
            // them.
            t.fonts.putAll(fontmap.getEntries());
        }
        // Later sources overwrite earlier ones for the same key: first beats the report's bundle,
        // which beats the catalog's.
        NLSBundle[] sources = {catalogNLSBundle, reportNLSBundle, first};
        for (int i = 0; i < sources.length; i++) {
            // Null sources and bundles of other kinds add nothing.
            if (sources[i] instanceof NLSResourceBundle) {
                // One map per text category, then the fonts at index texts.length, which is 10.
                Map<String, String>[] maps = NLSResourceBundleManager.getReplaceMapping((NLSResourceBundle) sources[i]);
                for (int c = 0; c < t.texts.length; c++) {
                    t.texts[c].putAll(maps[c]);
                }
                t.fonts.putAll(maps[t.texts.length]);
            }
        }
        return t;
    }

    /**
     * A map of translations. In a result file it is written as: the ten text categories, then
     * the fonts (face,size keys and values), then the dictionary words, each as an int count and
     * that many pairs of UTF strings.
     */
    public static class Table implements INLSMap {
        /**
         * The ten categories are part of the file layout, so changing the count breaks reading
         * saved files. A generic array cannot be created, hence the raw one.
         */
        @SuppressWarnings("unchecked")
        private Hashtable<String, String>[] texts = new Hashtable[10];
        private Hashtable<String, String> fonts = new Hashtable<String, String>();
        private Hashtable<String, String> words = new Hashtable<String, String>();

        public Table() {
            for (int i = 0; i < texts.length; i++) {
                texts[i] = new Hashtable<String, String>();
            }
        }

        public NLSValue getTextValue(int category, String key) {
            // Hashtable.get throws on a null key.
            if (key == null) {
                return null;
            }
            // A category outside 0 to 9 goes straight to the dictionary words; a category entry
            // wins over a word.
            String v = category >= 0 && category < texts.length ? texts[category].get(key) : null;
            if (v == null) {
                v = words.get(key);
            }
            return v == null ? null : new NLSValue(v);
        }

        public NLSFontValue getFontValue(String fontName, double fontSize) {
            return NLSFontValue.parse(fonts.get(NLSFontMap.key(fontName, fontSize)));
        }

        private static void write(DataOutput out, Hashtable<String, String> t) throws IOException {
            out.writeInt(t.size());
            for (Enumeration<String> e = t.keys(); e.hasMoreElements();) {
                String k = e.nextElement();
                out.writeUTF(k);
                // Hashtable holds no null values, so writeUTF always gets a string.
                out.writeUTF(t.get(k));
            }
        }

        private static void read(DataInput in, Hashtable<String, String> t) throws IOException {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String k = in.readUTF();
                // Pairs are added to what the table already holds.
                t.put(k, in.readUTF());
            }
        }

        public void saveToRST(DataOutput out) throws IOException {
            // The order here (texts 0 to 9, then fonts, then words) must match read below.
            for (int i = 0; i < texts.length; i++) {
                write(out, texts[i]);
            }
            write(out, fonts);
            write(out, words);
        }

        /** Reads a map saveToRST wrote. */
        public static Table read(DataInput in) throws IOException {
            Table t = new Table();
            for (int i = 0; i < t.texts.length; i++) {
                read(in, t.texts[i]);
            }
            read(in, t.fonts);
            read(in, t.words);
            return t;
        }
    }
}
