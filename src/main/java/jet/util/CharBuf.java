package jet.util;

/**
 * A growable buffer of characters.
 */
public class CharBuf {
    private StringBuffer buf;

    public CharBuf(String s) {
        // A null start is taken as empty, so length() is then 0.
        buf = new StringBuffer(s == null ? "" : s);
    }

    public int length() {
        return buf.length();
    }

    public char charAt(int i) {
        return buf.charAt(i);
    }

    public CharBuf append(String s) {
        buf.append(s);
        return this;
    }

    public String toString() {
        return buf.toString();
    }
}
