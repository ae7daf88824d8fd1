/*
 * Keeps a name and an ordered Vector of properties; addProperty appends in call order and
 * removeProperty drops the first equal entry.
 */
package jet.controls;

import java.util.Vector;

import jet.util.Propertiable;

/**
 * A named group of the properties of an object, in order.
 */
public class JetPropertyGroup {
    private String name;
    private Vector<Propertiable> properties = new Vector<Propertiable>();

    public JetPropertyGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Vector<Propertiable> getProperties() {
        // Returns the live Vector, so changes made through it alter the group.
        return properties;
    }

    public void addProperty(JetProperty p) {
        properties.addElement(p);
    }

    public void removeProperty(JetProperty p) {
        properties.removeElement(p);
    }
}
