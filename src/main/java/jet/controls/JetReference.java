/*
 * Links its owner object to another object of the tree and holds either the resolved object or
 * only its name. set(String) stores just the name; getObject later looks it up through the owner's
 * nameToObject and keeps the result. Each link made through setRef registers the owner as a
 * referencer of the target and unregisters it from the old target. Changing it by other objects,
 * business logic or formats is turned off.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * Property referring to another object of the same tree; its string form is that object's
 * instance name, resolved through the tree's naming table when first read.
 */
public class JetReference extends JetProperty {
    private JetObject refObj;
    private String refName;

    public JetReference() {
        canChangeByOther = canChangeByBL = canChangeByFmtt = false;
    }

    public JetReference(JetObject parent, String name) {
        super(parent, name);
        canChangeByOther = canChangeByBL = canChangeByFmtt = false;
    }

    protected String nameOf(JetObject o) {
        return o.getInstName();
    }

    public void set(String s) {
        if (s != null && s.length() == 0) {
            s = null;
        }
        // Drops the old link first, so the previous target no longer lists the owner; no change
        // event is fired here.
        setRef(null);
        refName = s;
        isnull = s == null;
    }

    /** Sets the referred name and resolves it at once. */
    public void setInstanceName(String s) {
        set(s);
        getObject();
    }

    public void setReference(JetObject o) {
        setObject(o);
    }

    public void setObject(Object o) {
        Object old = refObj;
        setRef((JetObject) o);
        // Keeps the saved name in step with the object; subclasses choose the name's form through
        // nameOf.
        refName = o == null ? null : nameOf((JetObject) o);
        isnull = o == null;
        propertyChanged(new PropertyChangeEvent(this, name, old, o));
        propertyChanged();
    }

    private void setRef(JetObject o) {
        // Referencer bookkeeping needs the owner; a property without a parent only holds the
        // object.
        if (refObj != null && parent != null) {
            refObj.removeReferencer(parent);
        }
        refObj = o;
        if (o != null && parent != null) {
            o.addReferencer(parent);
        }
    }

    public Object getObject() {
        // Resolves only when a name exists and no object is linked; a name that is not found
        // leaves it unresolved for a later read.
        if (refObj == null && refName != null && parent != null) {
            try {
                JetObject o = parent.nameToObject(refName);
                if (o != null) {
                    setRef(o);
                }
            } catch (Error e) {
                // the tree has no naming table yet: stays unresolved
            }
        }
        return refObj;
    }

    public Object getValue() {
        return getObject();
    }

    public Object getNormalObject() {
        return getObject();
    }

    /** The instance name of the referred object. */
    public String getRefName() {
        JetObject o = (JetObject) getObject();
        if (o != null) {
            return o.getInstName();
        }
        // While unresolved, any dotted prefix is stripped, so "a.b.c" gives "c".
        return refName == null ? null : refName.substring(refName.lastIndexOf('.') + 1);
    }

    public String getPropName() {
        return getName();
    }

    public String toString() {
        JetObject o = refObj;
        // Reads the field without resolving and uses nameOf only when the object has an instance
        // name; otherwise the stored name is used.
        if (o != null && o.getInstNameDirectly() != null) {
            return nameOf(o);
        }
        return refName == null ? "" : refName;
    }

    public int getPropType() {
        return 10;
    }
}
