package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * Property whose value is an arbitrary object, chosen from a list of choices kept separately in
 * enumeration.
 */
public class JetMultiSel extends JetProperty  {
    Vector enumeration = new Vector();

    public JetMultiSel() {
    }

    /**
     * Creates a new property object for <code>JetMultiSel</code>.
     *
     * @param parent the object which this property object belongs to
     * @param name the property object name
     */
    public JetMultiSel(JetObject parent, String name) {
        super(parent, name);
        editorType = MULSEL_EDITOR;
    }

    /**
     * Adds an item to the choices of the property.
     *
     * @param aItem the item to be added
     */
    public void add(String aItem) {
        enumeration.addElement(aItem);
    }

    /**
     * Sets the properties in <code>Vector</code>.
     * @param items set the value of <code>JetMultiSel</code> to this item.
     */
    public void addAll(Vector items) {
        // Stores the caller's vector itself instead of appending to it, so later add and remove
        // calls change the caller's vector.
        enumeration = items;
    }

    /**
     * Removes the item equal to the key from the choices in <code>Vector</code>.
     *
     * @param key the key value of <code>JetMultiSel</code> item
     * @return if successful, returns <code>true</code>, or <code>false</code> if it
     *         is not.
     */
    public boolean remove(String key) {
        // Removes only the first element equal to key.
        return enumeration.removeElement(key);
    }

    /**
     * Remove the specified property item of <code>JetMultiSel</code> in <code>Vector</code>.
     *
     * @param index the index of the property item to be set
     */
    public void remove(int index) {
        // Throws ArrayIndexOutOfBoundsException when index is out of range.
        enumeration.removeElementAt(index);
    }

    /**
     * Set the value of the property.
     *
     * @param obj the value of the property to be set
     */
    public void set(Object obj) {
        setValue(obj);
    }

    /**
     * Set the value of the property.
     *
     * @param name the value of the property to be set.
     */
    public void set(String name) {
        setValue(name);
    }

    /**
     * Sets the value of the property as specified in the input parameter.
     *
     * @param obj the value of the property to be set.
     */
    public void setValue(Object obj) {
        Object old = this.value;
        this.value = obj;
        isnull = false;
        isAutoValue = false;
        // Fires the change event with the old and new values, then the no-argument notification.
        propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
        propertyChanged();
    }

    /**
     * Returns the value of the property.<br>
     *
     * @return <code>Object</code> The value of the property.
     */
    public Object get() {
        return isnull ? defval : value;
    }

    /**
     * Returns the string value of the property.
     *
     * @return the string value of the property.
     */
    public String toString() {
        String sRet = "";
        Object curValue = get();
        if (curValue != null)
            sRet = curValue.toString();
        return sRet;
    }

    /**
     * Returns the value of the property
     *
     * @return the integer value of the property
     */
    public int intValue() {
        Object o = get();
        // Returns -1 whenever the current value is not an Integer, including null.
        if (o instanceof Integer)
            return ((Integer) o).intValue();
        else return -1;
    }


    /**
     * Removes all values.
     */
    public void removeAll() {
        enumeration.removeAllElements();
    }

    /**
     * Gets the property values of <code>JetMultiSel</code> in <code>Vector</code>
     *
     * @return returns the property values of <code>JetMultiSel</code> in
     *         <code>Vector</code>
     * @see jet.controls.JetProperty#getPropertyChoice()
     */
    public java.util.Vector getPropertyChoice() {
        return this.enumeration;
    }
}
