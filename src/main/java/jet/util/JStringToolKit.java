/*
 * Provides static string helpers: splitting on a literal delimiter, literal replacement,
 * null-tolerant comparison, HTML 4 white-space collapsing, and two passes over character
 * references. The name pass turns entity names such as nbsp into numeric references through a
 * table built once on first use. The number pass turns numeric references into characters, so
 * running the name pass before the number pass turns named entities into characters.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * String helpers, and the HTML 4 character entities.
 */
public class JStringToolKit {
    /**
     * Each list gives consecutive code points from a start value set in entities(): the first name
     * gets the start and each next name one more, so nbsp is 160 and iexcl 161.
     */
    private static final String LATIN1 = "nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml";
    /**
     * The dash holds the place of a code point with no entity, so Sigma after it lands on 931 (913
     * + 18); entities() removes the dash afterwards.
     */
    private static final String GREEK_UPPER = "Alpha Beta Gamma Delta Epsilon Zeta Eta Theta Iota Kappa Lambda Mu Nu Xi Omicron Pi Rho - Sigma Tau Upsilon Phi Chi Psi Omega";
    /**
     * Starts at 945, so sigmaf at index 17 gets 962 and sigma gets 963.
     */
    private static final String GREEK_LOWER = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi omicron pi rho sigmaf sigma tau upsilon phi chi psi omega";
    /**
     * Entities whose code points are not consecutive are given as name=number pairs, split at the
     * first '='.
     */
    private static final String OTHERS = "quot=34 amp=38 lt=60 gt=62 OElig=338 oelig=339 Scaron=352 scaron=353 Yuml=376 fnof=402 circ=710 tilde=732"
        + " thetasym=977 upsih=978 piv=982 ensp=8194 emsp=8195 thinsp=8201 zwnj=8204 zwj=8205 lrm=8206 rlm=8207 ndash=8211 mdash=8212"
        + " lsquo=8216 rsquo=8217 sbquo=8218 ldquo=8220 rdquo=8221 bdquo=8222 dagger=8224 Dagger=8225 bull=8226 hellip=8230 permil=8240"
        + " prime=8242 Prime=8243 lsaquo=8249 rsaquo=8250 oline=8254 frasl=8260 euro=8364 image=8465 weierp=8472 real=8476 trade=8482"
        + " alefsym=8501 larr=8592 uarr=8593 rarr=8594 darr=8595 harr=8596 crarr=8629 lArr=8656 uArr=8657 rArr=8658 dArr=8659 hArr=8660"
        + " forall=8704 part=8706 exist=8707 empty=8709 nabla=8711 isin=8712 notin=8713 ni=8715 prod=8719 sum=8721 minus=8722 lowast=8727"
        + " radic=8730 prop=8733 infin=8734 ang=8736 and=8743 or=8744 cap=8745 cup=8746 int=8747 there4=8756 sim=8764 cong=8773 asymp=8776"
        + " ne=8800 equiv=8801 le=8804 ge=8805 sub=8834 sup=8835 nsub=8836 sube=8838 supe=8839 oplus=8853 otimes=8855 perp=8869 sdot=8901"
        + " lceil=8968 rceil=8969 lfloor=8970 rfloor=8971 lang=9001 rang=9002 loz=9674 spades=9824 clubs=9827 hearts=9829 diams=9830";
    /**
     * Filled lazily by entities() and not changed afterwards; lookups are case-sensitive, so Alpha
     * and alpha map to different code points.
     */
    private static Hashtable<String, Integer> entities;

    /**
     * Synchronized so that concurrent first callers do not build the table twice or read it half
     * filled.
     */
    private static synchronized Hashtable<String, Integer> entities() {
        if (entities == null) {
            entities = new Hashtable<String, Integer>();
            String[] lists = {LATIN1, GREEK_UPPER, GREEK_LOWER};
            int[] starts = {160, 913, 945};
            for (int l = 0; l < lists.length; l++) {
                String[] n = lists[l].split(" ");
                for (int i = 0; i < n.length; i++) {
                    entities.put(n[i], starts[l] + i);
                }
            }
            entities.remove("-");
            String[] o = OTHERS.split(" ");
            for (int i = 0; i < o.length; i++) {
                int k = o[i].indexOf('=');
                entities.put(o[i].substring(0, k), Integer.valueOf(o[i].substring(k + 1)));
            }
        }
        return entities;
    }

