package jet.util.nls;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fonts that stand for others: face and size to face and size, sizes in points.
 */
public class NLSFontMap {
    private Hashtable<String, NLSFontValue> map = new Hashtable<String, NLSFontValue>();

    /**
     * Keys go through sizeString, so sizes 10 and 10.0 find the same entry, "Arial,10".
     */
    static String key(String fontName, double fontSize) {
        return fontName + "," + NLSFontValue.sizeString(fontSize);
    }

    public void setFont(String fontName, double fontSize, String newFontName, double newFontSize) {
        // A second mapping for the same face and size replaces the first.
        map.put(key(fontName, fontSize), new NLSFontValue(newFontName, newFontSize));
    }

    public NLSFontValue getFont(String fontName, double fontSize) {
        return map.get(key(fontName, fontSize));
    }

    /** The mappings as face,size keys and values. */
    public Hashtable<String, String> getEntries() {
        Hashtable<String, String> ret = new Hashtable<String, String>();
        for (Enumeration<String> e = map.keys(); e.hasMoreElements();) {
            String k = e.nextElement();
            // Each value is written face,size, as NLSFontValue builds it.
            ret.put(k, map.get(k).getStringValue());
        }
        return ret;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }
}
