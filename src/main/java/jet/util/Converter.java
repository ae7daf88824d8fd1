package jet.util;

import java.io.UnsupportedEncodingException;

/**
 * Converts text between the encodings numbered in ENCODINGS: the text is written in one
 * encoding and read back in the other.
 */
public class Converter {
    /**
     * Callers pass indexes into this array, so entries must keep their order.
     */
    public static final String[] ENCODINGS = {"ISO-8859-1", "UTF-8", "GBK", "Big5", "Shift_JIS", "EUC-KR", "EUC-JP", "GB2312", "UTF-16"};

    public static String convertString(String s, int fromEncoding, int toEncoding) {
        // Equal indexes, or indexes outside ENCODINGS, return s unchanged.
        if (s == null || fromEncoding == toEncoding || fromEncoding < 0 || toEncoding < 0
                || fromEncoding >= ENCODINGS.length || toEncoding >= ENCODINGS.length) {
            return s;
        }
        try {
            // Characters the from-encoding cannot hold become its replacement bytes.
            return new String(s.getBytes(ENCODINGS[fromEncoding]), ENCODINGS[toEncoding]);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
