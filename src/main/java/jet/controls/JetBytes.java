/*
 * Holds a byte array as the value and converts it to and from Base64 text; a null array marks the
 * property null, so reads fall back to the default.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Base64;

/**
 * Property holding bytes; its string form is Base64.
 */
public class JetBytes extends JetProperty implements BytedProperty {

    public JetBytes() {
    }

    public JetBytes(JetObject parent, String name) {
        super(parent, name);
    }

    public void set(byte[] b) {
        Object old = value;
        value = b;
        isnull = b == null;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public void set(String s) {
        set(s == null || s.length() == 0 ? null : Base64.getDecoder().decode(s.trim()));
    }

    public byte[] get() {
        return (byte[]) (isnull ? defval : value);
    }

    public byte[] toByteArray() {
        byte[] b = get();
        // Gives an empty array instead of null, for callers that need bytes.
        return b == null ? new byte[0] : b;
    }

    public void setByteArray(byte[] b) {
        set(b);
    }

    public String toString() {
        byte[] b = get();
        // No bytes give an empty string, which set(String) reads back as null.
        return b == null ? "" : Base64.getEncoder().encodeToString(b);
    }
}
