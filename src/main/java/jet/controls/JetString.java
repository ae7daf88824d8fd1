/*
 * Holds a text value with a default, both "" unless given. Setting a value clears the null and
 * auto-value flags and fires a change event. While the null flag is set, get returns the default
 * instead of the stored value.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

/**
 * Text property.
 */
public class JetString extends JetProperty {

    public JetString() {
        value = defval = "";
    }

    public JetString(JetObject parent, String name) {
        super(parent, name);
        value = defval = "";
    }

    public JetString(JetObject parent, String name, String defval) {
        super(parent, name);
        this.defval = defval;
        this.value = defval;
    }

    public void set(String s) {
        setValue(s);
    }

    void setValue(String s) {
        Object old = value;
        value = s;
        isnull = false;
        isAutoValue = false;
        // The event carries the old and new value and is sent before the argument-less
        // propertyChanged call.
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public String get() {
        return (String) (isnull ? defval : value);
    }

    public void setDefault(String s) {
        defval = s;
    }

    public String toString() {
        String s = get();
        return s == null ? "" : s;
    }

    public int getPropType() {
        return 6;
    }

    public int[] getMatchingSqlType() {
        return new int[]{Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR};
    }
}
