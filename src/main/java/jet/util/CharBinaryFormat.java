package jet.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import jet.connect.DbArray;
import jet.connect.DbValue;

/**
 * A format of character values whose pattern is a character encoding: text whose characters are
 * single bytes (as read from a source that does not know the encoding) is decoded again with that
 * encoding. Text holding other characters, or an unknown encoding, is left as it is.
 */
public class CharBinaryFormat implements DbValueFormat {
    private String encoding;

    public CharBinaryFormat(String encoding) {
        this.encoding = encoding;
    }

    public String format(String s) {
        // Null, blank or unsupported encodings leave the text as it is; the encoding is trimmed
        // for every use, but getPattern returns it untrimmed.
        if (s == null || encoding == null || encoding.trim().length() == 0 || !Charset.isSupported(encoding.trim())) {
            return s;
        }
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            char c = s.charAt(i);
            // A character above 0xFF cannot be one byte, so the text is returned whole.
            if (c > 0xFF) {
                return s;
            }
            // Each character 0 to 0xFF becomes the byte of the same value, e.g. U+00E9 becomes
            // 0xE9.
            b[i] = (byte) c;
        }
        try {
            return new String(b, encoding.trim());
        } catch (UnsupportedEncodingException e) {
            // The text is kept when decoding fails.
            return s;
        }
    }

    public String format(DbValue value) {
        // A null value gives an empty string, not null.
        return value == null || value.isNull() ? "" : format(value.toString());
    }

    public String format(DbValue value, String delimiter) {
        if (value instanceof DbArray) {
            String[] items = formatArray((DbArray) value);
            StringBuffer sb = new StringBuffer();
            // formatArray gives null for values that are not object arrays; that joins to an empty
            // string.
            for (int i = 0; items != null && i < items.length; i++) {
                sb.append(i > 0 ? delimiter : "").append(items[i]);
            }
            return sb.toString();
        }
        return format(value);
    }

    public String[] formatArray(DbArray value) {
        Object o = value.getValue();
        if (!(o instanceof Object[])) {
            return null;
        }
        Object[] a = (Object[]) o;
        String[] ret = new String[a.length];
        for (int i = 0; i < a.length; i++) {
            // Null items become empty strings, so items stay in step with their positions.
            ret[i] = a[i] == null ? "" : format(a[i].toString());
        }
        return ret;
    }

    public void parse(DbValue value, String text) {
        // The text is stored as given; it is not turned back into single-byte characters.
        value.setValue(text);
    }

    public void parse(DbValue value, String text, String delimiter) {
        value.setValue(text);
    }

    public String getPattern() {
        return encoding;
    }

    public String getLocalizedPattern() {
        return encoding;
    }

    public void applyPattern(String pattern) {
        encoding = pattern;
    }

    public void applyLocalizedPattern(String pattern) {
        encoding = pattern;
    }
}
