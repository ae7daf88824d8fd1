package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSValue;

/**
 * Translations of one locale kept as properties, as they are stored in .properties files: a text
 * of category c and key k under "c.k", a font under "font.face,size" with the value "face,size".
 * After propResources is changed directly, fireContentUpdated must be called.
 */
public class NLSResourceBundle implements NLSBundle {
    public static final String PROPS_FILE_EXTENSION = ".properties";
    /** Joins a file prefix and the locale in a file name: prefix_en_US.properties. */
    public static final String FILENAME_CONCAT_CHAR = "_";
    /** The property naming the encoding of the file's text. */
    public static final String KEY_ENCODING = "encoding";
    static final String FONT = "font.";

    public Properties propResources = new Properties();
    public String strEncoding;
    public boolean isNewVersion;
    private Locale locale;
    private Hashtable<String, String> keyByValue;

    public NLSResourceBundle(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    private static boolean isMeta(String key) {
        // A key is meta when it is the encoding, or neither a font key nor a one-digit category
        // key like "3.k". A key like "10.k" therefore counts as meta.
        return key.equals(KEY_ENCODING) || !(key.startsWith(FONT) || (key.length() > 1 && Character.isDigit(key.charAt(0)) && key.charAt(1) == '.'));
    }

    /** Rebuilds what is derived from propResources. */
    public synchronized void fireContentUpdated() {
        // Drops the reverse index; searchKeyByValue builds it again on next use.
        keyByValue = null;
    }

    /** A copy of all the properties, the encoding included. */
    public synchronized Properties buildAFullContents() {
        Properties p = new Properties();
        p.putAll(propResources);
        if (strEncoding != null) {
            p.setProperty(KEY_ENCODING, strEncoding);
        }
        return p;
    }

    public synchronized void clear() {
        propResources.clear();
        keyByValue = null;
    }

    public NLSValue getText(int category, String key) {
        // Category and key join as "c.k", and a dot inside the key is kept whole.
        String v = key == null ? null : propResources.getProperty(category + "." + key);
        return v == null ? null : new NLSValue(v);
    }

    public synchronized void setText(int category, String key, String value) {
        // Null keys and values are ignored, since Properties rejects null.
        if (key != null && value != null) {
            propResources.setProperty(category + "." + key, value);
            keyByValue = null;
        }
    }

    public NLSValue getFormat(String key) {
        return getText(2, key);
    }

    public void setFormat(String key, String value) {
        setText(2, key, value);
    }

    public NLSFontValue getFont(String fontName, double fontSize) {
        // The key is "font." plus the face, a comma and the size as NLSFontValue.sizeString writes
        // it.
        return NLSFontValue.parse(propResources.getProperty(FONT + fontName + "," + NLSFontValue.sizeString(fontSize)));
    }

    public synchronized void setFont(String fontName, double fontSize, String newFontName, double newFontSize) {
        if (fontName != null && newFontName != null) {
            propResources.setProperty(FONT + fontName + "," + NLSFontValue.sizeString(fontSize),
                new NLSFontValue(newFontName, newFontSize).getStringValue());
        }
    }

    public synchronized String searchKeyByValue(String value) {
        if (keyByValue == null) {
            keyByValue = new Hashtable<String, String>();
            for (Enumeration<?> e = propResources.propertyNames(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                if (!isMeta(k) && !k.startsWith(FONT)) {
                    // k.substring(2) drops the one-digit category and its dot, so the key found
                    // has no category. When values repeat, the key enumerated last wins.
                    keyByValue.put(propResources.getProperty(k), k.substring(2));
                }
            }
        }
        // A null value finds nothing.
        return value == null ? null : keyByValue.get(value);
    }

    public synchronized boolean isEmpty() {
        // A bundle holding only meta keys, e.g. only the encoding, is empty.
        for (Enumeration<?> e = propResources.propertyNames(); e.hasMoreElements();) {
            if (!isMeta((String) e.nextElement())) {
                return false;
            }
        }
        return true;
    }

    /** Puts in the entries of other; with overwrite its values win, else those held win. */
    public synchronized void mergeWith(NLSResourceBundle other, boolean overwrite) {
        if (other == null) {
            return;
        }
        Properties p = other.buildAFullContents();
        for (Enumeration<?> e = p.propertyNames(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            // Meta keys of other, its encoding included, are not copied; font keys are.
            if (!isMeta(k) && (overwrite || !propResources.containsKey(k))) {
                propResources.setProperty(k, p.getProperty(k));
            }
        }
        keyByValue = null;
    }
}
