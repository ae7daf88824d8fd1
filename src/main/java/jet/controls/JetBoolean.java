/*
 * Keeps a Boolean value and its default; reads fall back to the default while the property is
 * null, and each setter fires a change event to listeners before telling the owner object.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

/**
 * True/false property.
 */
public class JetBoolean extends JetProperty {

    public JetBoolean() {
        value = defval = Boolean.FALSE;
    }

    public JetBoolean(JetObject parent, String name) {
        super(parent, name);
        value = defval = Boolean.FALSE;
    }

    public JetBoolean(JetObject parent, String name, boolean defval) {
        super(parent, name);
        value = this.defval = Boolean.valueOf(defval);
        // Unlike the other constructors, this one marks the value as set, so reads return it and
        // not the default.
        isnull = false;
    }

    public void set(boolean b) {
        Object old = value;
        value = Boolean.valueOf(b);
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public void set(String s) {
        // Null or blank text is ignored and the value is left unchanged; any other text except
        // true, 1 or yes (case ignored for the words) sets false, so "no" and "2" both give false.
        if (s != null && s.trim().length() != 0) {
            String t = s.trim();
            set(t.equalsIgnoreCase("true") || t.equals("1") || t.equalsIgnoreCase("yes"));
        }
    }

    public boolean get() {
        return booleanValue();
    }

    public boolean booleanValue() {
        Object o = isnull ? defval : value;
        // A value that is not a Boolean reads as false.
        return o instanceof Boolean && ((Boolean) o).booleanValue();
    }

    public String toString() {
        return String.valueOf(booleanValue());
    }

    public int getPropType() {
        return 1;
    }

    public int[] getMatchingSqlType() {
        return new int[]{Types.BIT, Types.BOOLEAN};
    }
}
