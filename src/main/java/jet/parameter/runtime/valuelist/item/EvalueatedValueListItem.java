package jet.parameter.runtime.valuelist.item;

import jet.connect.DbValue;

/**
 * An item of an evaluated value list: the value of the parameter with the text shown for it.
 */
public class EvalueatedValueListItem extends DbValue {
    private final DbValue value;
    private String displayValue;

    public EvalueatedValueListItem(DbValue value, String displayValue) {
        this.value = value;
        this.displayValue = displayValue;
        // With a null value the item reports no column description and keeps the default null
        // flag.
        if (value != null) {
            desc = value.getColDesc();
            bNull = value.isNull();
        }
    }

    public DbValue getValue() {
        return value;
    }

    public String getDisplayValue() {
        // Falls back to the value's own text, which is empty when there is no value.
        return displayValue != null ? displayValue : toString();
    }

    /**
     * Changes the wrapped value and copies its null flag back, so isNull stays in step with it.
     */
    public void setValue(String s) {
        value.setValue(s);
        bNull = value.isNull();
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
