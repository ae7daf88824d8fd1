/*
 * Holds an AWT Color with a default and converts it to and from text through MiscTools; blank text
 * and the word Transparent stand for no color. Setting null is ignored unless the property was
 * built with allowNull.
 */
package jet.controls;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.util.MiscTools;

/**
 * Color property; no color (null) is transparent, which only a null-allowed property takes.
 */
public class JetColor extends JetProperty {
    public static final String TRANSPARENT = "Transparent";
    /**
     * Fixed at construction; only the four-argument constructor can set it to true.
     */
    private boolean allowNull;

    public JetColor() {
        this(null, null, Color.black, false);
    }

    public JetColor(JetObject parent, String name) {
        this(parent, name, Color.black, false);
    }

    public JetColor(JetObject parent, String name, Color defval) {
        this(parent, name, defval, false);
    }

    public JetColor(JetObject parent, String name, Color defval, boolean allowNull) {
        super(parent, name);
        // Value and default start out equal, but isnull keeps its initial value, so reads return
        // the default until a set.
        value = this.defval = defval;
        this.allowNull = allowNull;
    }

    public void set(Color c) {
        if (c == null && !allowNull) {
            return;
        }
        Object old = value;
        value = c;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public void set(String s) {
        // Null, blank or Transparent text all ask for null, which set(Color) drops when null is
        // not allowed, so the old color stays.
        if (s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase(TRANSPARENT)) {
            set((Color) null);
        } else {
            set(MiscTools._mapStringToColor(s.trim()));
        }
    }

    public Color get() {
        return (Color) (isnull ? defval : value);
    }

    public Color getValue() {
        return get();
    }

    public String toString() {
        Color c = get();
        // A null color, reachable only through allowNull or a null default, prints as Transparent,
        // so set(String) reads it back as null.
        return c == null ? TRANSPARENT : MiscTools.mapColorToString(c);
    }

    public int getPropType() {
        return 2;
    }

    public int[] getMatchingSqlType() {
        return new int[]{Types.INTEGER, Types.VARCHAR};
    }
}