    /** Splits s at each occurrence of the delimiter string; empty parts are kept. */
    public static String[] splitString(String s, String delimiter) {
        // Example: splitString("a,,b,", ",") gives a, an empty string, b and another empty string;
        // a null string gives an empty array.
        Vector<String> v = new Vector<String>();
        if (s == null) {
            return new String[0];
        }
        int from = 0, at;
        // An empty delimiter would match at the same index forever, so it ends the loop at once
        // and the whole string becomes the only part.
        while (delimiter.length() > 0 && (at = s.indexOf(delimiter, from)) >= 0) {
            v.addElement(s.substring(from, at));
            from = at + delimiter.length();
        }
        v.addElement(s.substring(from));
        return v.toArray(new String[v.size()]);
    }

    /** Replaces each occurrence of the text from (not a pattern) with to. */
    public static String replaceAll(String s, String from, String to) {
        // An empty from is passed over because String.replace would then insert to between every
        // character.
        return s == null || from.length() == 0 ? s : s.replace(from, to);
    }

    /** Compares two strings, either of which may be null. */
    public static boolean stringEquals(String s1, String s2, boolean ignoreCase) {
        if (s1 == null || s2 == null) {
            // Two nulls count as equal; a null against a string does not.
            return s1 == s2;
        }
        return ignoreCase ? s1.equalsIgnoreCase(s2) : s1.equals(s2);
    }

    /** Trims leading white space and turns each run of white space into one space, as HTML 4 shows text. */
    public static String trimStringAsHtml4(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        boolean space = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '\u200B') {
                space = true;
            } else {
                // Checking sb.length() drops white space before the first visible character, so
                // the result never starts with a space.
                if (space && sb.length() > 0) {
                    sb.append(' ');
                }
                space = false;
                sb.append(c);
            }
        }
        // A trailing run is kept as one space: "  a \n b  " becomes "a b ".
        if (space && sb.length() > 0) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Replaces numeric character references (&amp;#65; and &amp;#x41;) with the characters. */
    public static String html4EntityNumberToCharacter(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        int i = 0;
        while (i < s.length()) {
            int semi;
            // Needs one to nine characters between &# and the first following semicolon, so a
            // stray &# far from any semicolon stays text.
            if (s.startsWith("&#", i) && (semi = s.indexOf(';', i)) > i + 2 && semi - i < 12) {
                String num = s.substring(i + 2, semi);
                // A bad number such as &#x; throws NumberFormatException and a value such as &#-5;
                // makes appendCodePoint throw IllegalArgumentException; both leave the reference
                // as text.
                try {
                    // A leading x or X selects hex, so &#x41; and &#65; both give A (65).
                    int cp = num.charAt(0) == 'x' || num.charAt(0) == 'X' ? Integer.parseInt(num.substring(1), 16) : Integer.parseInt(num);
                    sb.appendCodePoint(cp);
                    i = semi + 1;
                    continue;
                } catch (IllegalArgumentException e) {
                    // not a reference: kept as text
                }
            }
            sb.append(s.charAt(i++));
        }
        return sb.toString();
    }

    /** Replaces the named HTML 4 entities (&amp;nbsp; ...) with numeric references (&amp;#160;). */
    public static String html4EntityNameToEntityNumber(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        int i = 0;
        while (i < s.length()) {
            int semi;
            // The name between & and ; must be one to nine characters long.
            if (s.charAt(i) == '&' && (semi = s.indexOf(';', i)) > i + 1 && semi - i < 11) {
                // Unknown names, wrong-case ones included, stay as they are; &amp; becomes &#38;.
                Integer cp = entities().get(s.substring(i + 1, semi));
                if (cp != null) {
                    sb.append("&#").append(cp).append(';');
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(s.charAt(i++));
        }
        return sb.toString();
    }
}
