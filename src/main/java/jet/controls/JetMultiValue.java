package jet.controls;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.IntVector;

/**
 * Bit-flag property: value is an int where bit n means item n is selected, and its label is
 * mapping[n], for at most 32 items (0 to 31).
 */
public class JetMultiValue extends JetProperty {
    /*
    JetMultiValue needs a String[] to store the subitems' text,
    the array index being the bit number of the subitem in the value.
    */
    private String[] mapping = new String[32];

    /**
     * Creates a new property object for <code>JetMultiValue</code>.
     *
     * @param parent the object which this property object belongs to
     * @param propertyName the property object name
     */
    public JetMultiValue(JetObject parent, String propertyName) {
        super(parent, propertyName);
        value = 0;
        defval = 0;
    }

    /**
     * Gets string mapping of the property.
     *
     * @return string mapping of the property
     */
    public String[] getMapping() {
        return this.mapping;
    }

    /**
     * Initializes string mapping of the property.
     *
     * @param mapping the string mapping to be set
     */
    public void setMapping(String[] mapping) {
        this.mapping = mapping;
    }

    /**
     * Sets the value of <code>JetMultiValue</code> to the item specified by the
     * key.<br>
     *
     * @param itemkey the key value of <code>JetMultiValue</code> item
     * @param isSelected selects the item if it is true .
     * @return if successful, returns <code>true</code>, or <code>false</code> if it
     *         is not.
     */
    public boolean setItem(int itemkey, boolean isSelected) {
        // Rejects keys outside 0..31 and keys with no label, since only labelled bits count as
        // items.
        if ((itemkey > 31) || (itemkey < 0) || mapping[itemkey] == null)
            return false;
        if (mapping[itemkey] == null)
            return false;
        int trigger = 1 << (itemkey), storeValue = ((Integer) value).intValue();
        if (isSelected)
            storeValue |= trigger;
        else {
            // XOR with all ones gives the mask that clears just this bit. For example, key 2 gives
            // trigger 4 and mask 0xFFFFFFFB.
            trigger = trigger ^ 0xFFFFFFFF;
            storeValue &= trigger;
        }
        // Stored through setObject, so value stays an Integer, which isSelected casts.
        setObject(storeValue);
        return true;
    }

    /**
     * Adds the item of <code>JeMultiValue</code> to the key and sets whether
     * the item is selected.
     *
     * @param itemkey The key value of the item.
     * @param itemName The name of the item.
     * @param isSelected Selects the item if it is true.
     * @return If successful, returns <code>true</code>, or <code>false</code> if
     *         it is not.
     */
    public boolean addItem(String itemName, int itemkey, boolean isSelected) {
        if ((itemkey > 31) || (itemkey < 0))
            return false;
        if (itemName == null)
            itemName = "";
        // A null name is stored as "", so the item still counts as present in getAllItems.
        mapping[itemkey] = itemName;
        setItem(itemkey, isSelected);
        return true;
    }

    /**
     * Adds the item of <code>JeMultiValue</code> to the key and sets whether
     * the item is selected.<br>
     *
     * @param itemkey the key value of the item.
     * @param isSelected select the item if it is true.
     * @return if successful, returns <code>true</code>, or <code>false</code> if
     *         it is not.
     */
    public boolean addItem(int itemkey, boolean isSelected) {
        if ((itemkey > 31) || (itemkey < 0))
            return false;
        mapping[itemkey] = "";
        setItem(itemkey, isSelected);
        return true;
    }

    /**
     * Gets all selected values.<br>
     *
     * @return <code>IntVector</code> all selected values
     */
    public IntVector getSelectedItems() {
        IntVector allKey = this.getAllItems();
        IntVector result = new IntVector();
        for (int i = 0; i < allKey.size(); i++)
            if (this.isSelected(allKey.elementAt(i)))
                result.addElement(allKey.elementAt(i));
        return result;
    }

    /**
     * Gets all display names of the vector which value has been selected.<br>
     *
     * @return <code>Vector</code> all display names of the vector which value has
     *         been selected.
     */
    public java.util.Vector getSelectedItemNames() {
        java.util.Vector result = new java.util.Vector();
        IntVector selectedkeys = this.getSelectedItems();
        for (int i = 0; i < selectedkeys.size(); i++)
            result.add(mapping[selectedkeys.elementAt(i)]);
        return result;
    }

    /**
     * Gets the item display name of the specified value.
     *
     * @param itemkey itemkey: the key value of <code>JetMultiValue</code> item<br>
     * @return <code>String</code> The item display name of the specified value.
     */
    public String getItemName(int itemkey) {
        // Not range-checked, so a key outside 0..31 throws ArrayIndexOutOfBoundsException.
        return mapping[itemkey];
    }

    /**
     * Gets all values of <code>JetMultiValue</code>.<br>
     *
     * @return <code>IntVector</code> All values of <code>JetMultiValue</code>
     */
    public IntVector getAllItems() {
        IntVector result = new IntVector();
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] != null) result.addElement(i);
        }
        return result;
    }

    /**
     * All display names of the vector.<br>
     *
     * @return <code>Vector</code>All display names of the vector.
     */
    public java.util.Vector getAllItemsDispName() {
        java.util.Vector result = new java.util.Vector();
        IntVector keys = this.getAllItems();
        for (int i = 0; i < keys.size(); i++)
            result.add(mapping[keys.elementAt(i)]);
        return result;
    }

    /**
     * Returns <code>true</code> if the value of <code>JetMultiValue</code> as
     * specified by the key is selected.
     *
     * @param key: the key value of <code>JetMultiValue</code> item.
     * @return if successful, returns <code>true</code>, or <code>false</code> if it
     *         is not.
     */
    public boolean isSelected(int key) {
        // A key with no label logs an error and returns false. A key outside 0..31 throws before
        // reaching that log.
        if (mapping[key] == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2200006, new String[]{key + "",
                        this.getName(), this.getParent().getClass().getName()}, null);
            }
            return false;
        }
        // The bit is set exactly when OR-ing it in changes nothing. For example, value 5 gives key
        // 2 true and key 1 false.
        int trigger = 1 << (key), storeValue = ((Integer) value).intValue(), opValue = storeValue;
        opValue |= (trigger);
        if (opValue == storeValue)
            return true;
        else return false;
    }

    /**
     * Returns the string value of the property.
     *
     * @return the string value of the property.
     */
    public String toString() {
        return isnull ? defval.toString() : value.toString();
    }

    /**
     * Sets the property value as specified.<br>
     *
     * @param value: the property value to be set.
     */
    public void set(String value) {
        Object old = value;
        if ((value != null) && (value.length() != 0)) {
            // A string that is not an integer throws NumberFormatException. A null or empty string
            // leaves value as it is but still clears the null flag.
            this.value = Integer.valueOf(value);
        }
        isnull = false;
        isAutoValue = false;
    }
}
