package jet.util.nls;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Words and their translations for each locale, used where no bundle holds a translation.
 */
public class NLSDictionary {
    private Hashtable<Locale, Hashtable<String, String>> words = new Hashtable<Locale, Hashtable<String, String>>();

    public void put(Locale locale, String word, String translation) {
        Hashtable<String, String> t = words.get(locale);
        if (t == null) {
            // Hashtable rejects null keys and values, so put throws on a null locale, word or
            // translation.
            words.put(locale, t = new Hashtable<String, String>());
        }
        t.put(word, translation);
    }

    public String get(Locale locale, String word) {
        // A null locale or word gives null rather than an exception.
        Hashtable<String, String> t = locale == null || word == null ? null : words.get(locale);
        return t == null ? null : t.get(word);
    }

    /** The words of a locale; empty when there are none. */
    public Hashtable<String, String> getEntries(Locale locale) {
        Hashtable<String, String> t = locale == null ? null : words.get(locale);
        // The dictionary's own table when present, so changes to it change the dictionary;
        // otherwise a fresh table whose changes are lost.
        return t == null ? new Hashtable<String, String>() : t;
    }

    public boolean isEmpty(Locale locale) {
        return getEntries(locale).isEmpty();
    }
}
