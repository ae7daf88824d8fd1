package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * Property holding a list of strings; its string form joins them with the BEL character (7).
 */
public class JetVector extends JetProperty {
    public static final char DELIM = '\u0007';

    public JetVector() {
        value = new Vector();
        defval = new Vector();
    }

    public JetVector(JetObject parent, String name) {
        super(parent, name);
        value = new Vector();
        defval = new Vector();
    }

    public Vector get() {
        return (Vector) (isnull ? defval : value);
    }

    public void set(Vector v) {
        Object old = value;
        value = v == null ? new Vector() : v;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public void set(String s) {
        Vector v = new Vector();
        if (s != null && s.length() > 0) {
            int from = 0;
            for (int i = s.indexOf(DELIM); i >= 0; i = s.indexOf(DELIM, from)) {
                v.addElement(s.substring(from, i));
                from = i + 1;
            }
            v.addElement(s.substring(from));
        }
        set(v);
    }

    public void add(String s) {
        Vector v = new Vector(get());
        v.addElement(s);
        set(v);
    }

    public boolean remove(String s) {
        Vector v = new Vector(get());
        boolean b = v.removeElement(s);
        set(v);
        return b;
    }

    public void clear() {
        set(new Vector());
    }

    public String[] toStringArray() {
        Vector v = get();
        String[] ret = new String[v.size()];
        for (int i = 0; i < ret.length; i++) {
            Object o = v.elementAt(i);
            ret[i] = o == null ? null : o.toString();
        }
        return ret;
    }

    public int[] toIntArray() {
        Vector v = get();
        int[] ret = new int[v.size()];
        for (int i = 0; i < ret.length; i++) {
            Object o = v.elementAt(i);
            ret[i] = o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
        }
        return ret;
    }

    public String toString() {
        Vector v = get();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                b.append(DELIM);
            }
            Object o = v.elementAt(i);
            b.append(o == null ? "" : o.toString());
        }
        return b.toString();
    }

    public int getPropType() {
        return 9;
    }
}
