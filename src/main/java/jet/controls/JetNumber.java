package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.convert.NumberInfo;

/**
 * Numeric property whose value is stored as Integer, Long, Float or Double depending on how it was
 * set.
 */
public class JetNumber extends JetProperty implements Integerable, NumberInfo {
    private java.util.Vector propertyChoices = null;

    /**
     * Creates a new property object for <code>JetNumber</code>.
     *
     */
    public JetNumber() {
    }

    /**
     * Creates a new property object for <code>JetNumber</code>.
     *
     * @param parent  the object which this property object belongs to <br>
     * @param name  the property object name <br>
     */
    public JetNumber(JetObject parent, String name) {
        super(parent, name);
        value = 0;
        defval = 0;
    }


    /**
     * Creates a new property object for <code>JetNumber</code>.
     *
     * @param parent  the object which this property object belongs to
     * @param name  the property object name
     * @param defval  the value by which  the property is initialized
     */
    public JetNumber(JetObject parent, String name, int defval) {
        super(parent, name);
        this.defval = defval;
        this.setValue(defval);
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    public void set(int value) {
        setValue(value);

        // setValue fires the change event; this second call sends the general change notification
        // as well.
        propertyChanged();
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    public void set(long value) {
        setValue(value);
        propertyChanged();
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    public void set(float value) {
        setValue(value);
        propertyChanged();
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    public void set(double value) {
        setValue(value);
        propertyChanged();
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param theval the value to be set
     * @see jet.controls.JetProperty#set(java.lang.String)
     */
    public void set(String theval) {
        Object old = value;
        if ((theval != null) && (theval.length() != 0)) {
            // A string containing '.' is read as a fraction and stored as Float unless it falls
            // outside the tested range.
            if (theval.indexOf(".") != -1) {
                double doubleValue = Double.parseDouble(theval);
                // Float.MIN_VALUE is the smallest positive float, not the most negative one, so
                // 0.5 stays Float while 0.0 and every negative number become Double.
                if (doubleValue > Float.MAX_VALUE || doubleValue < Float.MIN_VALUE)
                    value = new Double(doubleValue);
                else
                    value = new Float(doubleValue);
            }
            else {
                long longValue = Long.parseLong(theval);
                // A number that fits in int is stored as Integer, and a wider one as Long. For
                // example, "3000000000" gives a Long.
                if (longValue > 2147483647 || longValue < -2147483648)
                    value = longValue;
                else
                    value = (int) longValue;
            }
        }
        isnull = false;
        isAutoValue = false;
        // Fires even when theval is null or empty and value is unchanged.
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    /**
     * Returns the integer value of the property.
     *
     * @return the integer value of the property.
     */
    public int intValue() {
        // Values stored as Long, Float or Double are truncated to int here, following the Number
        // conversion rules.
        return isnull ? ((Number) defval).intValue() : ((Number) value).intValue();
    }

    /**
     * Returns the long Integer of the property.
     *
     * @return the long value of the property.
     */
    public long longValue() {
        return isnull ? ((Number) defval).longValue() : ((Number) value).longValue();
    }

    /**
     * Returns the float value of the property.
     *
     * @return the float value of the property.
     */
    public float floatValue() {
        return isnull ? ((Number) defval).floatValue() : ((Number) value).floatValue();
    }

    /**
     * Returns the double value of the property.
     *
     * @return the double value of the property.
     */
    public double doubleValue() {
        return isnull ? ((Number) defval).doubleValue() : ((Number) value).doubleValue();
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
     * Returns the value of the property.<br>
     *
     * @return <code>int</code>:the value
     */
    public int get() {
        return isnull ? ((Number) defval).intValue() : ((Number) value).intValue();
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    public void setValue(int value) {
        Object old = this.value;
        this.value = value;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    void setValue(long value) {
        Object old = this.value;
        this.value = value;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    void setValue(float value) {
        Object old = this.value;
        this.value = new Float(value);
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
    }

    /**
     * Sets the value of the property.<br>
     *
     * @param value the value to be set
     */
    void setValue(double value) {
        Object old = this.value;
        this.value = new Double(value);
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
    }

    /**
     * Returns the value of the integer property.<br>
     *
     * @return int: the value of the property
     */
    public int getInt() {
        if (isnull) {
            // Returns 0 rather than the default value when the property is null, unlike get() and
            // intValue().
            return 0;
        }
        return ((Number) value).intValue();
    }

    /**
     * Sets the value of the integer property.<br>
     *
     * @param i the value to be set
     */
    public void setInt(int i) {
        Object old = this.value;
        this.value = i;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
    }

    /**
     * Add value to property.
     * @param newValue new property value
     * @return add operation is ok or not
     * @see jet.controls.JetProperty#addToAtomicAction(java.lang.String)
     */
    public boolean addToAtomicAction(String newValue) {
        boolean bRet = true;
        try {
            // Only int-range integers count as valid, even though set(String) also takes longs and
            // decimals.
            Integer.parseInt(newValue);
        }
        catch (NumberFormatException e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Returns the SQL types that match the property.
     * @return matchingSqlType of the property.
     * @see jet.controls.JetProperty#getMatchingSqlType()
     */
    public int[] getMatchingSqlType() {
        // Every standard SQL integer and decimal type is listed.
        return new int[]{Types.SMALLINT,
                Types.INTEGER,
                Types.BIGINT,
                Types.NUMERIC,
                Types.DECIMAL,
                Types.FLOAT,
                Types.REAL,
                Types.DOUBLE
        };
    }

    /**
     * Get the list of all property choices.
     *
     * @return the list of all property choices.
     * @see jet.controls.JetProperty#getPropertyChoice()
     */
    public Vector getPropertyChoice() {
        return propertyChoices;
    }

    /**
     * Set the list of all property choices.
     *
     * @param propertyChoice the list of all property choices
     */
    public void setPropertyChoice(java.util.Vector propertyChoice) {
        propertyChoices = propertyChoice;
    }
}
