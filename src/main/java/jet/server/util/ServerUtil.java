package jet.server.util;

import java.util.Locale;

/**
 * Helpers of the server.
 */
public class ServerUtil {
    /**
     * The locale of a language: the first available locale of that language with a country, else
     * the bare language.
     */
    public static Locale getLocale(String lang) {
        Locale def = Locale.getDefault();
        // The default locale is used whenever its language matches, even with a variant or without
        // a country.
        if (def.getLanguage().equalsIgnoreCase(lang)) {
            return def;
        }
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getLanguage().equalsIgnoreCase(lang) && l.getCountry().length() > 0 && l.getVariant().length() == 0) {
                return l;
            }
        }
        // When nothing matches, the result is the bare language with no country.
        return new Locale(lang);
    }
}
