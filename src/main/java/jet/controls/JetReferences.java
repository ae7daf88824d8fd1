/*
 * Holds a property's references as two parallel lists, the referred objects and their instance
 * names, so a reference can be loaded by name before the objects it names can be found.
 * set(String) stores names only; resolve() later turns them into objects through the parent's
 * nameToObject when the two lists differ in length. Adding or resolving an object registers the
 * parent as its referencer, and removing or replacing one unregisters it. The string form is built
 * from getRefNames(), joined with JetVector.DELIM.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * Property referring to several objects of the same tree; its string form joins their instance
 * names with the BEL character (7).
 */
public class JetReferences extends JetProperty {
    /**
     * Parallel to names once resolved: refs.elementAt(i) carries names.elementAt(i); a size
     * difference is the sign that some names still wait for resolve().
     */
    private Vector<JetObject> refs = new Vector<JetObject>();
    private Vector<String> names = new Vector<String>();

    public JetReferences() {
        canChangeByOther = canChangeByBL = canChangeByFmtt = false;
    }

    public JetReferences(JetObject parent, String name) {
        super(parent, name);
        canChangeByOther = canChangeByBL = canChangeByFmtt = false;
    }

    /**
     * Replaces every reference with the names in s. The old objects are unlinked first, so they no
     * longer list the parent as a referencer. Only names are kept; refs stays empty until
     * resolve() runs.
     */
    public void set(String s) {
        for (int i = 0; i < refs.size(); i++) {
            unlink(refs.elementAt(i));
        }
        refs.removeAllElements();
        names.removeAllElements();
        if (s != null) {
            String[] a = s.split(String.valueOf(JetVector.DELIM));
            for (int i = 0; i < a.length; i++) {
                // Blank pieces are dropped, so "A" DELIM " " DELIM "B" gives the names A and B,
                // and a null or all-blank string leaves no names.
                if (a[i].trim().length() > 0) {
                    names.addElement(a[i].trim());
                }
            }
        }
        isnull = names.size() == 0;
        propertyChanged();
    }

    /** Adds a referred object. */
    public void set(JetObject o) {
        // Resolving first turns pending names into objects, so an object already loaded by name is
        // found by contains and is not added a second time.
        resolve();
        if (o == null || refs.contains(o)) {
            return;
        }
        refs.addElement(o);
        names.addElement(o.getInstName());
        if (parent != null) {
            o.addReferencer(parent);
        }
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, null, o));
        propertyChanged();
    }

    /**
     * Does nothing when o is not referred; otherwise drops the object and its name at the same
     * index and unlinks it.
     */
    public void removeReference(JetObject o) {
        resolve();
        int i = refs.indexOf(o);
        if (i >= 0) {
            unlink(o);
            refs.removeElementAt(i);
            names.removeElementAt(i);
            isnull = names.size() == 0;
        }
    }

    private void unlink(JetObject o) {
        if (o != null && parent != null) {
            o.removeReferencer(parent);
        }
    }

    /**
     * Rebuilds both lists from names, keeping only the names nameToObject finds. For example,
     * names A and B where only A is known gives refs [A] and names [A], so the sizes match and
     * later calls return at once. An Error from the lookup leaves both lists as they were, so a
     * later call tries again.
     */
    private void resolve() {
        if (refs.size() == names.size() || parent == null) {
            return;
        }
        Vector<JetObject> v = new Vector<JetObject>();
        Vector<String> n = new Vector<String>();
        try {
            for (int i = 0; i < names.size(); i++) {
                JetObject o = parent.nameToObject(names.elementAt(i));
                if (o != null) {
                    v.addElement(o);
                    n.addElement(names.elementAt(i));
                    // Mirrors set(JetObject): each resolved object learns that the parent refers
                    // to it.
                    o.addReferencer(parent);
                }
            }
        } catch (Error e) {
            return; // no naming table yet
        }
        refs = v;
        names = n;
    }

    public JetObject[] get() {
        resolve();
        return refs.toArray(new JetObject[refs.size()]);
    }

    public Object getObject() {
        return get();
    }

    public Object getValue() {
        return get();
    }

    public Object getNormalObject() {
        return get();
    }

    public int getLength() {
        return get().length;
    }

    /**
     * When resolve() could not match every name, the stored names are returned as they are.
     * Otherwise each object's current instance name is used, so an object renamed after loading
     * shows its new name.
     */
    public String[] getRefNames() {
        JetObject[] a = get();
        if (a.length != names.size()) {
            return names.toArray(new String[names.size()]);
        }
        String[] ret = new String[a.length];
        for (int i = 0; i < a.length; i++) {
            ret[i] = a[i].getInstName();
        }
        return ret;
    }

    public String toString() {
        String[] n = getRefNames();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < n.length; i++) {
            if (i > 0) {
                b.append(JetVector.DELIM);
            }
            b.append(n[i]);
        }
        return b.toString();
    }
}
